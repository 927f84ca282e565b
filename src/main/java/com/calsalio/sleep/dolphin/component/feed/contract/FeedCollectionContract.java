package com.calsalio.sleep.dolphin.component.feed.contract;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.communitybase.SimpleModel;
import com.calsalio.communitybase.bean.CollectBean;

import java.util.List;

/**
 * Contract for the list of feeds the user has collected, loaded page by page.
 */
public interface FeedCollectionContract {

    interface View extends BaseView {
        void onGetCollectFeedListSuccess(List<CollectBean> list);

        void onGetCollectFeedListFailed(int errCode, String msg);
    }

    abstract class Presenter extends BasePresenter<SimpleModel, View> {

        /**
         * @param type           1 loads the first page, 2 the page after lastCollectTime
         * @param lastCollectTime collect time of the last item shown, "0" for the first page
         */
        public abstract void getCollectFeedList(int type, String lastCollectTime);
    }
}
