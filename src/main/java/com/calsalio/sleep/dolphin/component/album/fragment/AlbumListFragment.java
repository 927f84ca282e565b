/*
 * Lists the tracks of one album page by page and plays them when tapped. The album is passed in
 * with setAlbum; initFragmentParams gives its id to AlbumAudioPresenter, loads page 1 and
 * registers a PlayManager callback. That callback posts its events through handler to update the
 * adapter's playing flag and track id. A tap on the current track toggles play and pause; any
 * other playable track, once the network and mobile-data checks pass, gets a rebuilt queue of
 * every track with a media URL, which is handed to PlayManager. After each successful load, the
 * adapter's tracks are also sent to FMPlayer.
 */
package com.calsalio.sleep.dolphin.component.album.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CommunityModel;
import com.calsalio.communitybase.DebugLog;
import com.calsalio.communitybase.MobileDataSetting;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.AudioListAdapter;
import com.calsalio.sleep.dolphin.adapter.FMAlbumListAdapter;
import com.calsalio.sleep.dolphin.base.AlbumListFragmentDpXRCourseListFooter;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;
import com.calsalio.sleep.dolphin.component.album.presenter.AlbumAudioPresenter;
import com.calsalio.sleep.dolphin.component.album.widget.FMPlayer;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.model.AudioVideoUrlModel;
import com.calsalio.sleep.dolphin.musicplay.bean.Music;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends DolphinBaseFragment<AlbumAudioPresenter, CommunityModel> implements AlbumAudioPresenter.IView {

    private static final String TAG = "AlbumListFragment";

    private XRecyclerView recyclerView;
    private AudioListAdapter adapter;

    private LoadingView loadingView;

    private AlbumModel album;

    private DolphinErrorView errorView;

    private int index;

    /**
     * Position of the last tapped row, kept in a field so the mobile-data dialog's confirm button
     * plays the row that opened it; it is -1 before any tap.
     */
    private int playingIndex = -1;
    /**
     * Created in initFragmentView; every UICallBack method posts through it, so it must exist
     * before initFragmentParams registers playCallback.
     */
    private Handler handler;

    private PlayManager.UICallBack playCallback = new PlayManager.UICallBack() {
        @Override
        public void onPlayStateChanged(final boolean isPrepared, final boolean isPlaying) {
            DebugLog.log("ICallback", "AlbumListFragment onPlayStateChanged isPrepared:" + isPrepared + ";isPlaying:" + isPlaying);
            DebugLog.log("ICallback", "AlbumListFragment onPlayStateChanged isPlaying:" + PlayManager.isPlaying());
            Logc.log("ICallback", "registerCallback onPlayStateChanged thread:" + Thread.currentThread().getName());
            Logc.log("AlbumListFragment", "testmusicid onPlayStateChanged isPlaying:" + isPlaying);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // isPlaying is captured as final, so the rows show the state from this event;
                    // notifyDataSetChanged redraws every row because any of them may have been the
                    // playing one.
                    adapter.setPlaying(isPlaying);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onMetaChanged(final Music music) {
            DebugLog.log("ICallback", "AlbumListFragment onMetaChanged:" + music.toString());
            DebugLog.log("ICallback", "AlbumListFragment onMetaChanged isPlaying:" + PlayManager.isPlaying());
            Logc.log("ICallback", "registerCallback onMetaChanged thread:" + Thread.currentThread().getName());
            Logc.log("AlbumListFragment", "testmusicid onMetaChanged music.getid():" + music.getId());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The track id arrives as a string and is parsed as an int here; a non-numeric
                    // id throws NumberFormatException when the runnable runs.
                    adapter.setPlayingMusicId(Integer.parseInt(music.getId()));
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onSeekCompeleted() {

        }

        @Override
        public void onBufferingUpdate(int buffer) {

        }

        @Override
        public void onPlayQueueChanged(String albumId) {
            DebugLog.log("ICallback", "AlbumListFragment onPlayQueueChanged:" + albumId);
        }
    };


    /**
     * Online, it clears the error view and shows the spinner before asking for page 1; offline, it
     * shows the no-network error (type 1) instead of calling the presenter.
     */
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            errorView.hide();
            loadingView.show();
            mPresenter.loadPage(1);
        } else {
            showNetworkError();
        }
    }

    private void showNetworkError() {
        errorView.showError(1, mContext.getResources().getString(R.string.dolphinbay_nonet));
    }

    @Override
    public void hideLoadingBar() {
        recyclerView.refreshComplete();
        loadingView.hide();
    }

    @Override
    protected void initFragmentParams() {
        // Without an album the presenter gets no id, but loading and callback registration still
        // happen.
        if (album != null) {
            mPresenter.setAlbumId(album.getAlbumsId());
        }
        loadData();
        Logc.log("ICallback", "registerCallback thread:" + Thread.currentThread().getName());
        PlayManager.registerCallback(playCallback);
    }

    @Override
    protected void initFragmentView(View rootView) {
        handler = new Handler();
        addErrorView(R.id.fm_root_view, rootView);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.lv_album_audio);
        loadingView = (LoadingView) rootView.findViewById(R.id.lv_loading);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        recyclerView.setLoadingMoreFooter(new AlbumListFragmentDpXRCourseListFooter(mContext));
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new AudioListAdapter(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadPage(1);
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadNextPage();
            }
        });
        // The listener type comes from FMAlbumListAdapter, even though the adapter here is an
        // AudioListAdapter.
        adapter.setOnItemClickListener(new FMAlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                playingIndex = pos;
                AudioVideoModel audio = adapter.getAudio(playingIndex);
                // Only the first entry of a track's media list is used; a missing track, list or
                // media URL counts as removed, and nothing plays.
                if (audio == null || audio.getList() == null || TextUtils.isEmpty(((AudioVideoUrlModel) audio.getList().get(0)).getMediaUrl())) {
                    ToastHelper.showLongMessage(getActivity(), getString(R.string.fm_res_removed));
                    return;
                }
                Music current = PlayManager.getCurrentMusic();
                // Tapping the track PlayManager already holds toggles it instead of restarting it;
                // tracks are compared by the string id of their first media entry.
                if (current != null && current.getId().equals(((AudioVideoUrlModel) audio.getList().get(0)).getId())) {
                    PlayManager.playOrPause();
                } else {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        // Wi-Fi, or an earlier consent to mobile data, plays at once; otherwise a
                        // dialog asks, and confirming records the consent with
                        // MobileDataSetting.allow so later taps skip the dialog.
                        if (NetworkUtil.isWifi(getContext()) || MobileDataSetting.isAllowed()) {
                            startPlayback(playingIndex);
                        } else {
                            showSleepDialog(getContext().getResources().getString(R.string.fm_tip_is_use_4g), new BaseAbstractDialog.CommonDialogCallBack() {
                                @Override
                                public void onConfirmClick(String... msg) {
                                    MobileDataSetting.allow();
                                    startPlayback(playingIndex);
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                        }
                    } else {
                        ToastHelper.showShortMessage(getContext(), getResources().getString(R.string.fm_tip_none_network));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerCallback in initFragmentParams, so PlayManager stops calling into
        // this fragment once its views are gone.
        PlayManager.unregisterCallback(playCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onGetAudioListError(String errorMsg) {
        // A late error that arrives after the host activity is gone or finishing is ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        loadingView.hide();
        errorView.showError(2, null);
    }

    @Override
    public void onGetAudioListSuccess(List<AudioVideoModel> albums, boolean need2Refresh) {
        loadingView.hide();
        // The playing state and track id are set before updateData, so the rebuilt rows already
        // show which track is playing.
        adapter.setPlaying(PlayManager.isPlaying());
        Music current = PlayManager.getCurrentMusic();
        if (current != null) {
            adapter.setPlayingMusicId(Integer.parseInt(current.getId()));
        }
        adapter.updateData(albums, need2Refresh);
        // Only an empty or null page brings up the empty state (type 0); a non-empty page leaves
        // the error view as it was.
        if (albums != null && albums.size() > 0) {
        } else {
            errorView.showCustomError(0, R.drawable.icon_none_integral_record, mContext.getResources().getString(R.string.dp_no_data));
        }
        // FMPlayer receives the adapter's track list after every successful load, not only the
        // first page.
        FMPlayer.getInstance().requestUpdateAudioDatas(adapter.getAudios());
        // Clears the no-more flag that showNoneTip sets, so load-more works again after a later
        // load succeeds.
        recyclerView.setNoMore(false);
    }

    @Override
    public void showNoneTip() {
        if (adapter.getItemCount() <= 0) {
            errorView.showCustomError(0, R.drawable.icon_none_integral_record, mContext.getResources().getString(R.string.dp_no_data));
        } else if (adapter.getItemCount() >= mPresenter.getPageSize()) {
            ToastHelper.showShortMessage(getContext(), getString(R.string.tip_album_no_more));
        }
        recyclerView.setNoMore(true);
    }

    /**
     * Runs when the error view is tapped and branches on the type it is showing. For type 1 (no
     * network) it reloads only when the network is back and otherwise shows a toast; unknown types
     * go straight to loadData, which itself falls back to the no-network view when offline.
     */
    protected void retryLoad() {
        int type = errorView.getmErrorViewType();
        switch (type) {
            case 0: {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastHelper.showShortMessage(getContext(), getString(R.string.network_unavailable));
                } else {
                    loadData();
                }
                loadData();
                break;
            }
            case 1: {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastHelper.showShortMessage(getContext(), getString(R.string.network_unavailable));
                } else {
                    loadData();
                }

                break;
            }
            default:
                loadData();
                break;
        }
    }

    /**
     * Builds the queue from every track with a non-empty first media URL, skipping the rest, and
     * converts the tapped adapter position to its place in that filtered queue. playIndex starts
     * at -1 and grows for each kept track at or before index. With rows 0 to 3, row 1 lacking a
     * URL and row 3 tapped, the queue holds rows 0, 2 and 3, and playIndex ends at 2.
     */
    private void startPlayback(int index) {

        List<AudioVideoModel> models = adapter.getAudios();
        List<Music> queue = new ArrayList<>();
        AudioVideoModel playingModel = null;
        int playIndex = -1;
        for (int i = 0; i < models.size(); i++) {
            AudioVideoModel model = models.get(i);
            if (model.getList() == null || TextUtils.isEmpty(((AudioVideoUrlModel) model.getList().get(0)).getMediaUrl())) {
                continue;
            }
            Music music = new Music();
            // album must have been set, since every queued track takes its album id from it.
            music.setAlbumId("" + album.getAlbumsId());
            music.setId(((AudioVideoUrlModel) model.getList().get(0)).getId());
            music.setUrl(((AudioVideoUrlModel) model.getList().get(0)).getMediaUrl());
            music.setCoverUrl(((AudioVideoUrlModel) model.getList().get(0)).getBackgroundImgUrl());
            music.setTitle(model.getMediaName());
            // The media id string is parsed as an int, so a non-numeric value throws before
            // anything is queued.
            music.setMediaId(Integer.parseInt(((AudioVideoUrlModel) model.getList().get(0)).getMediaId()));
            queue.add(music);
            if (i <= index) {
                playIndex++;
            }
            if (i == index) {
                playingModel = model;
            }
        }

        // The album and the tapped track are stored with PlayManager before the queue starts.
        PlayManager.saveCurrentAlbum(getContext(), album);
        PlayManager.saveCurrentAudio(getContext(), playingModel);

        // The tap check turns away a track that this loop skips, so playingModel is set here.
        Logc.log("FmPlayerStatistcsReceiver", "temp:" + playingModel.toString());

        // The queue carries the same album id string that each Music got above.
        PlayManager.playQueue(playIndex, queue, "" + album.getAlbumsId());
    }

    /**
     * Lays a full-size, initially hidden error view over the FrameLayout found by parentLayoutId;
     * tapping it calls retryLoad. This must run before loadData or any IView callback touches
     * errorView.
     */
    private void addErrorView(int parentLayoutId, View rootView) {
        FrameLayout rootLayout = null;
        rootLayout = (FrameLayout) rootView.findViewById(parentLayoutId);
        errorView = new DolphinErrorView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        errorView.setBackgroundResource(R.drawable.shape_bg_drawable);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        rootLayout.addView(errorView);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_album_list;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AlbumModel getAlbum() {
        return album;
    }

    /**
     * Must be called before initFragmentParams, because that is the only place the album id is
     * handed to the presenter.
     */
    public void setAlbum(AlbumModel album) {
        this.album = album;
    }

    public int getIndex() {
        return index;
    }
}
