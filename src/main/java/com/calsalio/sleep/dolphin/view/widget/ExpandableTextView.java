package com.calsalio.sleep.dolphin.view.widget;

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
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.sleep.dolphin.R;

/**
 * One comment row of a feed: "name: text", or "name reply name: text" for a reply. A comment
 * longer than MAX_LINES is cut with an "Expand" hint; tapping the hint shows it all with a
 * "Collapse" hint. A tap elsewhere on the row goes to the item click listener.
 */
public class ExpandableTextView extends TextView {
    private static final int MAX_LINES = 3;
    private static final String ELLIPSIS = "... ";

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private CharSequence fullText = "";
    private int textWidth;
    private boolean expanded;
    private boolean hintClicked;
    private int toExpandHintColor = Color.BLUE;
    private int toShrinkHintColor = Color.BLUE;
    private OnItemClickListener onItemClickListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintClicked) {
                    hintClicked = false;
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setToExpandHintColor(int color) {
        this.toExpandHintColor = color;
        refresh();
    }

    public void setToShrinkHintColor(int color) {
        this.toShrinkHintColor = color;
        refresh();
    }

    /**
     * @param width width in pixels the row will have, known before layout
     */
    public void bindComment(int width, CommentNode node) {
        this.textWidth = width;
        this.expanded = false;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        CommentBean comment = node == null ? null : node.getComment();
        if (comment != null) {
            appendName(builder, comment.getUserInfo());
            UserBean replyUser = comment.getReplayUserInfo();
            if (replyUser != null && !TextUtils.isEmpty(replyUser.getUserName())) {
                builder.append(getContext().getString(R.string.dp_comment_reply));
                appendName(builder, replyUser);
            }
            builder.append(": ");
            if (comment.getContent() != null) {
                builder.append(comment.getContent());
            }
        }
        fullText = builder;
        refresh();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        refresh();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        refresh();
    }

    private void appendName(SpannableStringBuilder builder, UserBean user) {
        if (user == null || user.getUserName() == null) {
            return;
        }
        int start = builder.length();
        builder.append(user.getUserName());
        builder.setSpan(new ForegroundColorSpan(toExpandHintColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void refresh() {
        if (fullText == null) {
            return;
        }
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
        int hintColor;
        if (expanded) {
            shown.append(fullText).append(" ");
            hint = getContext().getString(R.string.dp_expandable_textview_hold_title);
            hintColor = toShrinkHintColor;
        } else {
            hint = getContext().getString(R.string.dp_expandable_textview_unhold_title);
            hintColor = toExpandHintColor;
            float hintWidth = paint.measureText(ELLIPSIS + hint);
            int lineStart = layout.getLineStart(MAX_LINES - 1);
            int end = lineStart + paint.breakText(fullText, lineStart, layout.getLineEnd(MAX_LINES - 1), true,
                    Math.max(0, textWidth - hintWidth), null);
            shown.append(fullText.subSequence(0, Math.max(0, end))).append(ELLIPSIS);
        }
        int start = shown.length();
        shown.append(hint);
        final int color = hintColor;
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                hintClicked = true;
                expanded = !expanded;
                refresh();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shown);
    }
}
