/*
 * Binds device messages to swipeable list rows, showing a translated, shortened title followed by
 * a localized invite phrase, plus the message icon. The delete button reports the row's bean and
 * position to the listener registered through setSwipeMenuClickListener.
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
 * @desc 待设备添加
 */
public class MsgDeviceAdapter extends RecyclerDataAdapter<MessageBean> {

    private ISwipeMenuClickListener swipeListener;

    public MsgDeviceAdapter(Context context) {
        // The row layout's root has to be a SwipeMenuLayout, because binding casts itemView to it.
        super(context, R.layout.het_message_item_message_device);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, final MessageBean bean) {

        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        swipeMenuLayout.setSwipeEnable(true);
        String title = bean.getTitle();
        title = MsgTranslator.getInstance().translate(title);
        // The title is translated before it is truncated to 8, so the limit applies to the
        // translated text, and the invite phrase is appended after the cut.
        viewHolder.setText(R.id.tv_title, FormatUtils.truncate(title,8)+mContext.getString(com.calsalio.message.sdk.R.string.common_msg_invite_control_device))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener has to be set before any delete button is tapped.
                swipeListener.onDeleteBtnCilck(bean,position);
            }
        });
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.sv_msg_item);
        // The icon string is parsed as a URI and loaded by Fresco's SimpleDraweeView.
        simpleDraweeView.setImageURI(Uri.parse(bean.getIcon()));
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener listener) {

        this.swipeListener = listener;
    }

    public interface ISwipeMenuClickListener {

        void onDeleteBtnCilck(MessageBean bean, int position);

    }
}
