/*
 * Hosts the scene picker as two tabs, a nature list and a light list, each a SelectSceneFragment
 * shown in a ViewPager that is linked to a TabLayout. The launch arguments (mediaId, fromHome) are
 * passed down to both tabs and decide which tab opens first. Touch events from the SlidingUpLayout
 * are forwarded to an external listener. Whether the layout intercepts a drag is decided by the
 * tab on screen. Confirming a pick checks that a downloaded scene's files are on disk, saves the
 * scene id, then closes the page or the activity. A network receiver stops all downloads when the
 * connection leaves Wi-Fi and redraws the current tab's list.
 */
package com.calsalio.sleep.dolphin.component.scene.fragment;

import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalrivia.library.basecore.widget.CustomTitle;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.LocalReceiverHub;
import com.calsalio.communitybase.SceneListAdapter;
import com.calsalio.communitybase.SleepingSceneCodec;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.SceneFragmentPagerAdapter;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.biz.api.SleepTimeLabelModel;
import com.calsalio.sleep.dolphin.biz.presenter.SleepingPresenter;
import com.calsalio.sleep.dolphin.component.scene.callback.IPageScrolled;
import com.calsalio.sleep.dolphin.component.scene.callback.IScenceTabSelectCallback;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.view.IInterceptChecker;
import com.calsalio.sleep.dolphin.component.scene.view.SceneWidgetView2;
import com.calsalio.sleep.dolphin.component.scene.view.SlidingUpLayout;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;

import java.util.ArrayList;
import java.util.List;

public class SelectSenceWrapFragment extends DolphinBaseFragment<SleepingPresenter, SleepTimeLabelModel> implements SleepingPresenter.View, IInterceptChecker, IScenceTabSelectCallback, SlidingUpLayout.SlideListener {


    private CustomTitle title;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * -1 means no mediaId argument was supplied; onResume and onTabSelected both branch on this
     * sentinel.
     */
    private int mediaId = -1;
    private NetStatusChangeReceiver netStatusReceiver;
    /**
     * Defaults to true, so a fragment created without arguments acts as if it was opened from the
     * home page.
     */
    private boolean fromHome = true;

    /**
     * Position in this list equals tab position (0 nature, 1 light), which is why every lookup
     * indexes it with getSelectedTabPosition().
     */
    private List<SelectSceneFragment> sceneFragments;

    /**
     * With a bundle, a missing "fromHome" key reads as false (Bundle.getBoolean default); without
     * a bundle, fromHome keeps its field default of true.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaId = getArguments().getInt("mediaId", -1);
            fromHome = getArguments().getBoolean("fromHome");
        } else {
            mediaId = -1;
        }
    }

    /**
     * When this returns false, initFragmentView gives the sliding layout a fallback background
     * drawable.
     */
    private boolean isSceneWidgetShown() {
        return SceneWidgetView2.isAndroidNOrAbove();
    }

