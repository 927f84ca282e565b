/*
 * Compound layout that shows the current user's avatar, a single-line text field and a send
 * control, and serves as a tap target for commenting rather than a place to type. Child views are
 * looked up in onFinishInflate, so methods that touch them only work after inflation. Callers
 * store a comment bean and text with bindComment or the setters, and a tap on the layout or its
 * field hands both to the registered listener, but only once setEnable(true) has been called.
 */
package com.calsalio.sleep.dolphin.component.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;

/**
 * @desc feed评论,编辑
 */
public class DpFeedCommentEditView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "DpFeedCommentEditView";
    private TextView sendView;
    private OnCommentClickListener listener;
    /**
     * Starts false, so taps are ignored until setEnable(true) is called.
     */
    private boolean enabled = false;
    private Context context;
    private EditText editText;
    private SimpleDraweeView avatarView;
    private CommentBean commentBean;
    private CharSequence commentContent;

    /**
     * Plain holder for draft text; the no-arg constructor leaves text null.
     */
    public static class CommentDraft {
        public String text;

        public CommentDraft() {
            super();
        }

        public CommentDraft(String text) {
            this.text = text;
        }
    }

    public interface OnCommentClickListener {
        void onCommentClick(CommentBean commentBean, CharSequence content);
    }

    public DpFeedCommentEditView(Context context) {
        super(context);
        this.context = context;
    }

    public DpFeedCommentEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DpFeedCommentEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void hideSendView() {
        sendView.setVisibility(GONE);
    }

    public boolean isCommentEnabled() {
        return enabled;
    }

    /**
     * Skips the enabled check that onClick applies, so a caller can fire the listener directly.
     */
    public void notifyCommentClick() {
        if (listener != null) {
            listener.onCommentClick(commentBean, commentContent);
        }
    }

    /**
     * Needs avatarView from inflation; does nothing when no user is logged in or has no avatar.
     */
    public void loadAvatar() {
        HetUserInfoBean userInfoBean = UserInfoManager.getInstance().getCurrentUser();
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getAvatar()))
            avatarView.setImageURI(Uri.parse(userInfoBean.getAvatar()));
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public CharSequence getCommentContent() {
        return commentContent;
    }

    @Override
    public void onClick(View v) {
        Logc.log(TAG, "onClick");
        if (enabled) {
            notifyCommentClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = findViewById(R.id.et_comment);
        // With cursor and focus turned off the field cannot be typed into; a tap on it goes to
        // onClick instead.
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setSingleLine(true);
        // The watcher reads sendView only when text changes, not when it is added, so assigning
        // sendView a few lines later works as long as no text is set before then.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is marked selected exactly when the field holds text, so its look follows
                // whatever bindComment puts there.
                if (s.toString().length() == 0) {
                    sendView.setSelected(false);
                } else {
                    sendView.setSelected(true);
                }
            }
        });
        sendView = findViewById(R.id.tv_send);
        avatarView = findViewById(R.id.iv_avatar);
        // Both the layout and the field send taps to the same onClick.
        setOnClickListener(this);
        editText.setOnClickListener(this);
        // Runs only after avatarView has been found, since loadAvatar uses it.
        loadAvatar();
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public void setCommentContent(CharSequence commentContent) {
        this.commentContent = commentContent;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    public void hideAvatar() {
        avatarView.setVisibility(GONE);
    }

    public void bindComment(CommentBean commentBean, CharSequence content) {
        setCommentBean(commentBean);
        setCommentContent(content);
        // TextUtils.isEmpty is also true for null, so null or empty content clears the field;
        // either way the watcher then updates the send state.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
        } else {
            editText.setText("");
        }
    }
}
