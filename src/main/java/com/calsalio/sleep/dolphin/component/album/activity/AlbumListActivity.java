/*
 * Shows a paged, pull-to-refresh list of radio albums and, in the title bar, an animated indicator
 * that opens the player page when tapped. AlbumPresenter loads pages and reports back through the
 * IView methods, which switch between the list, an error view, an empty state or a toast. Playback
 * changes reach the screen in two ways: PlayManager's UI callback posts indicator and adapter
 * refreshes through the handler, while the FMPlayer listener methods update the adapter's selected
 * album directly. Both are registered in initParams and removed in onDestroy, and the first load
 * starts from onResume while nothing has loaded yet.
 */
package com.calsalio.sleep.dolphin.component.album.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CommunityModel;
import com.calsalio.communitybase.DebugLog;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.FMAlbumListAdapter;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewFooter;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;
import com.calsalio.sleep.dolphin.component.album.presenter.AlbumPresenter;
import com.calsalio.sleep.dolphin.component.album.widget.FMPlayer;
import com.calsalio.sleep.dolphin.component.album.widget.FMView;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.musicplay.bean.Music;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;

import java.util.List;

public class AlbumListActivity extends DolphinBaseActivity<AlbumPresenter, CommunityModel> implements AlbumPresenter.IView, AdapterView.OnItemClickListener, FMPlayer.IServerListener, FMPlayer.IClientListener {

    private static final String TAG = "AlbumListActivity";

    private XRecyclerView recyclerView;
    private FMAlbumListAdapter adapter;

    private FMView playerView;

    /**
     * Becomes true on the first successful page and is never reset here, so onResume starts a load
     * only until one has succeeded; after a failed load it stays false and the next resume tries
     * again.
     */
    private boolean loaded;

    /**
     * Created in initParams on the thread that runs it; the playback callback posts all of its
     * view work through this handler.
     */
    private Handler handler;

