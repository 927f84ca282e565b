/*
 * Shows a four-column grid of sleep scenes of one type (nature or light), built from the local
 * ActiveAndroid database and checked against the downloader's task states, and lets the user
 * download, pause, resume or re-download a scene and select a finished one. initFragmentView must
 * run before initFragmentParams, because the latter uses titleView and adapter; initFragmentParams
 * then reads the arguments and stored selection, registers with the scene-list and download
 * listener managers and EventBus, and fills the shared scenes list. onResume asks
 * SceneListGetService for a server list at most once per 30 minutes per type, rechecking every 30
 * seconds through the handler and on connectivity changes. Download callbacks copy progress into
 * the matching entries of scenes, which the adapter displays. A successful selection is stored in
 * SharedPreferences under "selectposition" and "scenceModel" and announced to the other lists with
 * a CounterEvent.
 */
package com.calsalio.sleep.dolphin.component.scene.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.SceneDownloadHelper;
import com.calsalio.communitybase.SceneListAdapter;
import com.calsalio.communitybase.SleepingSceneCodec;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.DolphinConstant;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.component.scene.activity.SleepingActivity;
import com.calsalio.sleep.dolphin.component.scene.api.SceneModel;
import com.calsalio.sleep.dolphin.component.scene.behaviors.SlideDownBehavior;
import com.calsalio.sleep.dolphin.component.scene.callback.IScenceTabSelectCallback;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.model.TempSceneModel;
import com.calsalio.sleep.dolphin.component.scene.service.SceneDataDownloadListenerManager;
import com.calsalio.sleep.dolphin.component.scene.service.SceneDataDownloadService;
import com.calsalio.sleep.dolphin.component.scene.service.SceneListGetListenerManager;
import com.calsalio.sleep.dolphin.component.scene.service.SceneListGetService;
import com.calsalio.sleep.dolphin.component.scene.view.IInterceptChecker;
import com.calsalio.sleep.dolphin.event.FlagEvent;
import com.calsalio.sleep.dolphin.event.CounterEvent;
import com.calsalio.sleep.dolphin.view.widget.recyclerviewpager.XXRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Grid taps arrive in onItemClick through BaseRecyclerViewAdapter.OnItemClickListener, and
 * IInterceptChecker lets the container ask whether the slide-down behaviour is at its top.
 */
public class SelectSceneFragment extends DolphinBaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener<SleepingSceneModel>, IInterceptChecker {
    /**
     * Compared with sceneType and the "type" argument; they also pick the analytics event in
     * reportSceneClick, and the nature default scene is the fallback selection for every type.
     */
    public static final int TYPE_NATURE = 1;
    public static final int TYPE_LIGHT  = 2;
    private static final String  LOG_TAG     = "SelectSceneFragment";
    public static final  String  SCENE_ID_KEY = "sceneid";
    /**
     * Read from the "fromHome" argument; in selectScene true keeps this screen and posts a delayed
     * switch event, while false launches SleepingActivity and finishes the host activity; when
     * false, reloadScenesWithSelection may also rewrite the stored scene.
     */
    private              boolean fromHome     = true;

    private SceneModel                sceneApi;
    private int                       sceneType        = TYPE_NATURE;
    private IScenceTabSelectCallback  tabSelectCallback;
    private String                    description;
    /**
     * Mirrors the id the adapter highlights; set from preferences or mediaId at init and again on
     * each successful selection.
     */
    private               int                selectedSceneId;
    private               int                mediaId;
    private TextView                         titleView;
    /**
     * Built by SleepingSceneProvider for sceneType and put at index 0 by every list builder.
     */
    private volatile SleepingSceneModel      defaultScene       = null;
    /**
     * Last scene chosen here; getCurrentSceneWithUrls falls back to it when preferences hold no
     * encoded scene.
     */
    private volatile SleepingSceneModel      currentScene       = null;
    /**
     * One list object shared with the adapter through setListAll; the builders clear and refill it
     * in place and the download callbacks change its entries, so its order is the grid's order.
     */
    private List<SleepingSceneModel>         scenes;
    private XXRecyclerView                   recyclerView;
    private SceneListAdapter                 adapter;
    private volatile   boolean               downloadPending    = true;
    /**
     * Ids of scenes flagged new whose download was started; downloadScene removes an id before
     * adding it, so each appears at most once.
     */
    private List<Integer>                    pendingSceneIds;
    /**
     * Scenes that resumeUnfinishedDownloads gathers on mobile data while the dialog waits; created
     * on first use, then cleared and reused.
     */
    private List<SleepingSceneModel>         pendingScenes;
    private CommonDialog confirmDialog;
    private CoordinatorLayout rootLayout;
    private SlideDownBehavior slideDownBehavior;
    private NetStatusChangeReceiver netStatusReceiver;

    public void onReselect() {

    }

    /**
     * True only when a network exists and it is not Wi-Fi; with no network it is false, so callers
     * still need their own availability check.
     */
    private boolean isOnMobileNetwork() {
        return NetworkUtil.isNetworkAvailable(mContext) && !NetworkUtil.isWifi(mContext);
    }

    private Handler             handler;
    private float               swipeOffset = -1;

    /**
     * Registered in initFragmentParams and removed in onDestroyView; each event finds the listed
     * scene with the same id and copies the download fields into it.
     */
    private SceneDataDownloadListenerManager.DownloadCallback downloadCallback = new SceneDataDownloadListenerManager.DownloadCallback() {
        @Override
        public void start(SleepingSceneModel model, Object tag, String msg) {

            Logc.debug(LOG_TAG, "SceneDataDownloadListenerManager.DownloadCallback start");
            updateSceneState(model, true);

        }

        @Override
        public void progress(SleepingSceneModel model, Object tag, String msg, int progress) {

            updateSceneState(model, false);
        }

        @Override
        public void complete(SleepingSceneModel model, Object tag, String msg) {
            updateSceneState(model, true);
            // buildSceneList re-queries the database, so the finished scene is re-sorted by
            // whatever state is now stored for it.
            refreshScenes();
        }

        @Override
        public void error(SleepingSceneModel model, Object tag, String msg, String msg2) {

            Logc.debug(LOG_TAG, "SceneDataDownloadListenerManager.DownloadCallback error");
            updateSceneState(model, true);

        }

        @Override
        public void pause(SleepingSceneModel model, Object tag, String msg) {

            Logc.debug(LOG_TAG, "SceneDataDownloadListenerManager.DownloadCallback pause");

            updateSceneState(model, true);

        }
    };

