/*
 * Shows the user's bound devices in a pull-to-refresh list that reloads from the server on every
 * resume and on every pull. Tapping a row maps the device's type and subtype ids to one of several
 * navigation targets. When fromMenu is false, the content opens and closes with a circular reveal
 * centred on the add-device button, coordinated with TransitionManager. Otherwise the content
 * shows at once and back works normally. The add button starts device binding through a service
 * looked up in LibraryRegistry.
 */
package com.calsalio.sleepdevlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.DeviceIntercepter;
import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.commonservices.callback.DevServices_Native;
import com.calsalio.communitybase.DevServicesProvider;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.service.AutowiredService;
import com.calsalio.library.bind.ui.IBindUIService;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.log.Logc;
import com.calsalio.router.annotion.anno.Autowired;
import com.calsalio.router.annotion.anno.RouteNode;
import com.calsalio.router.annotion.service.JsonService;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.sleepdevlib.view.transitioncontroller.CircularRevealUtil;
import com.calsalio.sleepdevlib.view.transitioncontroller.TransitionCustomListener;
import com.calsalio.sleepdevlib.view.transitioncontroller.TransitionManager;

import java.util.ArrayList;
import java.util.List;

@RouteNode(path = "/devListActivity", desc = "设备列表界面")
public class DeviceListActivity extends DolphinBaseActivity {
    private PullToRefreshListView deviceListView;
    private TextView emptyView;
    private ImageView addDeviceButton;
    private static final String DEVICE_BEAN_KEY = "devicebean";
    private DeviceListAdapter adapter;
    /**
     * Holds the rows being shown. Item clicks index into it, so it is kept as the same list object
     * the adapter displays.
     */
    private List<DeviceBean> deviceList = new ArrayList<>();
    private RelativeLayout contentLayout;
    /**
     * Defaults to true and is overwritten from the "isFromMenu" intent extra during autowiring.
     */
    @Autowired(name = "isFromMenu")
    boolean fromMenu = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Autowiring runs before super.onCreate, so fromMenu already holds the intent value when
        // the base setup runs.
        AutowiredService.Factory.getInstance().create().autowire(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the old rows stay on screen and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            getDeviceList();
        } else {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.network_unavailable));
        }
    }

    private void getDeviceList() {
        DeviceManager.getInstance().getServerDeviceList().subscribe(new BaseSubscriber<List<DeviceBean>>(mContext) {
            @Override
            public void success(List<DeviceBean> devices) {
                // Stops the refresh indicator in both outcomes, including loads started from
                // onResume rather than a pull.
                deviceListView.onRefreshComplete();

                // A null result and an empty result are both treated as having no devices.
                if (null != devices && devices.size() > 0) {
                    // deviceList and the adapter now share the server's list, so click positions
                    // match the displayed rows.
                    deviceList = devices;
                    adapter.setDevices(devices);
                    emptyView.setVisibility(View.GONE);
                } else {
                    // Clears the list in place and hands the same object to the adapter, which
                    // keeps the two in step.
                    deviceList.clear();
                    adapter.setDevices(deviceList);
                    emptyView.setText("还没有绑定设备，请点击右上角添加");
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void failure(Throwable e) {
                deviceListView.onRefreshComplete();
                ToastUtil.showToast(DeviceListActivity.this.mContext, "获取数据失败");
            }
        });
    }

    @Override
    protected void initParams() {
        adapter = new DeviceListAdapter(mContext);
        // Relies on attachWidget having already assigned deviceListView.
        deviceListView.setAdapter(adapter);

        // When not opened from the menu, the content becomes visible only when openWithReveal's
        // animation starts, after the enter transition ends.
        if (!fromMenu) {
            TransitionManager.getInstance().setTransitionListener(new TransitionCustomListener() {
                @Override
                public void onTransitionEnd(Animator animator) {
                    openWithReveal();
                }

                @Override
                public void onTransitionCancel(Animator animator) {

                }

                @Override
                public void onTransitionStart(Animator animator) {

                }
            });
            TransitionManager.getInstance().startTransition(this, getIntent());
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows how the screen was opened: a normal finish from the menu, or a reverse
        // reveal otherwise.
        if (fromMenu) {
            super.onBackPressed();
        } else {
            closeWithReveal();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            onBackPressed();

        } else if (i == R.id.iv_add_dev) {
            // Binding is started only when a network is available.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                startDeviceBind();
            } else {
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.network_unavailable));
            }

        }
    }

    @Override
    protected int getLayoutId() {
        // Called while the layout id is requested, so the title is removed before the layout is
        // used.
        removeTitle();
        return R.layout.beltble_activity_device_list;
    }

    @Override
    protected void attachWidget() {
        View statusView = findViewById(R.id.view_stutas);

        // The status-bar placeholder is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
        }

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        deviceListView = (PullToRefreshListView) findViewById(R.id.lv_device);
        // A refresh can only be triggered by pulling down from the top.
        deviceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        deviceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDeviceList();
            }
        });
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // List positions are offset by one from deviceList, so position 1 maps to index 0.
                final DeviceBean device = deviceList.get(position - 1);
                int action = -1;

                String productId = device.getDeviceTypeId() + "";
                String subProductId = device.getDeviceSubtypeId() + "";

                // For example, type id 6 and subtype id 8 give "6_8", which selects action 0.
                String key = productId + "_" + subProductId;

                Logc.log("DeviceListActivity action:" + key);

                // Any unlisted pair leaves action at -1 and falls through to the default router
                // below.
                switch (key) {
                    case "6_8":
                        action = 0;
                        break;

                    case "6_1":
                        action = 1;
                        break;

                    case "6_2":
                        action = 2;
                        break;

                    case "5_3":
                        action = 3;
                        break;
                    case "11_1":
                        action = 4;
                        break;
                }

                switch (action) {
                    case 0:
                        DevRouterHolder.getInstance().navigate(DeviceListActivity.this,device);
                        break;

                    case 1:
                    case 2:

                        if (null != device) {
                            // On API 18 and lower, the device is also saved under DEVICE_BEAN_KEY
                            // before native routing.
                            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                DeviceBeanSaveUtil.saveObject(mContext, DEVICE_BEAN_KEY, device);
                            }

                            DevServices_Native devServices_native = DevServicesProvider.getNativeServices(mContext);
                            // If no native service is available, the tap does nothing.
                            if (null != devServices_native) {
                                devServices_native.nativeDevRouter(mContext, device);
                            }
                        }

                        break;

                    case 3:
                    case 4:
                        Bundle bundle = new Bundle();
                        // The device is serialized to JSON under "deviceBean" for the H5 device
                        // page.
                        bundle.putString("deviceBean", JsonService.Factory.getInstance().create().toJsonString(device));
                        Logc.trace("mira:deviceBean=" + JsonService.Factory.getInstance().create().toJsonString(device));
                        UIRouter.getInstance().openUri(mContext, "Het://devh5module/h5DevActivity", bundle);
                        break;
                    default:
                        // Other devices go through the generic Router with DeviceIntercepter, and
                        // the device is attached as the tag.
                        Router.getInstance(DeviceListActivity.this).addInterceptor(new DeviceIntercepter()).setTag(device).navigate();

                        break;
                }


            }
        });
        emptyView = (TextView) findViewById(R.id.tv_data_empty);

        findViewById(R.id.iv_back).setOnClickListener(this);

        addDeviceButton = (ImageView) findViewById(R.id.iv_add_dev);
        addDeviceButton.setOnClickListener(this);
    }

    /**
     * Always sets isFromMenu to true, so screens opened this way skip both reveal animations.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DeviceListActivity.class);
        starter.putExtra("isFromMenu", true);
        context.startActivity(starter);
    }
    /**
     * 圆形动画 收起窗口
     */
    private void closeWithReveal() {
        // Collapses a circle centred on the add button's centre, shrinking from 1.2 times the
        // content height down to half the button width. For example, a button at x 900 with width
        // 96 gives a centre x of 948, and a content height of 2000 gives a start radius of 2400
        // and an end radius of 48.
        Animator reveal = CircularRevealUtil.createCircularReveal(contentLayout,
                (int) (addDeviceButton.getX() + addDeviceButton.getWidth() / 2f),
                (int) (addDeviceButton.getY() + addDeviceButton.getHeight() / 2f),
                contentLayout.getHeight() * 1.2f, addDeviceButton.getWidth() / 2f);

        reveal.setDuration(600);
        reveal.setInterpolator(new AccelerateInterpolator());
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //这个必须隐藏，否则下次点击按钮显示出来
                contentLayout.setVisibility(View.INVISIBLE);
                super.onAnimationEnd(animation);
                // The activity's transition finishes only after the collapse animation has ended.
                TransitionManager.getInstance().finishTransition(DeviceListActivity.this);
            }

            @Override
            public void onAnimationStart(@SuppressWarnings("unused") Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        reveal.start();
    }
    /**
     * 圆形动画 弹出窗口
     */
    private void openWithReveal() {
        // Reverses closeWithReveal's radii, growing from half the button width up to 1.2 times the
        // content height around the same centre.
        Animator reveal = CircularRevealUtil.createCircularReveal(contentLayout,
                (int) (addDeviceButton.getX() + addDeviceButton.getWidth() / 2f),
                (int) (addDeviceButton.getY() + addDeviceButton.getHeight() / 2f),
                addDeviceButton.getWidth() / 2f, contentLayout.getHeight() * 1.2f);

        reveal.setDuration(600);
        reveal.setInterpolator(new AccelerateInterpolator());
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(@SuppressWarnings("unused") Animator animation) {
                // Visibility is set when the animation starts, so the content is drawn from the
                // first frame of the reveal.
                contentLayout.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        reveal.start();
    }
    private void startDeviceBind() {
        IBindUIService provider;
        provider = LibraryRegistry.getService(IBindUIService.class);
        // If no IBindUIService is registered, the add button does nothing.
        if (provider == null) return;

        // The listener only logs. The list is reloaded by onResume when this activity comes back
        // to the front.
        provider.startDevBind(this, new OnDevBindListener<DeviceBean>() {
            @Override
            public void onDevBindSucess(DeviceBean deviceBean) {
                Logc.i("[仅测试有]绑定成功 " + deviceBean.getProductName());
            }

            @Override
            public void onDevBindFailed(Exception e) {
                Logc.i("[仅测试有]绑定失败 " + e.getMessage());
            }
        });

    }
}
