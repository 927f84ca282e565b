package com.calsalio.sleep.dolphin.component.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.sleep.dolphin.R;

/**
 * The text of one comment. A reply to someone other than the comment on screen starts with
 * "reply name: ", the name opening that user's page. Text longer than MAX_LINES is cut with an
 * "Expand" hint that toggles to "Collapse". The bound node is kept for the click handlers.
 */
public class FeedCommentExpandableTextView extends TextView {
    private static final int MAX_LINES = 5;
    private static final String ELLIPSIS = "... ";

    public interface OnUserInfoClickListener {
        void onUserInfoClick(CommentNode commentNode);
    }

    private CommentNode commentBeanWrap;
    private CommentBean replayedCommentBean;
    private OnUserInfoClickListener onUserInfoClickListener;
    private CharSequence fullText = "";
    private int textWidth;
    private boolean expanded;
    private int linkColor;

    public FeedCommentExpandableTextView(Context context) {
        this(context, null);
    }

    public FeedCommentExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkColor = getResources().getColor(R.color.dp_feed_comment_adapter_item_reply_username_color);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public CommentNode getCommentBeanWrap() {
        return commentBeanWrap;
    }

    public void setOnUserInfoClickListener(OnUserInfoClickListener onUserInfoClickListener) {
        this.onUserInfoClickListener = onUserInfoClickListener;
    }

    /**
     * The comment the shown replies belong to; a reply to it needs no "reply name" prefix.
     */
    public void setReplayedCommentBean(CommentBean replayedCommentBean) {
        this.replayedCommentBean = replayedCommentBean;
    }

    /**
     * Shows a top-level comment: its content only.
     */
    public void bindComment(int width, CommentNode node) {
        this.textWidth = width;
        this.commentBeanWrap = node;
        this.expanded = false;
        CommentBean comment = node == null ? null : node.getComment();
        fullText = comment == null || comment.getContent() == null ? "" : comment.getContent();
        refresh();
    }

    /**
     * Shows a reply, naming the user replied to unless that is the comment on screen.
     */
    public void setCommentData(int width, CommentNode node) {
        this.textWidth = width;
        this.commentBeanWrap = node;
        this.expanded = false;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        CommentBean comment = node == null ? null : node.getComment();
        if (comment != null) {
            UserBean replyUser = comment.getReplayUserInfo();
            boolean toShownComment = replayedCommentBean != null
                    && TextUtils.equals(comment.getReplyId(), replayedCommentBean.getCommentId());
            if (replyUser != null && !TextUtils.isEmpty(replyUser.getUserName()) && !toShownComment) {
                builder.append(getContext().getString(R.string.dp_comment_reply).trim()).append(" ");
                int start = builder.length();
                builder.append(replyUser.getUserName());
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (onUserInfoClickListener != null) {
                            onUserInfoClickListener.onUserInfoClick(commentBeanWrap);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(": ");
            }
            if (comment.getContent() != null) {
                builder.append(comment.getContent());
            }
        }
        fullText = builder;
        refresh();
    }

    private void refresh() {
        if (textWidth <= 0 || fullText.length() == 0) {
            setText(fullText);
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(fullText, paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        if (layout.getLineCount() <= MAX_LINES) {
            setText(fullText);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder();
        String hint;
        if (expanded) {
            shown.append(fullText).append(" ");
            hint = getContext().getString(R.string.dp_expandable_textview_hold_title);
        } else {
            hint = getContext().getString(R.string.dp_expandable_textview_unhold_title);
            float hintWidth = paint.measureText(ELLIPSIS + hint);
            int lineStart = layout.getLineStart(MAX_LINES - 1);
            int end = lineStart + paint.breakText(fullText, lineStart, layout.getLineEnd(MAX_LINES - 1), true,
                    Math.max(0, textWidth - hintWidth), null);
            shown.append(fullText.subSequence(0, Math.max(0, end))).append(ELLIPSIS);
        }
        int start = shown.length();
        shown.append(hint);
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                refresh();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shown);
    }
}
