/*
 * Defines how adverts are loaded: a presenter bound to an AdvertRepository is asked through
 * loadAdverts to fetch the adverts. It reports back to its view through onGetAdvertsSuccess with
 * the list, or through onGetAdvertsFailed with a message.
 */
package com.calsalio.sleep.dolphin.component.activitys.contract;

import android.content.Context;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.communitybase.AdvertRepository;
import com.calsalio.sleep.dolphin.component.activitys.model.AdvertModel;

import java.util.List;

public interface AdvertContract {

    interface View extends BaseView {
        void onGetAdvertsSuccess(List<AdvertModel> models);

        void onGetAdvertsFailed(String msg);
    }

    abstract class AdvertPresenter extends BasePresenter<AdvertRepository, AdvertContract.View> {
        /**
         * 请求广告信息
         */
        public abstract void loadAdverts(Context context);
    }
}
