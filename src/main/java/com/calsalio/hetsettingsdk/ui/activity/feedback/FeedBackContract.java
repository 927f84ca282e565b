/*
 * Groups the view, presenter and model types for submitting feedback. The model returns an
 * Observable of ApiResult for a contact and content, and the presenter's submitFeedback drives the
 * submission. The view receives success, or Failed with a message.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface FeedBackContract {
    interface View extends BaseView {
        public void success();
        public void Failed(String msg);
    }

    abstract class FeedbackPresenter extends BasePresenter<Model, View> {

        public abstract void submitFeedback(String contact, String content);

    }

    interface Model extends BaseModel {
        /**
         * 反馈接口
         */
        Observable<ApiResult> feedback(String contact, String content);
    }
}
