package com.calsalio.library.friend;

import android.content.Context;

/**
 * 描述：好友关联接口
 */

public interface IFriendSDK {

    /**
     * 启动好友关联界面--原窗口
     * @param mContext
     */
    void startHetFriendListActivity(final Context mContext);
}
