/*
 * Defines the contract for sharing screens: the presenter fetches share templates for a share id
 * and records share counts, and the view receives a template list, a failure message or a no-data
 * signal.
 */
package com.calsalio.sleep.dolphin.biz.contract;

import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleep.dolphin.model.ShareTemplateModel;

import java.util.List;

public interface ShareContract {

    interface View extends BaseView{

        void getShareTempListSuccess(List<ShareTemplateModel> shareTemplateModels);

        void getShareTempListFailure(String message);

        void getShareTempListNoData();
    }

    interface Presenter{

        void getShareTempList(int shareId);

        void countShare(int shareId, int st, int decibelShareType);
    }

}
