/*
 * Shows bubble popups for one comment, anchored above or below a view, in three variants: copy
 * only, copy plus report, and delete only. Each show call stores the comment in currentComment and
 * builds a new BubblePopupWindow into popupWindow. The popup's buttons call this class's onClick,
 * which passes currentComment to the FeedPopupListener and then dismisses the popup. Any dismissal
 * also reports currentComment through onDismiss. Set the listener before showing a popup, because
 * events are dropped while it is null.
 */
package com.calsalio.sleep.dolphin.component.feed.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.widget.popup.BubblePopupWindow;
import com.calsalio.sleep.dolphin.view.widget.popup.BubbleRelativeLayout;

public class FeedPopupManager implements View.OnClickListener {
    /**
     * Holds only the most recently built popup, which is the one onClick dismisses.
     */
    private BubblePopupWindow popupWindow;
    private FeedPopupListener listener;
    /**
     * Shared by all three variants. The dismiss listeners read this field when they fire rather
     * than capturing the comment, so they report whatever comment was stored last.
     */
    private CommentBean currentComment;

    public interface FeedPopupListener {
        void onDismiss(CommentBean commentBean);

        void onFeedPopupCopyClick(CommentBean commentBean);

        void onFeedPopupDeleteClick(CommentBean commentBean);

        void onFeedPopupReportClick(CommentBean commentBean);
    }

    @Override
    public void onClick(View v) {
        // Only buttons wired in the inflated layout reach here. The copy-only layout wires just
        // tv_copy, and the delete layout wires just tv_delete.
        switch (v.getId()) {
            case R.id.tv_copy:
                if (listener != null) {
                    listener.onFeedPopupCopyClick(currentComment);
                }
                // The action callback runs before dismiss is requested, so the listener gets the
                // copy, delete or report event ahead of onDismiss.
                popupWindow.dismiss();
                break;

            case R.id.tv_delete:
                if (listener != null) {
                    listener.onFeedPopupDeleteClick(currentComment);
                }
                popupWindow.dismiss();
                break;

            case R.id.tv_report:
                if (listener != null) {
                    listener.onFeedPopupReportClick(currentComment);
                }
                popupWindow.dismiss();
                break;
        }
    }

    public void setPopupListener(FeedPopupListener listener) {
        this.listener = listener;
    }

    public void showCopyAbove(Context mContext, View gravityView, CommentBean commentBean) {
        showCopyPopup(mContext, gravityView, commentBean, Gravity.TOP);
    }

    public void showCopyBelow(Context mContext, View gravityView, CommentBean commentBean) {
        showCopyPopup(mContext, gravityView, commentBean, Gravity.BOTTOM);
    }

    /**
     * The gravity value, TOP or BOTTOM in the helpers above, is passed to showAt to place the
     * bubble relative to gravityView.
     */
    public void showCopyPopup(Context mContext, View gravityView, CommentBean commentBean, int gravity) {
        currentComment = commentBean;
        // The layout is inflated with no parent, and its root must be a BubbleRelativeLayout or
        // this cast fails.
        BubbleRelativeLayout popupLayout = (BubbleRelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dp_feed_popup_copy, null);
        popupLayout.findViewById(R.id.tv_copy).setOnClickListener(this);

        // A fresh window is built on each call; a popup that is still showing is not dismissed
        // here, only replaced in the field.
        popupWindow = new BubblePopupWindow(mContext);
        popupWindow.setBubbleView(popupLayout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(currentComment);
                }
            }
        });
        popupWindow.showAt(gravityView, gravity);
    }

    public void showCopyReportAbove(Context mContext, View gravityView, CommentBean commentBean) {
        showCopyReportPopup(mContext, gravityView, commentBean, Gravity.TOP);
    }

    public void showCopyReportBelow(Context mContext, View gravityView, CommentBean commentBean) {
        showCopyReportPopup(mContext, gravityView, commentBean, Gravity.BOTTOM);
    }

    /**
     * Same flow as showCopyPopup, but this layout wires both the copy and the report buttons.
     */
    public void showCopyReportPopup(Context mContext, View gravityView, CommentBean commentBean, int gravity) {
        currentComment = commentBean;
        BubbleRelativeLayout popupLayout = (BubbleRelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dp_feed_popup_copy_report, null);
        popupLayout.findViewById(R.id.tv_copy).setOnClickListener(this);
        popupLayout.findViewById(R.id.tv_report).setOnClickListener(this);

        popupWindow = new BubblePopupWindow(mContext);
        popupWindow.setBubbleView(popupLayout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(currentComment);
                }
            }
        });
        popupWindow.showAt(gravityView, gravity);
    }

    public void showDeletePopupAbove(Context mContext, View gravityView, CommentBean commentBean) {
        showDeletePopup(mContext, gravityView, commentBean, Gravity.TOP);
    }

    public void showDeletePopupBelow(Context mContext, View gravityView, CommentBean commentBean) {
        showDeletePopup(mContext, gravityView, commentBean, Gravity.BOTTOM);
    }

    /**
     * Same flow as showCopyPopup, with only the delete button wired.
     */
    public void showDeletePopup(Context mContext, View gravityView, CommentBean commentBean, int gravity) {
        currentComment = commentBean;
        BubbleRelativeLayout popupLayout = (BubbleRelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dp_feed_popup_delete, null);
        popupLayout.findViewById(R.id.tv_delete).setOnClickListener(this);

        popupWindow = new BubblePopupWindow(mContext);
        popupWindow.setBubbleView(popupLayout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss(currentComment);
                }
            }
        });
        popupWindow.showAt(gravityView, gravity);
    }
}
