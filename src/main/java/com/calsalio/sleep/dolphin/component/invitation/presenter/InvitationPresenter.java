/*
 * Runs the invitation requests from InvitationModel and turns each result into a success or
 * failure callback on the View. Each subscription is handed to the base presenter's
 * addSubscription, and each BaseSubscriber is built with the presenter's activity.
 * requestInviteActivity adds a third outcome: it reports no activity when the returned inviteId is
 * 0.
 */
package com.calsalio.sleep.dolphin.component.invitation.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.sleep.dolphin.component.invitation.bean.AwardRecordBean;
import com.calsalio.sleep.dolphin.component.invitation.bean.InvitateActivityBean;
import com.calsalio.sleep.dolphin.component.invitation.model.InvitationModel;

import rx.Subscription;

public class InvitationPresenter extends BasePresenter<InvitationModel, InvitationPresenter.View> {

    public InvitationPresenter() {
    }

    @Override
    public void onCreate() {
    }

    public void requestAwardRecord() {
        Subscription rxSubscription = mModel.getAwardRecord().subscribe(new BaseSubscriber<AwardRecordBean>(activity) {
            @Override
            public void success(AwardRecordBean awardRecordBean) {
                mView.onGetAwardRecordSuccess(awardRecordBean);
            }

            @Override
            public void failure(Throwable e) {
                mView.onGetAwardRecordFailed();
            }
        });
        addSubscription(rxSubscription);
    }

    public void requestInviteActivity() {
        Subscription rxSubscription = mModel.getInviteActivity().subscribe(new BaseSubscriber<InvitateActivityBean>(activity) {
            @Override
            public void success(InvitateActivityBean invitateActivityBean) {
                // An inviteId of 0 means there is no activity, so the view gets
                // onGetInviteActivityNoActivity instead of the bean. Any other id, including a
                // negative one, counts as success.
                if (invitateActivityBean.getInviteId() == 0) {
                    mView.onGetInviteActivityNoActivity();
                } else {
                    mView.onGetInviteActivitySuccess(invitateActivityBean);
                }
            }

            @Override
            public void failure(Throwable e) {
                mView.onGetInviteActivityFailed();
            }
        });
        addSubscription(rxSubscription);
    }

    public void submitShareRecord(int inviteId) {
        Subscription rxSubscription = mModel.setShareRecord(inviteId).subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                mView.onSetShareRecordSuccess();
            }

            @Override
            public void failure(Throwable e) {
                mView.onSetShareRecordFailed();
            }
        });
        addSubscription(rxSubscription);
    }

    /**
     * Callbacks the presenter invokes. Each request has one success and one failure method, and
     * the invite-activity request also has the no-activity case.
     */
    public interface View extends BaseView {

        void onGetAwardRecordSuccess(AwardRecordBean awardRecordBean);

        void onGetAwardRecordFailed();

        void onGetInviteActivitySuccess(InvitateActivityBean InvitateActivityBean);

        void onGetInviteActivityFailed();

        void onGetInviteActivityNoActivity();

        void onSetShareRecordSuccess();

        void onSetShareRecordFailed();
    }
}