    /**
     * Runs from the title's back icon. A tab must already be selected, because the selected
     * position indexes sceneFragments directly.
     */
    private void confirmSelection() {
        SelectSceneFragment selectScenceFragment = sceneFragments.get(tabLayout.getSelectedTabPosition());
        if (null == selectScenceFragment)
            return;
        if (selectScenceFragment.isSelectedInPending()) {
            ToastHelper.showMessageRes(mContext, R.string.tip_scence_updating);
            return;
        }

        SleepingSceneModel currentSceneModel = selectScenceFragment.getCurrentSceneWithUrls();
        if (null != currentSceneModel && !currentSceneModel.isDefault()) {
            // every file of a completed download must still exist on disk
            boolean isFileExists = false;
            // A non-default scene counts as playable only if its download task exists and is
            // COMPLETE; a missing task, another status, or an empty path list all lead to the
            // "file missing" toast.
            DownloadTask downloadTask = DownLoaderManager.getInstance().getRequestById(currentSceneModel.getTaskId());
            if (null != downloadTask && downloadTask.getStatus() == DownLoaderManager.DownloadStatus.COMPLETE.value()) {
                String mFilePath = downloadTask.getFilePath();
                List<String> mFilePaths = DownLoaderManager.getInstance().splitUrlsPublic(mFilePath);
                if (null != mFilePaths && mFilePaths.size() > 0) {
                    int existPaths = 0;
                    for (String value : mFilePaths) {
                        if (DownLoaderManager.getInstance().isFileExists(value))
                            ++existPaths;
                    }
                    // Example: the task path splits into 3 files and 2 are on disk, so existPaths
                    // is 2, not 3, and the selection is refused.
                    if (existPaths == mFilePaths.size())
                        isFileExists = true;
                }
            }
            if (!isFileExists) {
                ToastHelper.showMessageRes(mContext, R.string.scene_file_noexist);
                return;
            }

        }

        // No current scene on the tab falls back to the provider's default scene, so the steps
        // below always have a model.
        if (currentSceneModel == null)
            currentSceneModel = SleepingSceneProvider.getDefaultScene(mContext, 1);


        currentSceneModel.setFromHome(fromHome);

        // The chosen scene id is stored under "selectposition" before the page closes.
        SharePreferencesUtil.putInt(mContext, "selectposition", currentSceneModel.getSceneId());

        // From home, the owner closes the sliding page through pageScrolledListener (nothing
        // happens if it is unset); otherwise the hosting activity is finished.
        if (fromHome) {
            if (pageScrolledListener != null)
                pageScrolledListener.closePage();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_scene;
    }

    @Override
    protected void initFragmentParams() {
        // The receiver has to exist before onDestroy, because unregisterNetReceiver dereferences
        // it without a check.
        registerNetReceiver();

        // Must run before createTabFragment, which passes fromHome and mediaId into each tab.
        loadArguments();

        sceneFragments = new ArrayList<>();

        final SelectSceneFragment selectScenceFragment1 = createTabFragment(0);
        selectScenceFragment1.setTabSelectCallback(this);
        final SelectSceneFragment selectScenceFragment2 = createTabFragment(1);
        selectScenceFragment2.setTabSelectCallback(this);
        sceneFragments.add(selectScenceFragment1);
        sceneFragments.add(selectScenceFragment2);
        // Uses viewPager and tabLayout, so initFragmentView must already have bound them; tab
        // titles come from R.array.tab_title in list order.
        viewPager.setAdapter(new SceneFragmentPagerAdapter(getChildFragmentManager(),
                sceneFragments, getResources().getStringArray(R.array.tab_title)));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initFragmentView(View view) {
        // Binds the views that initFragmentParams, onResume and the listeners use later.
        title = (CustomTitle) view.findViewById(R.id.ct_selectscene_title);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_selectscene_tab);
        viewPager = (ViewPager) view.findViewById(R.id.vp_selectscene_content);

        slidingLayout = (SlidingUpLayout) view.findViewById(R.id.scence_sliding_root);
        // This fragment acts as both the intercept checker and the slide listener, so the layout's
        // decisions and events pass through the methods below.
        slidingLayout.setInterceptChecker(this);
        slidingLayout.setSlideListener(this);
        if (!isSceneWidgetShown()) {
            slidingLayout.setBackground(getResources().getDrawable(R.drawable.ic_scene_fragment_scene_list_bg2));
        }

        title.setTitle("");
        // parseColor reads eight hex digits as AARRGGBB, so the leading 00 alpha makes the title
        // bar fully transparent.
        title.setBackgroundColor(Color.parseColor("#000356b4"));
        // The back icon does not just go back: it runs confirmSelection, which may refuse and keep
        // the page open.
        title.setBack(R.drawable.icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        title.getLeftIv().setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SelectSceneFragment selectScenceFragment = sceneFragments.get(tabLayout.getSelectedTabPosition());
                if (null != selectScenceFragment && null != selectScenceFragment.getSlideDownBehavior()) {
                    // Only when the caller passed a mediaId is the selected tab's slide-down
                    // behavior set to not-on-top.
                    if (mediaId != -1) {
                        selectScenceFragment.getSlideDownBehavior().setOnTop(false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean checkIfIntercept() {
        // Defers to the selected tab's own check; returns false before the tab list is built or
        // when it is empty.
        if (null != sceneFragments && sceneFragments.size() > 0) {

            int position = getTabLayout().getSelectedTabPosition();
            SelectSceneFragment selectScenceFragment = sceneFragments.get(position);
            if (null != selectScenceFragment) {

                return selectScenceFragment.checkIfIntercept();
            }
        }

        return false;
    }

    @Override
    public void onActionDown(MotionEvent ev) {
        // The three touch callbacks forward to the listener set through setSlideListener, and do
        // nothing if none is set.
        if (slideListener != null) {
            slideListener.onActionDown(ev);
        }
    }

    @Override
    public void onActionMove(MotionEvent ev) {
        if (slideListener != null) {
            slideListener.onActionMove(ev);
        }
    }

    @Override
    public void onActionUp(MotionEvent ev) {
        if (slideListener != null) {
            slideListener.onActionUp(ev);
        }
    }

    /**
     * Required by SleepingPresenter.View; this screen takes no action on any of these presenter
     * results.
     */
    @Override
    public void setTimeSuccess(String message) {

    }

    @Override
    public void setTimeFailure(String message, Throwable e) {
    }

    @Override
    public void getUserLabelSuccess(List<LocalLabelBean> list) {
    }

    @Override
    public void getUserLabelFailure(Throwable e) {
    }

    @Override
    public void refreshTags(List<LabelBean> bean) {
    }

    @Override
    public void refreshTagFailure(Throwable e) {
    }

    @Override
    public void setDataSuccess(boolean iSyn, String notice) {
    }

    @Override
    public void setDataFailure(Throwable e, LocalLabelBean require) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so the receiver stays live for the whole fragment
        // lifetime.
        unregisterNetReceiver();
        Logc.debug("fragment:SelectWrapFrament.onDestroy");
    }

    /**
     * Requires a prior registerNetReceiver call, since netStatusReceiver is used without a null
     * check and then cleared.
     */
    public void unregisterNetReceiver() {
        LocalReceiverHub.getInstance(mContext).unregisterReceiver(netStatusReceiver);
        netStatusReceiver.release();
        netStatusReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a known mediaId, the tab comes from the stored "scenceModel" scene type; a
        // missing model counts as type 1.
        if (mediaId != SleepingSceneProvider.SCENE_ID_PRIMARY && mediaId != SleepingSceneProvider.SCENE_ID_SECONDARY) {
            SleepingSceneModel primarySceneModel = SleepingSceneCodec.decode(SharePreferencesUtil.getString(mContext, "scenceModel"));
            int sceneType = null != primarySceneModel ? primarySceneModel.getSceneType() : 1;
            // Type is shifted to zero-based and capped at tab 1. Examples: type 1 gives tab 0,
            // type 2 gives tab 1, type 3 gives 2 and is capped to tab 1, type 0 gives -1 and keeps
            // tab 0.
            sceneType = sceneType - 1;
            int index = 0;
            if (sceneType >= 0) {
                index = sceneType > 1 ? 1 : sceneType;
            }
            tabLayout.getTabAt(index).select();
        } else {
            int defaultTabSelectedPosiiton = 0;
            // SCENE_ID_PRIMARY opens tab 0 and SCENE_ID_SECONDARY opens tab 1.
            if (mediaId != SleepingSceneProvider.SCENE_ID_PRIMARY) {
                defaultTabSelectedPosiiton = 1;
            }
            tabLayout.getTabAt(defaultTabSelectedPosiiton).select();
        }
    }

    @Override
    public void onScenceTabSelected(int sceneType) {
        // Any other type falls back to tab 0.
        int index = 0;
        if (sceneType == SelectSceneFragment.TYPE_NATURE) {
            index = 0;
        } else if (sceneType == SelectSceneFragment.TYPE_LIGHT) {
            index = 1;
        }
        // Guards against a callback from a tab before initFragmentView has bound the TabLayout.
        if (tabLayout != null) {
            tabLayout.getTabAt(index).select();
        }
    }

    /**
     * Index 0 builds the nature tab; any other index builds the light tab.
     */
    private SelectSceneFragment createTabFragment(int index) {
        if (index == 0) {
            return SelectSceneFragment.newInstance(getResources().getString(R.string.scene_nature), SelectSceneFragment.TYPE_NATURE, fromHome, mediaId);
        } else {
            return SelectSceneFragment.newInstance(getResources().getString(R.string.scene_light), SelectSceneFragment.TYPE_LIGHT, fromHome, mediaId);
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    private IInterceptChecker interceptChecker;
    /**
     * Used only by confirmSelection when the page was opened from home.
     */
    private IPageScrolled pageScrolledListener;
    private SlidingUpLayout slidingLayout;
    /**
     * Receives the touch events forwarded by onActionDown, onActionMove and onActionUp.
     */
    private SlidingUpLayout.SlideListener slideListener;

    public void setInterceptChecker2(IInterceptChecker checker) {
        this.interceptChecker = checker;
    }

    public void setPageScrolledListener(IPageScrolled listener) {
        pageScrolledListener = listener;
    }

    /**
     * Ignored until initFragmentView has bound slidingLayout.
     */
    public void setScrollOffset(float offset) {
        if (slidingLayout != null) {
            slidingLayout.setScrollYDis(offset);
        }
    }

    public void setSlideListener(SlidingUpLayout.SlideListener listener) {
        this.slideListener = listener;
    }

    /**
     * pauseFragments and resumeFragments fan out to every tab, not just the visible one.
     */
    public void pauseFragments() {
        if (sceneFragments != null) {
            if (sceneFragments.size() > 0) {
                for (SelectSceneFragment currentFragment : sceneFragments) {
                    currentFragment.unregisterSelectBus();
                }
            }
        }
    }

    public void resumeFragments() {
        if (sceneFragments != null) {
            if (sceneFragments.size() > 0) {
                for (SelectSceneFragment currentFragment : sceneFragments) {
                    currentFragment.onReselect();
                }
            }
        }
    }

    public void registerNetReceiver() {
        netStatusReceiver = new NetStatusChangeReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Integer.MAX_VALUE is the highest priority an IntentFilter accepts.
        filter1.setPriority(Integer.MAX_VALUE);
        LocalReceiverHub.getInstance(mContext).registerReceiver(netStatusReceiver, filter1);
        netStatusReceiver.setNetStatusListener(
                new NetStatusChangeReceiver.INetStatus() {
                    @Override
                    public void netStatus(NetStatusChangeReceiver.NetStatus status) {
                        // The selected tab's model and adapter are read before the status check,
                        // so a null fragment leaves both null and skips the redraw below.
                        SelectSceneFragment selectScenceFragment = sceneFragments.get(tabLayout.getSelectedTabPosition());
                        boolean wifiOn;
                        SleepingSceneModel model = null;
                        if (null != selectScenceFragment)
                            model = selectScenceFragment.getCurrentSceneWithUrls();
                        SceneListAdapter adapter = null;
                        if (null != selectScenceFragment)
                            adapter = selectScenceFragment.getAdapter();
                        // No network changes nothing; any connection other than Wi-Fi also stops
                        // every active download.
                        if (status == NetStatusChangeReceiver.NetStatus.NET_NO)
                            return;
                        else if (status == NetStatusChangeReceiver.NetStatus.NET_WIFI)
                            wifiOn = true;
                        else {
                            wifiOn = false;
                            DownLoaderManager.getInstance().stopAll();
                        }

                        // The adapter is switched to the new Wi-Fi mode only when the tab has both
                        // a current scene and an adapter.
                        if (null != model && null != adapter) {
                            adapter.setWifiMode(wifiOn);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    /**
     * Both keys are always written here, so loadArguments reads real values rather than its
     * fallbacks.
     */
    public static SelectSenceWrapFragment newInstance(int mediaId, boolean fromHome) {
        SelectSenceWrapFragment selectSenceWrapFragment = new SelectSenceWrapFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mediaId", mediaId);
        bundle.putBoolean("fromHome", fromHome);
        selectSenceWrapFragment.setArguments(bundle);
        return selectSenceWrapFragment;
    }
}
