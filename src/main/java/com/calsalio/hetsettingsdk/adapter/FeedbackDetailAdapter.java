/*
 * Lists the replies of one feedback thread. A reply from the current user shows the feedback type
 * name or the product name, with the user's avatar. A reply from anyone else shows that replier's
 * name and a bundled avatar. Every reply shows its time rounded to minutes. Pictures appear in a
 * grid backed by a remote-mode FeedbackPictureAdapter, and a tap opens PhotoPreviewActivity at
 * that picture.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 反馈详情adapter
 */
public class FeedbackDetailAdapter extends RecyclerView.Adapter<FeedbackDetailAdapter.FeedbackDetailViewHolder> {

    private Context context;
    private HetUserInfoBean userInfo;
    private String[] typeNames;
    private FeedbackBean feedback;
    private int feedbackType;
    private List<FeedbackReplyBean> replies;

    public FeedbackDetailAdapter(Context context, HetUserInfoBean userInfo, String[] typeNames, FeedbackBean feedback) {
        this.context = context;
        this.userInfo = userInfo;
        this.typeNames = typeNames;
        this.feedback = feedback;
        // The feedback type is read once here, so feedback must be non-null.
        this.feedbackType = this.feedback.getFeedbackType();
        // Starts empty and is never reassigned, so the null check in getItemCount never triggers.
        replies = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return replies != null ? replies.size() : 0;
    }

    /**
     * Copies the entries into this adapter's own list, so later changes to the caller's list do
     * not show. A null argument throws from addAll.
     */
    public void setReplies(List<FeedbackReplyBean> replies) {
        this.replies.clear();
        this.replies.addAll(replies);
        notifyDataSetChanged();
    }

    /**
     * ViewHolder静态类
     */
    public static class FeedbackDetailViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        GridView pictureGrid;

        public FeedbackDetailViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_desc);
            pictureGrid = (GridView) itemView.findViewById(R.id.gv_feedback_picture);
        }
    }

    @Override
    public FeedbackDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_detail, parent, false);
        return new FeedbackDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeedbackDetailViewHolder holder, int position) {
        final FeedbackReplyBean reply = replies.get(position);
        // getReplyUser() must be non-null for every reply.
        String replayUserId = reply.getReplyUser().getUserId();

        // A reply with no user id binds nothing for that row.
        if(replayUserId == null){
            return;
        }

        // userInfo must be non-null, because its id decides which side wrote the reply.
        if (replayUserId.equals(userInfo.getUserId())) {
            //用户反馈
            holder.nameView.setText(feedbackType != 2 || feedback.getProduct() == null ? typeNames[feedbackType - 1] : feedback.getProduct().getProductName());// 反馈人或设备名称
            holder.contentView.setText(reply.getReplyContent().trim());
            // A null avatar passes a null URI, which clears the image.
            holder.avatarView.setImageURI(userInfo.getAvatar() == null ? null : Uri.parse(userInfo.getAvatar()));
        } else {
            //小灿回复
            holder.nameView.setText(reply.getReplyUser().getUserName());
            holder.contentView.setText(reply.getReplyContent().trim());
            holder.avatarView.setImageResource(R.mipmap.xiaoc);
        }

        //转化为本地时间
        Date utcDate = DateUtil.parse(DateUtil.format(new Date(reply.getReplyTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
        holder.timeView.setText(DateUtil.format(DateUtil.getLocalDate(utcDate), "yyyy-MM-dd HH:mm"));

        // The same list object later goes into the preview intent, so the preview receives every
        // URL of this reply.
        final ArrayList<String> picUrls = reply.getFeedbackPicUrls();
        if (picUrls != null && picUrls.size() > 0) {
            holder.pictureGrid.setVisibility(View.VISIBLE);
            // Remote mode downloads each URL through TencentCosManager and hides the delete
            // buttons. A new adapter is created on every bind.
            FeedbackPictureAdapter adapter = new FeedbackPictureAdapter(context, picUrls, true);
            adapter.setPictureClickListener(new FeedbackPictureAdapter.PictureClickListener() {
                @Override
                public void OnPictureClickListener(View v, String picturePath, int position) {
                    // Starts the preview with the full URL list, the tapped index, and a flag
                    // saying it came from the detail screen.
                    Intent intent = new Intent(FeedbackDetailAdapter.this.context, PhotoPreviewActivity.class);
                    intent.putStringArrayListExtra("extra_photos", picUrls);
                    intent.putExtra("extra_current_item", position);
                    intent.putExtra("extra_from_detail", true);
                    FeedbackDetailAdapter.this.context.startActivity(intent);
                }
            });
            holder.pictureGrid.setAdapter(adapter);
        } else {
            // Hides the grid when the reply has no pictures.
            holder.pictureGrid.setVisibility(View.GONE);
        }
    }
}
