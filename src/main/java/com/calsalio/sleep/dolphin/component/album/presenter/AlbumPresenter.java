/*
 * Loads the album list ten at a time through AlbumApiModel, using the same pageIndex rollback as
 * AlbumAudioPresenter. It uses a full Observer, so the loading bar is hidden when the stream
 * completes or fails, not when each item arrives. An empty page only steps pageIndex back and
 * tells the view nothing.
 */
package com.calsalio.sleep.dolphin.component.album.presenter;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.communitybase.AlbumApiModel;
import com.calsalio.sleep.dolphin.component.album.model.AlbumMainModel;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;

import java.util.List;

import rx.Observer;

public class AlbumPresenter extends BasePresenter<AlbumApiModel, AlbumPresenter.IView> {

    private int pageIndex = 1;


    // Steps the page back after an empty or failed load, never below the first page.
    private void decrementPageIndex() {
        pageIndex--;
        if (pageIndex <= 1) {
            pageIndex = 1;
        }
    }

    public void loadNextPage() {
        loadPage(pageIndex + 1);
    }

    public void loadPage(final int pageIndex) {
        this. pageIndex = pageIndex;
        // The page size is fixed at 10 here, and there is no setter.
        mModel.getAlbumList(pageIndex, 10).
                subscribe(new Observer<AlbumMainModel>() {
                    @Override
                    public void onCompleted() {
                        // In RxJava, onCompleted and onError are mutually exclusive, so the
                        // loading bar is hidden exactly once, either here or in onError.
                        mView.hideLoadingBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView. hideLoadingBar();
                        mView.onGetAudioListError("");
                        decrementPageIndex();
                    }

                    @Override
                    public void onNext(AlbumMainModel albumMainModel) {
                        if (albumMainModel != null && albumMainModel.getList() != null && albumMainModel.getList().size() > 0) {
                            // Example: loadNextPage from page 1 asks for page 2, and the pager
                            // reports 2, so the view gets isLoadNext true.
                            mView.onGetAudioListSuccess(albumMainModel.getList(), albumMainModel.getPager().getPageIndex() != 1);
                        } else {
                            // There is no view callback here, so an empty page leaves the view
                            // unchanged apart from the rolled-back index.
                            decrementPageIndex();
                        }
                    }
                });
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onCreate() {

    }


    public interface IAlbumView {
        void onGetAudioListSuccess(List<AlbumModel> list, boolean isLoadNext);
        void onGetAudioListError(String msg);
    }

    public interface IView extends IAlbumView {
        void hideLoadingBar();
        void showNoneTip();
    }


}
