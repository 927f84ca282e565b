/*
 * Binds community notice rows: an icon chosen by the title, the title, the description, and a
 * relative time. The time comes from the create time shifted by the time-zone offset.
 */
package com.calsalio.sleep.dolphin.component.message.community.notice;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.DateUtils2;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerDataAdapter<MessageBean> {
    public NoticeAdapter(Context context) {
        super(new ArrayList<MessageBean>(), context, R.layout.item_community_notice_msg);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, final MessageBean item) {
        SimpleDraweeView community_notify_item_icon = (SimpleDraweeView) holder.getView(R.id.community_notify_item_icon);
        // Only a title exactly equal to the fixed string gets the first icon. Every other title,
        // null included, gets the second.
        if ("温馨提示".equals(item.getTitle())){
            community_notify_item_icon.setImageURI(Uri.parse("res://drawable/2131231379"));
        }else{
            community_notify_item_icon.setImageURI(Uri.parse("res://drawable/2131231400"));
        }
        holder.setText(R.id.community_notify_item_tittle, item.getTitle());
        holder.setText(R.id.community_notify_item_content, item.getDescription());


        // The create time is parsed with Long.valueOf and shifted by the offset in hours times
        // 3,600,000. For example, an offset of 8 adds 28,800,000. A non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        long mTime = Long.valueOf(item.getCreateTime()) + DateUtils2.getTimeZoneOffsetHours() * 3600 * 1000;

        //消息发送时间
        TextView community_notify_item_time = (TextView) holder.itemView.findViewById(R.id.community_notify_item_time);
        String relativeTime = DateUtils2.formatRelativeTime(String.valueOf(mTime));

        // An empty formatted result leaves the time view unchanged.
        if (!DateUtils2.isEmpty(relativeTime)) {
            community_notify_item_time.setText(relativeTime);
        }
    }
}
