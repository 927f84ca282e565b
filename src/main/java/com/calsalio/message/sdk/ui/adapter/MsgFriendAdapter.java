/*
 * Binds friend-invitation messages to swipeable rows: translated title and description, icon,
 * creation time, and an accept button whose state follows the message. readonly decides whether
 * the button shows at all, and status decides whether it is active. Delete and accept taps go to
 * separate listeners registered by the owner.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.FormatUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.MsgTranslator;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

/**
 * @desc 好友邀请
 */
public class MsgFriendAdapter extends RecyclerDataAdapter<MessageBean> {

    private ISwipeMenuClickListener swipeListener;
    private OnAcceptListener acceptListener;

    public MsgFriendAdapter(Context context) {
        super(context, R.layout.het_message_item_message_friend);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, final MessageBean bean) {
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        swipeMenuLayout.setSwipeEnable(true);
        // Both texts are translated first and then truncated, the title to 16 and the description
        // to 14.
        String title = MsgTranslator.getInstance().translate(bean.getTitle());
        String des = MsgTranslator.getInstance().translate(bean.getDescription());
        viewHolder.setText(R.id.tv_title, FormatUtils.truncate(title, 16))
                .setText(R.id.tv_description, FormatUtils.truncate(des, 14))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeListener.onDeleteBtnCilck(bean, position);
                    }
                });
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.sv_msg_item);
        simpleDraweeView.setImageURI(Uri.parse(bean.getIcon()));

        // createTime is parsed as epoch milliseconds; if formatting fails, the row shows the
        // current time instead.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        try {
            viewHolder.setText(R.id.tv_createtime, FormatUtils.formatTime(mContext, date));
        } catch (Exception e) {
            viewHolder.setText(R.id.tv_createtime, FormatUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
        }
        // readonly 0 hides the accept button entirely; any other value shows it and moves on to
        // the status check.
        if(bean.getReadonly() == 0){// 不能接受
            viewHolder.setVisible(R.id.tv_accept,false);
        }else{// 能接受
            viewHolder.setVisible(R.id.tv_accept,true);
            // Status 1 enables the button with an accept action, and status 2 disables it with the
            // already-accepted label; any other status changes neither the text, the enabled state
            // nor the click handler.
            if(bean.getStatus() == 1){//待接受

                // Enabling again matters because a recycled row may have been disabled for an
                // accepted message.
                viewHolder.getView(R.id.tv_accept).setEnabled(true);
                viewHolder
                        .setText(R.id.tv_accept, mContext.getString(com.calsalio.message.sdk.R.string.common_msg_accept))
                        .setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                acceptListener.onAccept(bean, position);
                            }
                        });

            }else if(bean.getStatus() == 2){//已经接受
                viewHolder.getView(R.id.tv_accept).setEnabled(false);
                viewHolder
                        .setText(R.id.tv_accept, mContext.getString(com.calsalio.message.sdk.R.string.common_msg_already_accept));
            }
        }
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.swipeListener = listener;
    }

    /**
     * The accept listener has to be set before a pending invite's button is tapped.
     */
    public void setAcceptListener(OnAcceptListener listener) {
        this.acceptListener = listener;
    }

    public interface ISwipeMenuClickListener {

        void onDeleteBtnCilck(MessageBean bean, int position);

    }

    public interface OnAcceptListener {

        void onAccept(MessageBean bean, int position);

    }
}