    /**
     * Returns false until initFragmentView has created the behaviour; afterwards the answer is
     * whatever isOnTop reports.
     */
    @Override
    public boolean checkIfIntercept() {
        if (slideDownBehavior != null)
            return slideDownBehavior.isOnTop();
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Side effect on the shared downloader singleton: each call sets the SCENE category before
        // the layout id goes back to the base class.
        DownLoaderManager.getInstance().setCategory(DownLoaderManager.DownloadCategory.SCENE);
        return R.layout.dp_fragment_select_scene_layout;
    }

    @Override
    protected void initFragmentParams() {
        // Without arguments, sceneType stays TYPE_NATURE and selectedSceneId keeps its field
        // default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sceneType = bundle.getInt("type", TYPE_NATURE);
            description = bundle.getString("description");
            fromHome = bundle.getBoolean("fromHome");
            selectedSceneId = SharePreferencesUtil.getInt(mContext, "selectposition");
            // When "selectposition" holds -99999 the nature default scene's id is used and written
            // back, so later reads find a real id even on the light tab.
            if (selectedSceneId == -99999) {
                selectedSceneId = SleepingSceneProvider.getDefaultScene(mContext, TYPE_NATURE).getSceneId();
                SharePreferencesUtil.putInt(mContext, "selectposition", selectedSceneId);
            }
            // A missing "mediaId" defaults to selectedSceneId, so the next assignment changes
            // nothing; any other value except -1 overrides the stored selection, e.g. stored 12
            // with mediaId 7 selects 7.
            mediaId = bundle.getInt("mediaId", selectedSceneId);
            if(mediaId != -1) {
                selectedSceneId = mediaId;
            }
        }

