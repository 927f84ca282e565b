/*
 * Records media statistics from broadcasts. A "type" extra of 1 adds one click to the item named
 * by the "id" and "parentid" extras. A type of 2 adds the "playtime" extra, divided by 1000, as
 * that item's duration in MediaStatisticsStore.
 */
package com.calsalio.sleep.dolphin.component.fm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.album.widget.MediaStatisticsStore;

/**
 * FM 播放统计广播接收器：记录点击次数和播放时长
 */

public class FmPlayerStatistcsReceiver extends BroadcastReceiver {
    private static final String TAG="FmPlayerStatistcsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logc.d(TAG,"action:"+intent.getAction());
        if (intent.hasExtra("type")) {
            int type=intent.getIntExtra("type", -1);
            if(type==1){
                int id=intent.getIntExtra("id", -1);
                int parentId=intent.getIntExtra("parentid", -1);
                Logc.d(TAG,"id:"+id +";parentId:"+parentId);
                // getIntExtra returns -1 when the extra is absent, so a click with a missing id or
                // parent id is dropped.
                if(id!=-1&&parentId!=-1){
                    MediaStatisticsStore.addClickCount(context,id,parentId,1);
                }
            }else if(type==2){
                int id=intent.getIntExtra("id", -1);
                int parentId=intent.getIntExtra("parentid", -1);
                long time=intent.getLongExtra("playtime",-1);
                Logc.d(TAG,"id:"+id +";parentId:"+parentId+";time:"+time);
                if(id!=-1&&parentId!=-1&&time!=-1){
                    // Integer division truncates: a playtime of 999 becomes 0 and nothing is
                    // stored, while 2500 becomes 2.
                    time=time/1000;
                    if(time>0)
                        MediaStatisticsStore.addDuration(context,id,parentId,time);
                }
            }
        }
    }
}