    /**
     * Registered with PlayManager at the end of initParams and unregistered in onDestroy; each
     * method logs the current thread name and posts its view work rather than touching views
     * directly.
     */
    private PlayManager.UICallBack playCallback = new PlayManager.UICallBack() {


        @Override
        public void onPlayStateChanged(boolean isPrepared, final boolean isPlaying) {
            DebugLog.log("ICallback", "AlbumListActivity onPlayStateChanged isPrepared:" + isPrepared + ";isPlaying:" + isPlaying);
            DebugLog.log("ICallback", "AlbumListActivity onPlayStateChanged isPlaying:" + PlayManager.isPlaying());
            Logc.log("ICallback", "AlbumListActivityregisterCallback onPlayStateChanged thread:" + Thread.currentThread().getName());
            Logc.log("AlbumListActivity", "AlbumListActivitytestmusicid onPlayStateChanged isPlaying:" + isPlaying);

            // refreshPlayerView touches playerView, so it must run on the thread that owns the
            // views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshPlayerView();
                }
            });

        }

        @Override
        public void onMetaChanged(final Music music) {
            DebugLog.log("ICallback", "AlbumListActivity onMetaChanged:" + music.toString());
            DebugLog.log("ICallback", "AlbumListActivity onMetaChanged isPlaying:" + PlayManager.isPlaying());

            Logc.log("ICallback", "AlbumListActivityregisterCallback onMetaChanged thread:" + Thread.currentThread().getName());
            Logc.log("AlbumListActivity", "AlbumListActivitytestmusicid onMetaChanged music.getid():" + music.getId());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshPlayerView();
                }
            });

            // Like the indicator update above, this adapter refresh is posted to the thread that
            // owns the views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshCurrentAlbum(mContext);
                }
            });

        }

        @Override
        public void onSeekCompeleted() {

        }

        @Override
        public void onBufferingUpdate(int buffer) {

        }

        // Queue changes are only logged; the list is not updated.
        @Override
        public void onPlayQueueChanged(String albumId) {
            DebugLog.log("ICallback", "AlbumListActivity onPlayQueueChanged:" + albumId);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTilte(getString(R.string.dolphin_radio));
        mCustomTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.fragment_mine_body_bg));

        // The right icon and its siblings are removed, and their parent LinearLayout is reused as
        // the FMView container; the click listener sits on that parent, so a tap anywhere in it
        // opens the player page.
        LinearLayout layout = (LinearLayout) mCustomTitle.getRightIv().getParent();
        layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        playerView = new FMView(mContext);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayManager.showPlayerPage(mContext);
            }
        });
        layout.addView(playerView, params);

        //中间部分
        recyclerView = (XRecyclerView) findViewById(R.id.lv_album);
    }

    @Override
    public void hideLoadingBar() {
        recyclerView.refreshComplete();
        hideDialog();
    }

    @Override
    protected void initParams() {
        // This assignment must stay ahead of registerCallback below, because every UICallBack
        // method dereferences handler.
        handler = new Handler();
        FMPlayer.getInstance().addServerListener(this);
        FMPlayer.getInstance().addClientListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh always restarts at page 1, while reaching the footer asks the presenter
        // for the page after the last one it loaded.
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
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        recyclerView.setLoadingMoreFooter(new DolphinBaseListViewFooter(mContext) {});
        adapter = new FMAlbumListAdapter(this, null);
        adapter.setOnItemClickListener(new FMAlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent();
                intent.setClass(getApplication(), AlbumInfoActivity.class);
                // The tapped album itself is passed to AlbumInfoActivity under the "album" extra
                // key.
                intent.putExtra("album", adapter.getAlbum(pos));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        PlayManager.registerCallback(playCallback);
        // Sets the indicator once from the current PlayManager state, since the callback only
        // reports later changes.
        refreshPlayerView();
    }

    @Override
    protected synchronized void onDestroy() {
        // FMPlayer is reached through getInstance and keeps these listeners, so they are removed
        // here to stop it calling into a destroyed activity.
        FMPlayer.getInstance().removeClientListener(this);
        FMPlayer.getInstance().removeServerListener(this);
        super.onDestroy();
        PlayManager.unregisterCallback(playCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onGetAudioListError(String errorMsg) {
        // The presenter may answer after the activity has started finishing; in that case the
        // views are left alone.
        if (isFinishing()) {
            return;
        }

        hideDialog();
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.refreshComplete();
        // Error view type 2 marks a failed load; onRetry treats it like type 0 and reloads page 1
        // directly.
        errorView.showError(2, null);
    }

    @Override
    public void onGetAudioListSuccess(List<AlbumModel> albums, boolean need2Refresh) {
        if (isFinishing()) {
            return;
        }
        loaded = true;
        recyclerView.setVisibility(View.VISIBLE);
        errorView.hide();
        hideDialog();
        adapter.updateData(albums, need2Refresh);
        // Posted so that the scroll runs after the adapter update has been handled. It scrolls to
        // the first album whose id matches the one PlayManager has stored: with the current album
        // at position 3 the list scrolls to 3, and with no stored album or no match nothing moves.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                AlbumModel current = PlayManager.getCurrentAlbum(mContext);
                if (current != null) {
                    List<AlbumModel> albums = adapter.getAlbums();
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getAlbumsId() == current.getAlbumsId()) {
                            recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showNoneTip() {
        // With no rows, the empty-state image replaces the list as error type 0; when rows exist,
        // the end of the data is only announced by a toast.
        if (adapter.getItemCount() <= 0) {
            errorView.showCustomError(0, R.drawable.icon_none_integral_record, mContext.getResources().getString(R.string.dp_no_data));
        } else {
            ToastHelper.showShortMessage(this, getString(R.string.tip_none_more_data));
        }

    }

    @Override
    public void onPlayingIndexChanged(int index) {
        // -1 means no album is selected: the title is hidden, but the adapter still refreshes its
        // current album below.
        if (-1 == index) {
            adapter.setShowTitle(false);
        } else {
            adapter.setSelectedAlbumId(index);
            adapter.setShowTitle(true);
        }
        adapter.refreshCurrentAlbum(mContext);

    }

    @Override
    public boolean onRequestUpdateAudioDatas(List<AudioVideoModel> models) {
        // Always accepts the update; this screen keeps its own album list and ignores the models.
        return true;
    }

    @Override
    public boolean onRequestChangePlayingIndex(int index) {
        // Same selection logic as onPlayingIndexChanged but without refreshCurrentAlbum, and it
        // always returns true.
        if (index == -1) {
            adapter.setShowTitle(false);
        } else {
            adapter.setShowTitle(true);
            adapter.setSelectedAlbumId(index);
        }
        return true;
    }

    @Override
    public boolean onRequestChangePlayingAlbum(AlbumModel album, int index, List<AudioVideoModel> models, boolean needRefresh) {
        // Only the album and the index are applied; models and needRefresh are not used, and the
        // title is shown whatever the index.
        adapter.setCurrentAlbum(album);
        adapter.setShowTitle(true);
        adapter.setSelectedAlbumId(index);
        adapter.refreshCurrentAlbum(mContext);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first time the screen shows while offline, it goes to showNetworkError; while
        // online, setRefreshing puts the list into its refreshing state through the header.
        if (!loaded) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                recyclerView.setRefreshing(true);
            } else {
                showNetworkError();
            }
        }

    }

    @Override
    protected void onRetry() {
        // Types 0 (empty) and 2 (load error) reload page 1 at once behind a dialog. Type 1 (no
        // network) retries through the refresh header only when the network is back; otherwise it
        // shows a toast and keeps the error view.
        int type = errorView.getmErrorViewType();
        switch (type) {
            case 0:
            case 2: {
                errorView.hide();
                showDialog("");
                mPresenter.loadPage(1);
                break;
            }
            case 1: {
                if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    showDialog();
                    errorView.hide();
                    recyclerView.setRefreshing(true);
                } else {
                    ToastHelper.showShortMessage(getBaseContext(), getString(R.string.network_unavailable));
                }

                break;
            }
            default:
                break;
        }
    }

    private void showNetworkError() {
        // An empty list gets the full no-network view as error type 1, which onRetry checks for
        // connectivity; a filled list stays visible and only a long toast is shown.
        if (adapter.getItemCount() <= 0) {
            errorView.showError(1, mContext.getResources().getString(R.string.dolphinbay_nonet));
        } else {
            ToastHelper.showLongMessage(this, getString(R.string.no_network));
        }
    }

    /**
     * Visibility follows whether PlayManager has a stored current album, and the animation follows
     * isPlaying. Both are read fresh on each call, so the result does not depend on which event
     * triggered it.
     */
    private void refreshPlayerView() {
        if (PlayManager.getCurrentAlbum(mContext) != null) {
            playerView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.GONE);
        }
        if (PlayManager.isPlaying()) {
            playerView.startAnimation();
        } else {
            playerView.stopAnimation();
        }
    }
}