        // Must be set before refreshScenes, since buildSceneList adds it first.
        defaultScene = SleepingSceneProvider.getDefaultScene(mContext, sceneType);
        titleView.setText(description);
        adapter.setSelectedSceneId(selectedSceneId);
        sceneApi = new SceneModel();
        scenes = new ArrayList<>();
        pendingSceneIds = new ArrayList<>();
        // These three registrations pair with the removals in onDestroyView.
        SceneListGetListenerManager.getInstance().addPrimaryListener(sceneType, sceneListListener);
        SceneDataDownloadListenerManager.getInstance().addCallback(downloadCallback);
        EventBus.getDefault().register(this);
        // Shows the database state at once; the server request starts later from onResume.
        refreshScenes();
    }

    /**
     * Rebuilds scenes from the database and downloader, then hands the same list object to the
     * adapter.
     */
    private void refreshScenes() {
        buildSceneList();
        updateAdapter();
    }


    @Override
    protected void initFragmentView(View view) {
        // Handler() binds to the looper of the calling thread, and refreshRunnable runs there.
        handler = new Handler();
        rootLayout = view.findViewById(R.id.select_scence_root);
        recyclerView = view.findViewById(R.id.xrv_selectscene_list);
        slideDownBehavior = new SlideDownBehavior(mContext, null);
        // The behaviour is attached only when the list already has CoordinatorLayout params; it is
        // created either way, so checkIfIntercept always has an object to query.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setBehavior(slideDownBehavior);
        }
        // Four columns; pull-to-refresh and load-more are off, so refreshes come only from the
        // timer, onResume and the network receiver.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        titleView = new TextView(getContext());
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(14);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(DensityUtil.dip2px(getContext(), 16), 0, 0, 0);
        // Converts 16dp of left padding and a 50dp height to pixels with DensityUtil.
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 50)));
        adapter = new SceneListAdapter(mContext);
        // The Wi-Fi flag is read once here; the network receiver does not update it.
        adapter.setWifi(NetworkUtil.isWifi(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SceneDataDownloadListenerManager.getInstance().removeCallback(downloadCallback);
        SceneListGetListenerManager.getInstance().removePrimaryListener(sceneType, sceneListListener);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagEvent event) {
        // Only a false flag acts: SleepingSceneModel.cleanData is given the current list, then the
        // list is rebuilt from the database; a true flag is ignored.
        if (!event.flag) {
            //本地删除
            SleepingSceneModel.cleanData(scenes);
            refreshScenes();
        }
    }

    @Override
    public void onPause() {
        // Stops the 30-second recheck loop and the network receiver so nothing refreshes while
        // paused; onResume starts both again.
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
        unregisterNetReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSceneList();
        registerNetReceiver();

    }

    /**
     * 更新scenes和adpater
     */
    private void updateAdapter() {
        // Passes the shared list itself, so later changes to scenes appear on the next adapter
        // notification.
        adapter.setListAll(scenes);
    }

    private void refreshSceneList() {
        // The key ends with the type, so "scene_list_refresh_time1" and "scene_list_refresh_time2"
        // throttle the nature and light tabs separately.
        long lastRefreshTime = SharePreferencesUtil.getLong(mContext, "scene_list_refresh_time" + sceneType);
        // limit 30 min refresh
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000 * 60 * 30) {
            // Math.abs also treats a stored time up to 30 minutes ahead of the clock as recent;
            // e.g. a refresh 10 minutes ago schedules a recheck every 30 seconds until 30 minutes
            // have passed, and then a request goes out.
            scheduleRefresh();
        } else {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                // The result comes back through sceneListListener for this sceneType: success
                // stores the refresh time, failure schedules another recheck.
                SceneListGetService.requestSceneList(mContext, sceneType);
            } else {
                scheduleRefresh();
            }
        }
    }

    /**
     * onItemClick calls it for scenes that are starting or downloading.
     */
    private void pauseDownload(SleepingSceneModel model) {
        SceneDataDownloadService.pauseDownload(mContext, model);
    }

    private void registerSceneSelectBus() {
        //选择场景后的响应
        RxBus.getInstance().register("selectScence", new Action1<SleepingSceneModel>() {
            @Override
            public void call(SleepingSceneModel model) {
                if (adapter == null) {
                    return;
                }
                if (model == null) {
                    return;
                }
                int currentSceneId = model.getSceneId();
                int currentSceneType = model.getSceneType();
                if (tabSelectCallback != null) {
                    tabSelectCallback.onScenceTabSelected(currentSceneType);
                }
                adapter.setSelectedSceneId(currentSceneId);

                //刷新界面
                if (scenes != null && scenes.size() > 0 && currentSceneType == sceneType) {
                    Iterator<SleepingSceneModel> it = scenes.iterator();
                    while (it.hasNext()) {
                        SleepingSceneModel scene = it.next();
                        if (scene.getSceneId() == currentSceneId) {
                            it.remove();
                        }
                    }
                    SleepingSceneModel currSceneModel = SleepingSceneProvider.getDownloadedScene(mContext, currentSceneId);
                    scenes.add(0, currSceneModel);
                    currentScene = currSceneModel;

                    mediaId = currentSceneId;
                    selectedSceneId = currentSceneId;
                    adapter.setSelectedSceneId(selectedSceneId);
                    adapter.setListAll(scenes);
                }
            }
        });
    }

    /**
     * New scenes are tracked in pendingSceneIds before the service starts; progress then comes
     * back through downloadCallback.
     */
    private void downloadScene(SleepingSceneModel model) {
        downloadPending = true;
        if (model.isNew()) {
            int sceneId = model.getSceneId();
            removePendingSceneId(sceneId);
            pendingSceneIds.add(sceneId);
        }
        SceneDataDownloadService.startDownload(mContext, model);
    }

    /**
     * 1.默认场景放在前面
     * 2.已下载的场景
     * 3.未下载的场景
     */
    private void buildSceneList() {
        // defaultScene is added even when the provider returned null.
        scenes.clear();
        //获取默认场景
        scenes.add(defaultScene);
        //获取已下载列表
        List<SleepingSceneModel> downloadScenes = queryDownloadedScenes();
        if (downloadScenes != null && downloadScenes.size() > 0) {
            //刷新本地列表状态（状态可能与Download service 不一致）
            List<DownloadTask> downloadTasks = DownLoaderManager.getInstance().getAllRequests();
            if (null != downloadTasks && downloadTasks.size() > 0) {
                // A downloaded row whose taskId matches no task is not added here, and if the
                // downloader has no tasks the downloaded section stays empty; e.g. rows A (task 3)
                // and B (task 9) with only task 3 known: A is checked, B is skipped.
                for (SleepingSceneModel model : downloadScenes) {
                    for (DownloadTask task : downloadTasks) {
                        if (task.getRowId() == model.getTaskId()) {
                            // For a task in NOTEXIST state a non-new row gets that status and zero
                            // progress and is saved, but it is not added in this pass.
                            if (task.getStatus() == DownLoaderManager.DownloadStatus.NOTEXIST.value()) {
                                if (!model.isNew()) {
                                    model.setStatue(task.getStatus());
                                    model.setProgress(0);
                                    model.save();
                                }
                            } else {
                                // Any other status: a non-new row takes the task's status and
                                // progress, is marked started and unchecked and saved; a new row
                                // keeps its stored values, but both are listed.
                                if (!model.isNew()) {
                                    model.setStatue(task.getStatus());
                                    model.setProgress(task.getProgress());
                                    model.setStartDownLoad(true);
                                    // 避免使用off app的时候，回到app为选中状态
                                    model.setCheck(false);
                                    model.save();
                                }
                                scenes.add(model);
                            }
                            // Dropping the matched task shortens the search for later rows; the
                            // break right after ends the inner loop before its iterator moves on
                            // the changed list.
                            downloadTasks.remove(task);
                            break;
                        }
                    }
                }
            }
        }

        // 刷新界面，插入木有下载的
        List<SleepingSceneModel> rScenes = queryUndownloadedScenes();
        if (rScenes != null && rScenes.size() > 0) {
            scenes.addAll(rScenes);
        }
    }

    /**
     * 从数据库重新组装列表，并把SharedPreferences中选择的场景放在第一个位置
     */
    private void reloadScenesWithSelection() {
        // Builds downloaded and undownloaded rows, then puts the stored selection (if it is of
        // this type) or the default scene first, and pushes the result to the adapter.
        List<SleepingSceneModel> downloadScenes = queryDownloadedScenes();
        scenes.clear();
        SleepingSceneModel savedScene = SleepingSceneCodec.decode(SharePreferencesUtil.getString(mContext, "scenceModel"));
        if (downloadScenes != null && downloadScenes.size() > 0) {
            for (SleepingSceneModel model : downloadScenes) {
                // The loop only looks for the row with the stored scene's id; when not opened from
                // home it re-encodes that row into "scenceModel", so the decode below reads the
                // fresh copy.
                if (savedScene == null || model == null || savedScene.getSceneId() != model.getSceneId()) {
                    continue;
                }
                if (!fromHome) {
                    SharePreferencesUtil.putString(mContext, "scenceModel", SleepingSceneCodec.encode(model));
                }
                break;
            }
            scenes.addAll(downloadScenes);
        }
        List<SleepingSceneModel> rScenes = queryUndownloadedScenes();
        if (rScenes != null && rScenes.size() > 0) {
            scenes.addAll(rScenes);
        }
        // Example: stored selection of this type with id 4: every entry with id 4 is removed and
        // the decoded model goes to index 0, leaving the default at index 1 unless its id is also
        // 4.
        scenes.add(0, defaultScene);
        SleepingSceneModel selectedScene = SleepingSceneCodec.decode(SharePreferencesUtil.getString(mContext, "scenceModel"));
        if (selectedScene != null && selectedScene.getSceneType() == sceneType) {
            Iterator<SleepingSceneModel> it = scenes.iterator();
            while (it.hasNext()) {
                if (it.next().getSceneId() == selectedScene.getSceneId()) {
                    it.remove();
                }
            }
            scenes.add(0, selectedScene);
        } else {
            // Remove-then-insert keeps a single default entry, placed at index 0.
            if (scenes.contains(defaultScene)) {
                scenes.remove(defaultScene);
            }
            scenes.add(0, defaultScene);
        }
        updateAdapter();
    }

    private List<SleepingSceneModel> queryDownloadedScenes() {
        // Rows of this type with isStartDownLoad 1 and statue 5, oldest saveTime first.
        return new Select()
                .from(SleepingSceneModel.class)
                .where("sceneType = ? and isStartDownLoad = ? and statue = ?", sceneType, 1, 5)
                .orderBy("saveTime")
                .execute();
    }

    private List<SleepingSceneModel> queryUndownloadedScenes() {
        // Statue must be one of the listed values; 5 is not among them, so a row with statue 5
        // only ever appears through queryDownloadedScenes.
        return new Select()
                .from(SleepingSceneModel.class)
                .where("sceneType = ? and statue in ('-1','0','1','2','3','4','6')", sceneType)
                .orderBy("priority asc")
                .execute();
    }

    /**
     * 继续未完成的下载，使用流量时先确认
     */
    private void resumeUnfinishedDownloads() {
        // Restarts each non-default listed scene whose status is DOWNLOADING or START; on Wi-Fi
        // each starts at once, on mobile data they are collected and started only from the
        // dialog's onCancelClick.
        if (scenes != null && scenes.size() > 0) {
            boolean onMobile = isOnMobileNetwork();
            if (onMobile) {
                if (pendingScenes == null) {
                    pendingScenes = new ArrayList<>();
                } else {
                    pendingScenes.clear();
                }
            }
            for (SleepingSceneModel model : scenes) {
                if (!model.isDefault() && (model.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()
                        || model.getStatue() == DownLoaderManager.DownloadStatus.START.value())) {
                    if (onMobile) {
                        pendingScenes.add(model);
                        continue;
                    }
                    downloadScene(model);
                }
            }
            // The dialog appears only if at least one scene was collected; onConfirmClick leaves
            // them unstarted.
            if (onMobile && pendingScenes.size() > 0) {
                showConfirmDialog(new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        for (SleepingSceneModel model : pendingScenes) {
                            downloadScene(model);
                        }
                    }

                    @Override
                    public void onConfirmClick(String... msg) {

                    }
                });
            }
        }
    }


    /**
     * 展示确认对话框
     */
    private void showConfirmDialog(BaseAbstractDialog.CommonDialogCallBack confirmCallback) {
        // One dialog is created lazily and reused, with its texts set only at creation; each call
        // replaces the callback, so the latest caller handles the buttons.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(mContext);
            confirmDialog.setTitle("提示");
            confirmDialog.setMessage("当前使用流量，是否继续下载？");
            confirmDialog.setCancleText("是");
            confirmDialog.setConfirmText("取消");
        }
        confirmDialog.setCommonDialogCallBack(confirmCallback);
        confirmDialog.show();
    }

    /**
     * 检测是否有足够的空间，目前始终返回true
     */
    private boolean hasEnoughMemory(long fileSize) {
        return true;
    }

    private void updateSceneState(SleepingSceneModel sceneModel, boolean updateAdapter) {
        // Nothing happens for a null model; otherwise the first listed scene with the same id
        // (possibly a different object) receives six download fields, and the adapter is notified
        // even when no entry matched.
        if (sceneModel != null) {
            SleepingSceneModel updateModel = null;
            for (int i = 0; i < scenes.size(); i++) {
                SleepingSceneModel scene = scenes.get(i);
                if (scene.getSceneId() == sceneModel.getSceneId()) {
                    updateModel = scene;
                    break;
                }
            }
            if (updateModel != null) {
                updateModel.setStartDownLoad(sceneModel.isStartDownLoad());
                updateModel.setTaskId(sceneModel.getTaskId());
                updateModel.setStatue(sceneModel.getStatue());
                updateModel.setProgress(sceneModel.getProgress());
                updateModel.setNew(sceneModel.isNew());
                updateModel.setRefreshScene(sceneModel.isRefreshScene());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择当前场景
     * 分2种情况：
     * 1.默认场景的选中，不需要判断(isDefault == true)
     * 2.isStartDownLoad == true && 完成 && 文件存在 才能选择（点击操作区分可以选择还是可以重新下载）
     */
    private void selectScene(SleepingSceneModel model) {
        // Example: a task with three paths, two of which exist on disk, gives canSelect false and
        // the scene_file_noexist toast; a missing task gives the same result.
        boolean canSelect = false;
        if (model.isDefault()) {
            canSelect = true;
        } else {
            DownloadTask task = DownLoaderManager.getInstance().getRequestById(model.getTaskId());
            if (task != null) {
                List<String> tmpFilePathList = DownLoaderManager.getInstance().splitUrlsPublic(task.getPaths());
                if (tmpFilePathList != null && tmpFilePathList.size() > 0) {
                    int existingFileCount = 0;
                    for (String filePath : tmpFilePathList) {
                        if (DownLoaderManager.getInstance().isFileExists(filePath)) {
                            existingFileCount++;
                        }
                    }
                    // Every listed path must exist; an empty or null path list leaves canSelect
                    // false.
                    canSelect = existingFileCount == tmpFilePathList.size() ? true : false;
                }
            }
        }
        if (!canSelect) {
            ToastHelper.showMessageRes(mContext, R.string.scene_file_noexist);
            return;
        }

        // Fields change now, while the grid is redrawn later.
        currentScene = model;

        mediaId = model.getSceneId();
        selectedSceneId = model.getSceneId();
        model.setFromHome(fromHome);
        // The adapter refresh runs after 1000 ms on a new Handler; it reads selectedSceneId when
        // it runs, so a later selection within that second wins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setSelectedSceneId(selectedSceneId);
                adapter.setListAll(scenes);
            }
        }, 1000);
        // Both keys are read later by initFragmentParams, reloadScenesWithSelection and
        // getCurrentSceneWithUrls.
        SharePreferencesUtil.putInt(mContext, "selectposition", model.getSceneId());
        SharePreferencesUtil.putString(mContext, "scenceModel", SleepingSceneCodec.encode(model));

        // From home the switch event is posted after 510 ms and this screen stays; otherwise the
        // event is posted at once, SleepingActivity is launched with -100, and the host activity
        // is finished.
        if (fromHome) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SceneDownloadHelper.postSceneSwitchEvent(true);
                }
            }, 510);
        } else {
            SceneDownloadHelper.postSceneSwitchEvent(false);
            SleepingActivity.launch(mContext, model, -100);
            getActivity().finish();
        }
        // Carries sceneType; every registered list, this one included, receives it in
        // selectFromActivity.
        EventBus.getDefault().post(new CounterEvent(sceneType));

    }

    /**
     * No thread mode is given, so delivery happens on the posting thread; the posts come from
     * selectScene, which runs from a grid tap.
     */
    @Subscribe
    public void onEventMainThread(CounterEvent message) {
        selectFromActivity(message);
    }

    /**
     * 其他类型的列表选择了场景时，重新设定本列表的选中项
     *
     * @param message
     */
    private void selectFromActivity(CounterEvent message) {
        // Only lists of a different type re-read the stored selection through SceneDownloadHelper;
        // the posting list already set its own.
        if (sceneType != message.count) {
            int lastSelect = SceneDownloadHelper.getSelectedSceneId(mContext);
            adapter.setSelectedSceneId(lastSelect);
        }
    }

    private void reportSceneClick(SleepingSceneModel model) {
        // onItemClick calls this before branching, so every tap is reported whatever happens next.
        HashMap<String, String> map = new HashMap<>();
        map.put("musicId", String.valueOf(model.getSceneId()));
        map.put("musicName", model.getSceneName());
        // Any other type reports nothing.
        if (sceneType == TYPE_NATURE) {
            map.put("selectScene", "Nature");
            //友盟统计
            MobclickAgent.onEvent(mContext, "HelpSleepScene_Nature_Onclick", map);
        } else if (sceneType == TYPE_LIGHT) {
            map.put("selectScene", "Light");
            //友盟统计
            MobclickAgent.onEvent(mContext, "HelpSleepScene_Light_Onclick", map);
        }
    }


    /**
     * 刷新下载过的
     */
    private void reloadDownloadedScenes() {
        // Started rows of this type, newest first, are checked against the downloader and saved;
        // the shown list and adapter are not touched.
        List<SleepingSceneModel> downloadedScenes = new Select()
                .from(SleepingSceneModel.class)
                .where("sceneType = ? and isStartDownLoad = ?", sceneType, true)
                .orderBy("saveTime desc")
                .execute();
        refreshDownloadStates(downloadedScenes);
    }

    /**
     * Posted by scheduleRefresh and removed in onPause; each run repeats the throttle check in
     * refreshSceneList.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSceneList();
        }
    };

    private void scheduleRefresh() {
        // Each call posts another run; removeCallbacks in onPause clears every pending one at
        // once.
        handler.postDelayed(refreshRunnable, 30 * 1000);
    }


    /**
     * 保证当前场景加上选中背景，重新放到列表第一位
     */
    private void resolveSelectedScene() {
        // A started listed scene with selectedSceneId becomes currentScene and moves to index 0;
        // without one, currentScene becomes the nature default on the nature tab and the nature
        // default on other tabs too; an empty list changes nothing.
        if (scenes != null && scenes.size() > 0) {
            boolean removeFlag = false;
            for (SleepingSceneModel sceneModel : scenes) {
                if (sceneModel != null && sceneModel.getSceneId() == selectedSceneId && sceneModel.isStartDownLoad()) {
                    if (sceneModel.isStartDownLoad()) {
                        removeFlag = true;
                        currentScene = sceneModel;
                        break;
                    } else {
                        selectedSceneId = defaultScene.getSceneId();
                        removeFlag = false;
                    }
                }
            }
            if (removeFlag && currentScene != null) {
                scenes.remove(currentScene);
                scenes.add(0, currentScene);
            } else {
                if (sceneType == TYPE_NATURE) {
                    currentScene = defaultScene;
                } else {
                    currentScene = SleepingSceneProvider.getDefaultScene(mContext, TYPE_NATURE);
                }
            }
        }
    }

    /**
     * Registered as the primary listener for sceneType; success replaces the whole list with the
     * default scene plus the server models as received, without the database merge.
     */
    private SceneListGetListenerManager.SceneListAllGetListener sceneListListener = new SceneListGetListenerManager.SceneListAllGetListener() {
        @Override
        public void success(List<SleepingSceneModel> netData) {
            Logc.debug(LOG_TAG, "SceneListAllGetListener success:" + netData);
            hideDialog();
            // The list is cleared in place, since the adapter holds the same object.
            if (!scenes.isEmpty())
                scenes.clear();
            scenes.add(defaultScene);
            scenes.addAll(netData);
            updateAdapter();
            //when refresh finish, update to current time
            SharePreferencesUtil.putLong(mContext, "scene_list_refresh_time" + sceneType, System.currentTimeMillis());
        }

        @Override
        public void failure(Throwable result) {
            Logc.debug(LOG_TAG, "SceneListAllGetListener failure:" + result);
            // The list stays unchanged; only a 30-second recheck is scheduled.
            hideDialog();
            // when failure, schedule another refresh
            scheduleRefresh();
        }
    };

    public boolean isSelectedInPending() {
        // True when the adapter's highlighted id belongs to a new scene whose download was started
        // from this fragment.
        if (pendingSceneIds != null && pendingSceneIds.contains(adapter.getSelectedSceneId())) {
            return true;
        }
        return false;
    }

    private void removePendingSceneId(int sceneId) {
        if (pendingSceneIds != null && pendingSceneIds.contains(sceneId)) {
            // Integer.valueOf makes remove match by value; remove(int) would treat the id as an
            // index.
            pendingSceneIds.remove(Integer.valueOf(sceneId));
        }
    }


    @Override
    public void onItemClick(View view, SleepingSceneModel sceneModel, int position) {
        reportSceneClick(sceneModel);
        if (sceneModel.isDefault()) {
            selectScene(sceneModel);
        } else if (sceneModel.isStartDownLoad()) {
            if (!sceneModel.isNew()) {
                if (sceneModel.getProgress() >= 100 && sceneModel.getStatue() == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                    //选择场景
                    selectScene(sceneModel);
                } else {
                    if (sceneModel.getStatue() == DownLoaderManager.DownloadStatus.START.value() || sceneModel.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
                        // 下载中 - 点击进度条暂停下载
                        pauseDownload(sceneModel);
                    } else if (sceneModel.getStatue() == DownLoaderManager.DownloadStatus.PAUSE.value() || sceneModel.getStatue() == DownLoaderManager.DownloadStatus.ERROR.value()) {
                        // 暂停 - 继续下载
                        startOrResumeDownload(sceneModel);
                    } else if (sceneModel.getStatue() == DownLoaderManager.DownloadStatus.NOTEXIST.value()) {
                        // 由于文件删除等未知因素，状态不一致 - 处理做重新下载处理
                        DownLoaderManager.getInstance().deleteById(sceneModel.getTaskId());
                        // Progress is zeroed only in memory after the task is dropped;
                        // startOrResumeDownload then runs the full set of checks.
                        sceneModel.setProgress(0);
                        startOrResumeDownload(sceneModel);
                    } else if (sceneModel.getStatue() == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                        //已下载完成，点击选择场景
                        selectScene(sceneModel);
                    }
                }
            } else {
                // New scenes skip the progress-100 test, so they are selected here only through
                // selectScene from other branches; a tap on a new scene never selects it.
                if (sceneModel.getStatue() == DownLoaderManager.DownloadStatus.START.value() || sceneModel.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
                    // 下载中 - 点击进度条暂停下载
                    pauseDownload(sceneModel);
                } else if (sceneModel.getStatue() == DownLoaderManager.DownloadStatus.PAUSE.value() || sceneModel.getStatue() == DownLoaderManager.DownloadStatus.ERROR.value()) {
                    // 暂停 - 继续下载
                    startOrResumeDownload(sceneModel);
                } else if (sceneModel.getStatue() == DownLoaderManager.DownloadStatus.NOTEXIST.value()) {
                    // 由于文件删除等未知因素，状态不一致 - 处理做重新下载处理
                    DownLoaderManager.getInstance().deleteById(sceneModel.getTaskId());
                    sceneModel.setProgress(0);
                    startOrResumeDownload(sceneModel);
                } else if (sceneModel.getNewStatus() == 1) {
                    //重新下载
                    downloadWithDialog(sceneModel, true);
                }
            }
        } else {
            // 开始下载
            startOrResumeDownload(sceneModel);
        }
    }

    private void startOrResumeDownload(SleepingSceneModel model) {
        // Passes isRedownload false, so no temp rows or tasks are deleted first.
        downloadWithDialog(model, false);
    }

    private void refreshDownloadStates(List<SleepingSceneModel> sceneModels) {
        // With a task, the row takes its status and is marked started; NOTEXIST zeroes progress
        // and saves without touching the check flag, other statuses copy progress and uncheck.
        // Without a task, only rows marked COMPLETE are reset to NOTEXIST, zero progress and not
        // started.
        if (sceneModels != null && sceneModels.size() > 0) {
            for (SleepingSceneModel model : sceneModels) {
                DownloadTask task = DownLoaderManager.getInstance().getRequestById(model.getTaskId());
                if (task != null) {
                    model.setStatue(task.getStatus());
                    model.setStartDownLoad(true);
                    if (task.getStatus() == DownLoaderManager.DownloadStatus.NOTEXIST.value()) {
                        model.setProgress(0);
                        model.save();
                        continue;
                    }
                    model.setProgress(task.getProgress());
                    model.setCheck(false);
                    model.save();
                } else {
                    if (model.getStatue() == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                        model.setStatue(DownLoaderManager.DownloadStatus.NOTEXIST.value());
                        model.setProgress(0);
                        model.setStartDownLoad(false);
                        model.save();
                    }
                }
            }
        }
    }

    /**
     * 检测并展示下载
     *
     * @param newScene
     */
    private void startDownloadWithToast(SleepingSceneModel newScene) {
        // downloadScene runs before save, so the service receives the model before its row is
        // written with START, checked, started and the new saveTime.
        ToastHelper.showMessage(mContext, getResources().getString(R.string.dp_scene_start_download));
        newScene.setStatue(DownLoaderManager.DownloadStatus.START.value());
        newScene.setCheck(true);
        newScene.setStartDownLoad(true);
        newScene.setSaveTime(System.currentTimeMillis());
        downloadScene(newScene);
        newScene.save();
    }

    private void downloadWithDialog(final SleepingSceneModel newScene, boolean isRedownload) {
        // Checks run in order and the first failure shows its toast and stops: three or more
        // download groups, space, URL suffixes, then network; e.g. three groups running gives
        // max_down_size and nothing else.
        if (DownLoaderManager.getInstance().getGroupCount() >= 3) {
            ToastHelper.showMessageRes(mContext, R.string.max_down_size);
            return;
        }
        if (!hasEnoughMemory(newScene.getTotalSize())) {
            ToastHelper.showMessageRes(mContext, R.string.memory_not_enough);
            return;
        }
        if (!hasAllResources(newScene)) {
            ToastHelper.showMessageRes(mContext, R.string.error_format);
            return;
        }

        // Without a network only a toast is shown; no redownload cleanup happens.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastHelper.showMessage(mContext, getResources().getString(R.string.no_network));
        } else {
            if (isRedownload) {
                // This cleanup runs before the mobile-data dialog, so closing the dialog without
                // starting leaves the temp rows and task already deleted.
                new Delete().from(TempSceneModel.class).where("sceneId = ? ", newScene.getSceneId()).execute();
                DownLoaderManager.getInstance().deleteById(newScene.getTaskId());
                newScene.setProgress(0);
                newScene.setNewStatus(0);
            }

            // On mobile data the download starts only from onCancelClick; onConfirmClick does
            // nothing.
            if (isOnMobileNetwork()) {
                showConfirmDialog(new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onConfirmClick(String... msg) {

                    }

                    @Override
                    public void onCancelClick() {
                        startDownloadWithToast(newScene);
                    }
                });
            } else {
                startDownloadWithToast(newScene);
            }
        }
    }

    private boolean hasAllResources(SleepingSceneModel model) {
        // An empty URL passes; a non-empty one must end with a suffix from its group: audio for
        // alpha, audio and voice, image for both pictures, video for the video URL.
        String alphaUrl = model.getAlphaUrl();
        boolean alphaValid = !TextUtil.isTextEmpty(alphaUrl) ? endsWithAnySuffix(alphaUrl, DolphinConstant.AUDIO_SUFFIXES) : true;
        String audioUrl = model.getAudioUrl();
        boolean audioValid = !TextUtil.isTextEmpty(audioUrl) ? endsWithAnySuffix(audioUrl, DolphinConstant.AUDIO_SUFFIXES) : true;
        boolean audioPictureValid = !TextUtil.isTextEmpty(model.getAudioPictureUrl())
                ? endsWithAnySuffix(model.getAudioPictureUrl(), DolphinConstant.IMAGE_SUFFIXES) : true;
        boolean videoPictureValid = !TextUtil.isTextEmpty(model.getVideoPictureUrl())
                ? endsWithAnySuffix(model.getVideoPictureUrl(), DolphinConstant.IMAGE_SUFFIXES) : true;
        boolean voiceValid = !TextUtil.isTextEmpty(model.getVoiceUrl())
                ? endsWithAnySuffix(model.getVoiceUrl(), DolphinConstant.AUDIO_SUFFIXES) : true;
        boolean videoValid = !TextUtil.isTextEmpty(model.getVideoUrl())
                ? endsWithAnySuffix(model.getVideoUrl(), DolphinConstant.VIDEO_SUFFIXES) : true;
        return alphaValid && audioValid && audioPictureValid && videoPictureValid && voiceValid && videoValid;
    }

    private boolean endsWithAnySuffix(String url, String[] suffixList) {
        // A null or empty suffix list accepts any URL; the URL is trimmed but endsWith is
        // case-sensitive, so with a list holding only ".mp3", "a.MP3" fails.
        if (suffixList == null || suffixList.length == 0) {
            return true;
        } else {
            for (String suffix : suffixList) {
                if (url.trim().endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 修改场景列表状态
     * 根据sceneType 从数据库查询出已下载好的场景列表，服务器数据为targetList
     * 1.数据库中没有，先存起来
     * 2.数据库中有了，判断时间出来，需要更新，更新下
     * <p/>
     * sceneType 要从数库查出来
     *
     * @param targetList
     */
    private List<SleepingSceneModel> syncSceneListWithDb(List<SleepingSceneModel> targetList) {
        // Merges the server list into the stored rows of this type: local download state is copied
        // onto server models, newer versions are marked new, and rows no longer on the server are
        // deleted with their tasks.
        boolean isExpire = false;
        // Without setTransactionSuccessful, the endTransaction in finally discards all changes.
        ActiveAndroid.beginTransaction();
        try {
            List<SleepingSceneModel> appList = new Select()
                    .from(SleepingSceneModel.class)
                    .where("sceneType = ? ", sceneType)
                    .orderBy("saveTime desc")
                    .execute();
            // A null or empty server list deletes every local row's task and all rows of this
            // type.
            if (targetList == null || targetList.size() == 0) {
                if (appList != null && appList.size() > 0) {
                    for (SleepingSceneModel sceneModel : appList) {
                        DownLoaderManager.getInstance().deleteById(sceneModel.getTaskId());
                    }
                    new Delete().
                            from(SleepingSceneModel.class).
                            where("sceneType = ? ", sceneType).execute();
                }
            } else {
                // With no local rows, only targets with publish status "1" are saved, stamped with
                // the current time.
                if (appList == null || appList.size() == 0) {
                    for (SleepingSceneModel target : targetList) {
                        if (TextUtils.equals(target.getPublishStatus(), "1")) {
                            target.setSaveTime(System.currentTimeMillis());
                            target.save();
                        }
                    }
                } else {
                    //取出内存中需要的值给服务器获取的sceneModel
                    for (SleepingSceneModel target : targetList) {
                        // Each server model inherits status, progress, started and check flags,
                        // task id and new flag from the local row with the same id.
                        int targetId = target.getSceneId();
                        String publishStatus = target.getPublishStatus();
                        for (SleepingSceneModel source : appList) {
                            if (source.getSceneId() == targetId) {
                                target.setStatue(source.getStatue());
                                target.setProgress(source.getProgress());
                                target.setStartDownLoad(source.isStartDownLoad());
                                target.setCheck(source.isCheck());
                                target.setSaveTime(System.currentTimeMillis());
                                target.setTaskId(source.getTaskId());
                                target.setNew(source.isNew());
                                // A started local row with an older updateTime than the server's
                                // marks a published target new with zero progress, and saves the
                                // old row's URLs once into TempSceneModel.
                                if (source.isStartDownLoad() && ChineseDateTimeUtils.isFirstDateTimeAfter(target.getUpdateTime(), source.getUpdateTime())) {
                                    if ("1".equals(publishStatus)) {
                                        target.setNew(true);
                                        target.setProgress(0);
                                        target.setTaskId(source.getTaskId());

                                        boolean hasModel = new Select()
                                                .from(TempSceneModel.class)
                                                .where("sceneId = ?", source.getSceneId())
                                                .exists();
                                        if (!hasModel) {
                                            TempSceneModel tempSceneModel = new TempSceneModel();

                                            tempSceneModel.setSceneId(source.getSceneId());
                                            tempSceneModel.setAudioUrl(source.getAudioUrl());
                                            tempSceneModel.setAudioPictureUrl(source.getAudioPictureUrl());
                                            tempSceneModel.setVideoUrl(source.getVideoUrl());
                                            tempSceneModel.setVideoPictureUrl(source.getVideoPictureUrl());
                                            tempSceneModel.setAlphaUrl(source.getAlphaUrl());
                                            tempSceneModel.setVoiceUrl(source.getVoiceUrl());
                                            tempSceneModel.save();
                                        }
                                    }
                                }

                                // The local row is deleted once its state is copied; the server
                                // model is saved below in its place when kept.
                                source.delete();

                            }
                        }

                        // Saved when published, or unpublished ("0") and complete; any other
                        // target is not saved, and since its local row was already deleted, it
                        // leaves the database.
                        boolean platInactive = "0".equals(publishStatus) && DownLoaderManager.DownloadStatus.COMPLETE.value() == target.getStatue();
                        //如果平台下架了需要更新状态
                        if ("1".equals(publishStatus) || platInactive) {
                            target.save();
                        }

                    }

                    // Rows of this type whose ids are absent from the server list lose their task
                    // and row.
                    List<SleepingSceneModel> lastAppList = new Select()
                            .from(SleepingSceneModel.class)
                            .where("sceneType = ? ", sceneType)
                            .orderBy("saveTime desc")
                            .execute();
                    //删除本地资源文件
                    for (SleepingSceneModel sceneModel : lastAppList) {
                        int sourceId = sceneModel.getSceneId();
                        boolean isSource = false;
                        for (SleepingSceneModel target : targetList) {
                            if (sourceId == target.getSceneId()) {
                                isSource = true;
                                break;
                            }
                        }
                        if (!isSource) {
                            DownLoaderManager.getInstance().deleteById(sceneModel.getTaskId());
                            sceneModel.delete();
                        }
                    }
                    // The remaining started rows are checked against the downloader inside the
                    // same transaction.
                    reloadDownloadedScenes();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            isExpire = true;
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();

        }
        List<SleepingSceneModel> returnList = new ArrayList<>();
        // After an exception the unmerged server models with publish status "1" are returned.
        if (isExpire) {
            if (targetList != null && targetList.size() > 0) {
                for (SleepingSceneModel target : targetList) {
                    if (TextUtils.equals(target.getPublishStatus(), "1")) {
                        returnList.add(target);
                    }
                }
            }
        } else {
            //组装数据
            List<SleepingSceneModel> downloadScenes = queryDownloadedScenes();
            List<SleepingSceneModel> rScenes = queryUndownloadedScenes();
            if (downloadScenes != null && downloadScenes.size() > 0) {
                returnList.addAll(downloadScenes);
            }
            if (rScenes != null && rScenes.size() > 0) {
                returnList.addAll(rScenes);
            }
            for (SleepingSceneModel model : returnList) {
                if (model.isNew()) {
                    model.setNewStatus(1);
                }
            }
        }
        return returnList;
    }

    public SlideDownBehavior getSlideDownBehavior() {
        return slideDownBehavior;
    }

    public void setAdapterSelection(int sceneId) {
        // Does nothing before initFragmentView has created the adapter.
        if (adapter != null) {
            adapter.setSelectedSceneId(sceneId);
        }
    }

    public SleepingSceneModel getCurrentSceneWithUrls() {
        // The stored "scenceModel" wins; the currentScene field is the fallback when nothing
        // decodes.
        SleepingSceneModel currentScene = null;
        if (mContext != null) {
            currentScene = SleepingSceneCodec.decode(SharePreferencesUtil.getString(mContext, "scenceModel"));
        }
        if(currentScene == null) {
            currentScene = this.currentScene;
        }
        if (currentScene != null) {
            TempSceneModel tempSceneModel = new Select()
                    .from(TempSceneModel.class)
                    .where("sceneId = ? ", currentScene.getSceneId())
                    .executeSingle();
            // TempSceneModel rows hold URLs copied in syncSceneListWithDb from the local row
            // before a newer server version replaced it, so the returned scene carries those
            // earlier URLs; on the fallback path this changes the currentScene field itself.
            if (tempSceneModel != null && tempSceneModel.getSceneId() > 0) {
                currentScene.setVideoUrl(tempSceneModel.getVideoUrl());
                currentScene.setVideoPictureUrl(tempSceneModel.getVideoPictureUrl());
                currentScene.setAudioUrl(tempSceneModel.getAudioUrl());
                currentScene.setAudioPictureUrl(tempSceneModel.getAudioPictureUrl());
                currentScene.setAlphaUrl(tempSceneModel.getAlphaUrl());
                currentScene.setVoiceUrl(tempSceneModel.getVoiceUrl());
            }
        }
        return currentScene;
    }

    public SceneListAdapter getAdapter() {
        return adapter;
    }

    /**
     * 注册网络状态监听
     */
    public void registerNetReceiver() {
        // A new receiver is made on each call at top priority; NET_NO is ignored, and any other
        // status reruns refreshSceneList, still under the 30-minute throttle.
        netStatusReceiver = new NetStatusChangeReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mIntentFilter.setPriority(Integer.MAX_VALUE);
        netStatusReceiver.setNetStatusListener(new NetStatusChangeReceiver.INetStatus() {
            @Override
            public void netStatus(NetStatusChangeReceiver.NetStatus status) {
                if (status == NetStatusChangeReceiver.NetStatus.NET_NO) {
                    return;
                }
                Logc.debug("NetStatusChangeReceiver", "NetStatusChangeReceiver network is connect");
                refreshSceneList();
            }
        });
        NetStatusChangeReceiver.register(mContext, netStatusReceiver);
    }

    public void unregisterNetReceiver() {
        // Unregisters the instance from the latest registerNetReceiver; onPause calls this after
        // onResume registered it.
        NetStatusChangeReceiver.unregister(mContext, netStatusReceiver);
    }

    public static SelectSceneFragment newInstance(String description, int type, boolean fromHome, int scheduleId) {
        // Writes the arguments read by initFragmentParams; no "mediaId" key is written here, so
        // mediaId defaults to the stored selection.
        SelectSceneFragment fragment = new SelectSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        bundle.putInt("type", type);
        bundle.putBoolean("fromHome", fromHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTabSelectCallback(IScenceTabSelectCallback tabSelectCallback) {
        // Read only in the "selectScence" RxBus handler.
        this.tabSelectCallback = tabSelectCallback;
    }

    public void unregisterSelectBus() {
        // Removes the subscription by the same key registerSceneSelectBus used.
        RxBus.getInstance().unregister("selectScence");
    }
}
