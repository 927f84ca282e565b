/*
 * Binds FeedbackBean entries into item_feedback rows, whose root view is a SwipeMenuLayout with a
 * delete button. A click on that button is handed to the registered listener. Each row shows the
 * trimmed content, a name picked by feedback type, the feedback time rounded to minutes, and an
 * unread dot.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.hetsettingsdk.utils.SettingsMenuItems;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

public class FeedbackAdapter extends BaseRecyclerAdapter<FeedbackBean> {

    private ISwipeMenuClickListener swipeMenuClickListener;
    private Context context;
    private HetUserInfoBean userInfo;

    public FeedbackAdapter(Context context) {
        super(context, R.layout.item_feedback);
        this.context = context;
        userInfo = UserInfoManager.getInstance().getCurrentUser();
    }

    public void setSwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.swipeMenuClickListener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, final FeedbackBean bean) {
        // The item layout's root must be a SwipeMenuLayout, or this cast throws.
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) viewHolder.itemView;
        swipeMenu.setSwipeEnable(true);

        viewHolder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeMenuClickListener != null) {
                    // Passes the position captured at bind time.
                    swipeMenuClickListener.onDeleteBtnCilck(bean, position);
                }
            }
        });

        viewHolder.setText(R.id.question, bean.getContent().trim());
        String[] typeNames = SettingsMenuItems.getDefaultMenuArray(context);
        int feedbackType = bean.getFeedbackType();
        // Type 2 shows the product name, and only when a product is present.
        if (feedbackType == 2) {
            if (bean.getProduct() != null) {
                viewHolder.setText(R.id.name, bean.getProduct().getProductName());
            }
        } else {
            // Other types index the default menu array at type minus 1. For example, type 3 reads
            // typeNames[2]. A type of 0, or one above the array length, throws
            // ArrayIndexOutOfBoundsException.
            viewHolder.setText(R.id.name, typeNames[feedbackType - 1]);
        }

        //转化为本地时间
        Date utcDate = DateUtil.parse(DateUtil.format(new Date(bean.getFeedbackTime()), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
        // Drops the seconds by formatting the time to minutes and parsing it back. The result then
        // goes through DateUtil.getLocalDate and is formatted again for display.
        viewHolder.setText(R.id.time, DateUtil.format(DateUtil.getLocalDate(utcDate), "yyyy-MM-dd HH:mm"));
        // The dot shows only when readState is exactly 1.
        viewHolder.setVisible(R.id.ivDot, bean.getReadState() == 1);
    }


    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(FeedbackBean bean, int position);
    }
}
