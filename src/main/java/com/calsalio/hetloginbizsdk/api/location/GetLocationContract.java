/*
 * Declares the location contract for the MVP pattern. The Model returns Rx observables of wrapped
 * server results, the View receives success and failure callbacks, and an abstract presenter joins
 * the two through BasePresenter.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.util.List;

import rx.Observable;

public interface GetLocationContract {

    interface Model extends BaseModel {
        Observable<ApiResult<LocationBean>> getLocation(String ip, String cityName);

        Observable<ApiResult<List<AppJsonFileBean>>> appJsonFile();

    }

    interface View extends BaseView {
        void Success(LocationBean location);

        void Failed(int code, String error);

        void getCountryCitySuccess(List<ProvincesBean> provincesBeanList);

        void getCountryCityFailed(int code, String error);
    }

    abstract class LocationPresenter extends BasePresenter<Model, View> {

        /**
         * Leaves the base start hook empty, so a concrete presenter does no work until getLocation
         * or getCountryCity is called.
         */
        @Override
        public void onStart() {
        }

        public abstract void getLocation(String ip, String cityName);

        public abstract void getCountryCity();
   
    }

}
