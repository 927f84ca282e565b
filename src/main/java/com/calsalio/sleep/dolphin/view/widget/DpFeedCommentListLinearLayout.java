/*
 * Builds a vertical list of comment rows from CommentNode data, followed by a row showing the
 * total count. setComments copies the list, formats the total and calls refreshViews. refreshViews
 * discards every child and rebuilds: up to maxShowCount ExpandableTextView rows from
 * addCommentViews, then the count row from addReplyMoreView when the total is above 2. Text styles
 * are read once from XML in init and applied to each newly built row. A tap on a comment row is
 * forwarded as a click on this layout.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;
import java.util.List;

public class DpFeedCommentListLinearLayout extends LinearLayout {

    private static final int DEFAULT_MAX_COUNT = 3; //默认显示评论个数

    private Context context;
    private int textColor;  //字体颜色
    private float textSize; //字体大小
    private float lineSpacingExtra; //行间距
    private int maxShowCount;   //最多显示评论个数
    private List<CommentNode> comments; //评论数据

    private int replyTextColor;
    private float replyTextSize;
    private int commentCount;
    private CharSequence totalCommentNum;
    /**
     * Width passed to each row's bindComment; set it before setComments, because rows are built
     * only at that point.
     */
    private int futureTextViewWidth;

    /**
     * Index assigned by the caller, -1 until set; nothing in this class reads it.
     */
    private int position = -1;

    public int getFutureTextViewWidth() {
        return futureTextViewWidth;
    }

    public int getPosition() {
        return position;
    }

    public CharSequence getTotalCommentNum() {
        return totalCommentNum;
    }

    public void setFutureTextViewWidth(int futureTextViewWidth) {
        this.futureTextViewWidth = futureTextViewWidth;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Every constructor runs init, so comments is never null when setComments is called.
     */
    public DpFeedCommentListLinearLayout(Context context) {
        super(context);

        init(context, null);
    }

    public DpFeedCommentListLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public DpFeedCommentListLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * 初始化处理
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        comments = new ArrayList<>();

        //获取控件的自定义属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DpFeedCommentListLinearLayout, 0, 0);
        // Attributes are read by raw index into the styleable array: 5 max count, 2 text size, 1
        // text color, 0 line spacing, and 4 and 3 the count row's size and color. Dimensions come
        // back in pixels, so 12.0f means 12 px.
        maxShowCount = typedArray.getInt(5, DEFAULT_MAX_COUNT);
        textSize = typedArray.getDimension(2, 12.0f);
        textColor = typedArray.getColor(1, Color.BLACK);
        lineSpacingExtra = typedArray.getDimension(0, 12.0f);
        replyTextSize = typedArray.getDimension(4, 14.0f);
        replyTextColor = typedArray.getColor(3, Color.BLACK);

        //控件初始化
        //摆放子view为纵向
        setOrientation(VERTICAL);
    }

    /**
     * 添加查看更多评论视图
     */
    private void addReplyMoreView() {
        TextView replyTextView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 4dp gap above the count row, converted to pixels through DensityUtil.
        layoutParams.topMargin = DensityUtil.dip2px(context, 4.0f);
        replyTextView.setLayoutParams(layoutParams);
        replyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, replyTextSize);
        replyTextView.setTextColor(replyTextColor);
        // totalCommentNum must already be set; setComments fills it before refreshViews reaches
        // this method.
        replyTextView.setText(totalCommentNum);
        replyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.dp_ic_feed_comment_reply_more), null);
        replyTextView.setCompoundDrawablePadding(DensityUtil.dip2px(context, 3.0f));

        addView(replyTextView);
    }

    /**
     * 刷新内容视图
     */
    private void refreshViews() {
        // Full rebuild: rows from an earlier setComments call are removed and never reused.
        removeAllViews();

        addCommentViews();

        // The threshold uses the reported total, not the number of shown rows: commentCount 5 with
        // only 2 comments passed still adds the row, while commentCount 2 never does.
        if (commentCount > 2)
            addReplyMoreView();
    }

    /**
     * 添加评论内容视图
     */
    private void addCommentViews() {
        // Example: 5 comments with maxShowCount 3 gives 3 rows, 2 comments gives 2, and an empty
        // list gives none.
        int showCount = comments.size() > maxShowCount ? maxShowCount : comments.size();

        for (int i = 0; i < showCount; i++) {
            ExpandableTextView expandableTextView = new ExpandableTextView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the 4dp top gap, so the list starts flush with the
            // layout's top edge.
            if (i > 0)
                layoutParams.topMargin = DensityUtil.dip2px(context, 4.0f);
            expandableTextView.setLayoutParams(layoutParams);
            expandableTextView.bindComment(futureTextViewWidth, comments.get(i));
            expandableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            expandableTextView.setTextColor(textColor);
            expandableTextView.setLineSpacing(lineSpacingExtra, 1.0f);
            expandableTextView.setEllipsize(TextUtils.TruncateAt.END);
            expandableTextView.setToExpandHintColor(context.getResources().getColor(R.color.dp_feed_comment_list_linearlayout_expand_shrink_color));
            expandableTextView.setToShrinkHintColor(context.getResources().getColor(R.color.dp_feed_comment_list_linearlayout_expand_shrink_color));
            expandableTextView.setOnItemClickListener(new ExpandableTextView.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    // Forwards to this layout's own click listener, so a tap on any row acts like
                    // a tap on the whole list.
                    performClick();
                }
            });

            addView(expandableTextView);
        }
    }

    public void setComments(List<CommentNode> comments, int commentCount) {
        // Copies into the layout's own list, so later changes to the caller's list have no effect
        // here; passing null makes addAll throw.
        this.comments.clear();
        this.comments.addAll(comments);
        this.commentCount = commentCount;
        totalCommentNum = formatCommentCount(commentCount);

        refreshViews();
    }

    @NonNull
    private String formatCommentCount(int commentCount) {
        // Example: 12 becomes 共12条评论.
        return "共" + commentCount + "条评论";
    }
}
