package com.calsalio.sleep.dolphin.component.feed.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.sleep.dolphin.R;

/**
 * Asks before a comment is deleted; the listener hears only when the user confirms.
 */
public class FeedDeleteWarmDialog {

    public interface FeedDeleteListener {
        void onDeleteFeed(CommentBean comment);
    }

    public static AlertDialog show(Context context, final CommentBean comment, final FeedDeleteListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.dp_feed_comment_delete_warm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dp_feed_comment_delete_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDeleteFeed(comment);
                        }
                    }
                })
                .show();
    }
}
