/*
 * Stores the selected scene mode as an int preference and reads it back folded into 0, 1 or 2.
 */
package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * <b>Description:场景模式管理工具类</b>
 */
public class SceneModeUtil {
    public static int getSceneMode(Context context) {
        int selectTagPos= SharePreferencesUtil.getInt(context,"tag_scene_mode_selected");
        int sceneMode;
        // 0 and -99999 map to 0, 1 stays 1, and every other value becomes 2, so a stored 5 reads
        // back as 2.
        if(selectTagPos==0||selectTagPos==-99999){
            sceneMode=0;
        }else if (selectTagPos==1){
            sceneMode=1;
        }else{
            sceneMode=2;
        }
        return sceneMode;
    }
    public static void setSceneMode(Context context, int sceneMode) {
        SharePreferencesUtil.putInt(context,"tag_scene_mode_selected",sceneMode);
    }
}
