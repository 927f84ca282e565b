/*
 * Binds each MessageBean to a swipeable list row showing its picture, a translated and shortened
 * title, a plain-text summary and a formatted creation time. Delete taps in the row's swipe menu
 * pass the bean and its position to the listener registered through setSwipeMenuClickListener.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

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
 * @desc 运营消息
 */
public class MsgOperateAdapter extends RecyclerDataAdapter<MessageBean> {

    /**
     * Receives delete taps and stays null until setSwipeMenuClickListener is called.
     */
    ISwipeMenuClickListener swipeListener;

    public MsgOperateAdapter(Context context) {
        // The root of this layout is cast to SwipeMenuLayout during binding, so the layout has to
        // use that type as its root.
        super(context, com.calsalio.message.sdk.R.layout.het_message_item_operate_msg);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, final MessageBean bean) {

        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        swipeMenuLayout.setSwipeEnable(true);

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.iv_icon);
        if (!TextUtils.isEmpty(bean.getPictureUrl())){
            simpleDraweeView.setImageURI(Uri.parse(bean.getPictureUrl()));
        }else{
            // Clears the image so a recycled row does not keep the previous message's picture.
            simpleDraweeView.setImageURI((Uri) null);
        }

        String title = MsgTranslator.getInstance().translate(bean.getTitle());
        // The title is cut to 16 characters. The delete lambda captures the bean and position of
        // this bind.
        viewHolder.setText(R.id.tv_title, FormatUtils.truncate(title,16))
                .setOnClickListener(R.id.btDelete, v -> swipeListener.onDeleteBtnCilck(bean, position));

        TextView tvContent = (TextView) viewHolder.getView(R.id.tv_description);
        if (!TextUtils.isEmpty(bean.getSummary())) {
            // Html.fromHtml followed by toString drops the markup and its styling, so only plain
            // text is shown.
            tvContent.setText(Html.fromHtml(bean.getSummary()).toString());
        } else {
            // Clears text left over from a recycled row.
            tvContent.setText("");
        }

        // createTime is read as epoch milliseconds; for example, "0" gives the start of the epoch.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        try {
            viewHolder.setText(R.id.tv_createtime, FormatUtils.formatTime(mContext, date));
        } catch (Exception e) {
            // If formatting throws, the current time is shown instead.
            viewHolder.setText(R.id.tv_createtime, FormatUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
        }
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener listener) {

        this.swipeListener = listener;
    }

    public interface ISwipeMenuClickListener {

        void onDeleteBtnCilck(MessageBean bean, int position);

    }
}
