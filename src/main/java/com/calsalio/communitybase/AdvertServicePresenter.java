package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.sleep.dolphin.component.activitys.contract.AdvertContract;
import com.calsalio.sleep.dolphin.component.activitys.model.AdvertModel;

import java.util.List;

import rx.functions.Action1;

/**
 * Loads the adverts for the advert service and reports the list or the failure to it.
 */
public class AdvertServicePresenter extends AdvertContract.AdvertPresenter {

    @Override
    public void onCreate() {
    }

    @Override
    public void loadAdverts(Context context) {
        addSubscription(mModel.getAdvertList().subscribe(new Action1<List<AdvertModel>>() {
            @Override
            public void call(List<AdvertModel> models) {
                mView.onGetAdvertsSuccess(models);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onGetAdvertsFailed(throwable.getMessage());
            }
        }));
    }
}
