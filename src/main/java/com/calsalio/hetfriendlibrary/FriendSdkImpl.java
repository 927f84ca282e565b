package com.calsalio.hetfriendlibrary;

import android.content.Context;

import com.calsalio.hetfriendlibrary.ui.friend.HetFriendListActivity;
import com.calsalio.library.friend.IFriendSDK;

public class FriendSdkImpl implements IFriendSDK {
    /**
     * Entry point the library registry exposes for opening the friend list.
     */
    @Override
    public void startHetFriendListActivity(Context mContext) {
        HetFriendListActivity.start(mContext);
    }
}
