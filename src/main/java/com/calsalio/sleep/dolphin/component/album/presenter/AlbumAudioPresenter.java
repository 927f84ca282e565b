/*
 * Loads the audio tracks of one album a page at a time through AlbumApiModel and hands each page
 * to the view. pageIndex is the only paging state: loadPage sets it before the request,
 * loadNextPage builds on it, and an empty or failed result steps it back, so the next loadNextPage
 * asks for the same page again. Call setAlbumId before loading, because every request sends
 * albumId, which defaults to 0.
 */
package com.calsalio.sleep.dolphin.component.album.presenter;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.calsalio.communitybase.AlbumApiModel;
import com.calsalio.sleep.dolphin.model.AudioVideoMainModel;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;

import java.util.List;

import rx.functions.Action1;

public class AlbumAudioPresenter extends BasePresenter<AlbumApiModel, AlbumAudioPresenter.IView> {

    private int pageIndex = 1;
    /**
     * Sent with every request; a change through setPageSize applies only to later loads.
     */
    private int pageSize = 20;
    private int albumId;

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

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
        mModel.getAlbumAudioList(albumId, pageIndex, pageSize).
                subscribe(new Action1<AudioVideoMainModel>() {
                    @Override
                    public void call(AudioVideoMainModel audioVideoMainModel) {
                        mView.hideLoadingBar();
                        // The loading bar is hidden before this check, so it disappears even when
                        // the screen is closing. The early return then skips all view updates for
                        // that screen.
                        if(getActivity().isFinishing()){
                            return ;
                        }
                        if (audioVideoMainModel != null && audioVideoMainModel.getList() != null && audioVideoMainModel.getList().size() > 0) {
                            // isLoadNext is true when the server's pager reports a page other than
                            // 1, so the view can tell a later page from a fresh first page.
                            // Example: pageIndex 2, loadNextPage asks for page 3, and the pager
                            // returns 3, so isLoadNext is true.
                            mView.onGetAudioListSuccess(audioVideoMainModel.getList(), audioVideoMainModel.getPager().getPageIndex() != 1);
                        } else {
                            // Example: a request for page 3 returns an empty list, so pageIndex
                            // goes back to 2. On page 1 it stays at 1.
                            decrementPageIndex();
                                mView.showNoneTip();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        mView. hideLoadingBar();
                        // The error path passes an empty message and does not call showNoneTip.
                        mView.onGetAudioListError("");
                        decrementPageIndex();
                    }
                });
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onCreate() {

    }



    public interface IAlbumView {
        void onGetAudioListSuccess(List<AudioVideoModel> list, boolean isLoadNext);

        void onGetAudioListError(String msg);
    }

    public interface IView extends IAlbumView {
        void hideLoadingBar();
        void showNoneTip();
    }




}
