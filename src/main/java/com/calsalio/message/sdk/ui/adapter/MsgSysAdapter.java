/*
 * Binds each MessageBean to one of two row layouts, chosen by the bean's getReadonly value.
 * checkLayout returns that value, and it selects between the two layouts passed to the
 * constructor. Both layouts show a translated title cut to 20 characters and a formatted creation
 * time. The first layout shows the full description. The second shortens the description to 10
 * characters and adds an operation label stored in SharedPreferences. In both layouts, delete taps
 * go to a listener of MsgOperateAdapter's interface type.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.communitybase.FormatUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.MsgTranslator;
import com.calsalio.recyclerview.recycler.MultiLayoutDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.Date;

/**
 * @desc 系统消息
 */
public class MsgSysAdapter extends MultiLayoutDataAdapter<MessageBean> {

    /**
     * Typed with MsgOperateAdapter's interface, so one listener can serve both adapters.
     */
    MsgOperateAdapter.ISwipeMenuClickListener swipeListener;

    public MsgSysAdapter(Context context) {
        super(context, com.calsalio.message.sdk.R.layout.het_message_item_message_sys_check,
                com.calsalio.message.sdk.R.layout.het_message_item_message_sys_operation);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, final MessageBean bean) {
        String title = MsgTranslator.getInstance().translate(bean.getTitle());
        String msgDes = MsgTranslator.getInstance().translate(bean.getDescription());

        String showTitle = FormatUtils.truncate(title, 20);
        // Creation time is read as epoch milliseconds.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        // A readonly value other than 0 or 1 fills neither branch, and only the delete listener is
        // bound.
        switch (bean.getReadonly()) {          // 0 和 1 对应两种布局，见 checkLayout
            case 0:
                viewHolder.setText(R.id.tv_title, showTitle);
                try {
                    viewHolder.setText(R.id.tv_datatime, FormatUtils.formatTime(mContext, date));
                } catch (Exception e) {
                    viewHolder.setText(R.id.tv_datatime, FormatUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
                }
                // The description is shown in full here, unlike the 10-character cut in case 1.
                viewHolder.setText(R.id.tv_content, msgDes);
                break;
            case 1:
                viewHolder.setText(R.id.tv_title, showTitle);
                try {
                    viewHolder.setText(R.id.tv_datatime, FormatUtils.formatTime(mContext, date));
                } catch (Exception e) {
                    viewHolder.setText(R.id.tv_datatime, FormatUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
                }
                viewHolder.setText(R.id.tv_content, FormatUtils.truncate(msgDes, 10));
                // When the stored label is blank, tv_operation keeps whatever text it already has.
                if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"))) {
                    viewHolder.setText(R.id.tv_operation, SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"));
                }
                break;
        }
        // Wired after the switch, so it applies to both layouts.
        viewHolder.setOnClickListener(R.id.btDelete, v -> swipeListener.onDeleteBtnCilck(bean, position));
    }

    @Override
    public int checkLayout(MessageBean data, int startPos) {
        // The readonly flag is used directly as the layout type.
        return data.getReadonly();
    }

    /**
     * This setter takes MsgOperateAdapter's interface, not the nested one declared below.
     */
    public void setSwipeMenuClickListener(MsgOperateAdapter.ISwipeMenuClickListener listener) {

        this.swipeListener = listener;
    }

    public interface ISwipeMenuClickListener {

        void onDeleteBtnCilck(MessageBean bean, int position);

    }
}
