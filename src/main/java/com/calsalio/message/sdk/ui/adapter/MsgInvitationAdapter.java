/*
 * Binds family-invitation messages to swipeable rows with a translated title and description and
 * the message icon. Unlike the other adapters, its delete tap reports the tapped view and position
 * rather than the bean.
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

/**
 * @desc 家庭邀请
 */
public class MsgInvitationAdapter extends RecyclerDataAdapter<MessageBean> {

    private ISwipeMenuClickListener swipeListener;

    public MsgInvitationAdapter(Context context) {
        super(context, com.calsalio.message.sdk.R.layout.het_message_item_message_invitation);
    }

    /**
     * The title is cut to 10 and the description to 16, both after translation.
     */
    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, MessageBean bean) {
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        swipeMenuLayout.setSwipeEnable(true);
        String title = MsgTranslator.getInstance().translate(bean.getTitle());
        String msgDes = MsgTranslator.getInstance().translate(bean.getDescription());
        viewHolder.setText(R.id.tv_title,FormatUtils.truncate(title,10));
        viewHolder.setText(R.id.tv_description,FormatUtils.truncate(msgDes,16));

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.sv_msg_item);
        simpleDraweeView.setImageURI(Uri.parse(bean.getIcon()));
        viewHolder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner gets only the button view and position, so it has to look the message
                // up by position.
                swipeListener.onDeleteBtnCilck(v, position);
            }
        });
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener listener) {

        this.swipeListener = listener;
    }

    /**
     * This signature differs from the other adapters' interfaces of the same name, so their
     * listeners are not interchangeable.
     */
    public interface ISwipeMenuClickListener {

        void onDeleteBtnCilck(View view, int position);

    }
}
