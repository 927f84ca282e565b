package com.calsalio.communitybase;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.invitation.bean.ContactBean;

/**
 * The phone's contacts on the find-friends screen: section headers (with their counts), contacts
 * who already use the app (with the app's name and picture) and those who do not yet.
 */
public class ContactAdapter extends HelperRecyclerViewAdapter<ContactBean> {

    public ContactAdapter(Context context) {
        super(context, R.layout.communitybase_item_contact_header, R.layout.communitybase_item_contact);
    }

    @Override
    public int checkLayout(ContactBean item, int position) {
        return item.getBeanType() == ContactBean.TYPE_HEADER ? 0 : 1;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, ContactBean item) {
        if (item.getBeanType() == ContactBean.TYPE_HEADER) {
            viewHolder.setText(R.id.communitybase_contact_header, item.getName());
            return;
        }
        viewHolder.setText(R.id.communitybase_contact_name, item.getName());
        String second = item.getBeanType() == ContactBean.TYPE_FRIEND && !TextUtils.isEmpty(item.getAppName())
                ? item.getAppName() : item.getNumber();
        viewHolder.setText(R.id.communitybase_contact_number, second);
        viewHolder.setImageUrl(R.id.communitybase_contact_avatar, item.getAppAvatarUrl());
    }
}
