/*
 * Presenter that passes good-night requests from the screen to the GoodNightApi model and relays
 * each result to a matching pair of View callbacks. Each of the five request methods subscribes
 * once with a BaseSubscriber and registers the subscription through addSubscription, and they
 * share no state. getGoodNight and getLocation pass the throwable's message to the view, while the
 * other three report failure with no detail.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.sleep.dolphin.biz.api.GoodNightApi;
import com.calsalio.sleep.dolphin.model.GoodNightModel;
import com.calsalio.sleep.dolphin.model.SayGoodNightModel;

public class GoodNightPresenter extends BasePresenter<GoodNightApi, GoodNightPresenter.View> {

    public void getGoodNight(String countryCode) {
        addSubscription(mModel.getNight(countryCode).subscribe(new BaseSubscriber<GoodNightModel>(activity) {
            @Override
            public void success(GoodNightModel goodNightModel) {
                mView.onGetGoodNightSuccess(goodNightModel);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.onGetGoodNightError(throwable.getMessage());
            }
        }));

    }


    /**
     * sendNum and getNum both call getNightTimes. sendNum passes an empty string and reports
     * through the onSendNum callbacks, while getNum passes the caller's date and reports through
     * the onGetNum callbacks.
     */
    public void sendNum() {
        addSubscription(mModel.getNightTimes("").subscribe(new BaseSubscriber<SayGoodNightModel>(activity) {
            @Override
            public void success(SayGoodNightModel sayGoodNightModel) {
                mView.onSendNumSuccess(sayGoodNightModel);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.onSendNumError();
            }
        }));
    }

    /**
     * Content and location go to addNight as given. The String result is discarded, and success
     * only triggers onSayGoodNightSuccess.
     */
    public void sayGoodNight(String content,LocationBean location) {
        addSubscription(mModel.addNight(content,location).subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String s) {
                mView.onSayGoodNightSuccess();
            }

            @Override
            public void failure(Throwable throwable) {
                mView.onSayGoodNightError();
            }
        }));
    }

    public void getNum(String date) {
        addSubscription(mModel.getNightTimes(date).subscribe(new BaseSubscriber<SayGoodNightModel>(activity) {
            @Override
            public void success(SayGoodNightModel sayGoodNightModel) {
                mView.onGetNumSuccess(sayGoodNightModel);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.onGetNumError();
            }
        }));
    }

    /**
     * The LocationBean delivered here is the type sayGoodNight takes. On failure
     * throwable.getMessage() is passed on and can be null.
     */
    public void getLocation() {
        addSubscription(mModel.getLocation().subscribe(new BaseSubscriber<LocationBean>(activity) {
            @Override
            public void success(LocationBean locationBean) {
                mView.onGetLocationSuccess(locationBean);
            }

            @Override
            public void failure(Throwable throwable) {
                mView.onGetLocationError(throwable.getMessage());
            }
        }));
    }


    @Override
    public void onCreate() {

    }

    /**
     * Callbacks come in success/error pairs, one pair per presenter method. The error callbacks
     * for sendNum, sayGoodNight and getNum carry no argument.
     */
    public interface View extends BaseView {
        void onGetGoodNightSuccess(GoodNightModel goodNightModel);

        void onGetGoodNightError(String msg);

        void onSendNumSuccess(SayGoodNightModel sayGoodNightModel);

        void onSendNumError();

        void onSayGoodNightSuccess();

        void onSayGoodNightError();

        void onGetNumSuccess(SayGoodNightModel sayGoodNightModel);

        void onGetNumError();

        void onGetLocationSuccess(LocationBean locationBean);

        void onGetLocationError(String msg);
    }

}
