package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.invitation.bean.AccountFriendBean;

/**
 * Recommended accounts on the find-friends screen: picture, name and description.
 */
public class FriendAdapter extends HelperRecyclerViewAdapter<AccountFriendBean> {

    public FriendAdapter(Context context) {
        super(context, R.layout.communitybase_item_contact);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, AccountFriendBean item) {
        viewHolder.setText(R.id.communitybase_contact_name, item.getRole_name())
                .setText(R.id.communitybase_contact_number, item.getDes())
                .setImageUrl(R.id.communitybase_contact_avatar, item.getRole_icon_url());
    }
}
