/*
 * Click listener that routes taps to the feedback detail screen's onTopLayoutClick and passes
 * along the tapped view.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {

    private final FeedbackDetailActivity activity;

    private DetailClickListener(FeedbackDetailActivity activity) {
        super();
        this.activity = activity;
    }

    private static View.OnClickListener wrap(FeedbackDetailActivity activity) {
        return new DetailClickListener(activity);
    }

    public static View.OnClickListener create(FeedbackDetailActivity activity) {
        return new DetailClickListener(activity);
    }

    /**
     * One instance can serve several views, and the view argument tells onTopLayoutClick which one
     * was tapped.
     */
    public void onClick(View view) {
        activity.onTopLayoutClick(view);
    }
}
