/*
 * Binds one message-category row of the list. Each item's title and icon come from the per-type
 * values that MsgDisplayUtils returns for keys 1 and 2, and the item's own title and icon are used
 * when those are blank. The title and description then pass through MsgTranslator before display.
 * The unread badge, description length and creation time are set in the same pass, and any
 * exception is logged so that one bad item does not stop binding.
 */
package com.calsalio.message.sdk.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.communitybase.MsgDisplayUtils;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.language.MsgTranslator;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.Date;

public class MessageTypeAdapter extends RecyclerDataAdapter<MessageTypeBean> {

    public MessageTypeAdapter(Context context) {
        super(context, R.layout.het_message_item_message_main);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, MessageTypeBean item) {
        try {
            // The type lookup runs twice per field, once for the blank test and once for the
            // value; key 1 gives the title here and key 2, on the next line, gives the icon URL.
            String title = (StringUtils.isBlank(MsgDisplayUtils.getMessageTypeValue(mContext, item.getMessageType(), 1)) ? item.getTitle() : MsgDisplayUtils.getMessageTypeValue(mContext, item.getMessageType(), 1));
            String iconUrl = (StringUtils.isBlank(MsgDisplayUtils.getMessageTypeValue(mContext, item.getMessageType(), 2)) ? item.getIcon() : MsgDisplayUtils.getMessageTypeValue(mContext, item.getMessageType(), 2));
            String mccName = MsgTranslator.getInstance().translate(title);
            String mccDes = MsgTranslator.getInstance().translate(item.getDescription());
            holder.setText(R.id.tv_title, mccName);
            // The translated description is shortened with a limit of 16 before it is shown.
            holder.setText(R.id.tv_description, MsgDisplayUtils.ellipsize(mccDes, 16));
            if (!TextUtils.isEmpty(iconUrl)) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_msg_item);
                simpleDraweeView.setImageURI(Uri.parse(iconUrl));
            }
            // A zero or negative count hides the badge; a count of 7 shows "7".
            if (item.getUnreadCount() <= 0) {
                holder.setVisible(R.id.tv_unread, false);
            } else {
                holder.setVisible(R.id.tv_unread, true);
                int count = item.getUnreadCount();
                holder.setText(R.id.tv_unread, count + "");
            }
            // If Long.valueOf throws here, the outer catch ends binding and the time text is not
            // updated; only a failure inside formatDate falls back to showing the current time.
            Date date = new Date(Long.valueOf(item.getCreateTime()));
            try {
                holder.setText(R.id.tv_createtime, MsgDisplayUtils.formatDate(mContext, date));
            } catch (Exception e) {
                holder.setText(R.id.tv_createtime, MsgDisplayUtils.formatDate(mContext, new Date(System.currentTimeMillis())));
            }
        } catch (Exception e) {
            Logc.error(e.getMessage());
            e.printStackTrace();
        }
    }

}
