/*
 * Binds each AppIdBean into the clink_appid_list_item layout through RecyclerDataAdapter, showing
 * the app name and AppId in one text view and the AppSecret in another.
 */
package com.meltezo.common.ui.adpter;

import android.content.Context;

import com.meltezo.common.R;
import com.meltezo.common.ui.AppIdBean;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class AppIdListAdpter extends RecyclerDataAdapter<AppIdBean> {

    public AppIdListAdpter(Context cxt) {
        super(cxt, R.layout.clink_appid_list_item);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, AppIdBean datas) {
        // The run of spaces separates the app name from the AppId label within the same text view.
        viewHolder.setText(R.id.appid, datas.getAppname() + "     AppId：" + datas.getAppId());
        viewHolder.setText(R.id.appsecret, "AppSecret：" + datas.getAppSecret());
    }
}
