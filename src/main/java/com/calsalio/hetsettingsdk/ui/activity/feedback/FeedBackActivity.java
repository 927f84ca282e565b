/*
 * Lists the user's submitted feedback page by page and lets the user open, delete or add entries.
 * initView builds the empty-state view and the swipe-menu list with its refresh and load-more
 * listener. It then subscribes to the FEEDBACK_UPDATE event and requests page 1. loadFeedbacks
 * asks FeedbackApi for the current pageIndex, using action objects created with the request type.
 * onFeedbacksLoaded and onFeedbacksLoadFailed then replace or append rows or show the error view.
 * Helper classes in this package read and change pageIndex, adapter, recyclerView and
 * feedbackListBean directly, so those fields are package-visible.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.ToastHelper;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.INullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;
import com.calsalio.ui.sdk.nulldataview.NullDataViewProvider;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends HetSettingBaseActivity
        implements NullDataViewListener
{
    SwipeMenuRecyclerView recyclerView;
    FeedbackAdapter       adapter;

    /**
     * Last page response; its pager tells whether more pages exist, and the load-more listener
     * reads it before requesting the next page.
     */
    FeedbackListBean feedbackListBean;
    private List<FeedbackBean> feedbackList;
    /**
     * One-based page number sent with each request. Refreshes reset it to 1, load-more raises it
     * before loading, and a failed load-more lowers it again.
     */
    int pageIndex = 1;

    private INullDataView nullDataView;
    private FrameLayout   emptyContainer;

    private boolean isSkin;

    /**
     * Request types passed through loadFeedbacks to the result handlers: 1 replaces the list and 2
     * appends a page. The listener classes pass the same numbers as literals.
     */
    private final int refreshType  = 1;
    private final int loadMoreType = 2;

    @Override public int getLayoutId()
    {
        return R.layout.activity_feedback;
    }

    public static void start(Activity activity, ArrayList<DeviceBean> deviceList)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 皮肤包启动
     */
    public static void startWithSkin(Activity activity, ArrayList<DeviceBean> deviceList, boolean isSkin)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putBoolean("isSkin", isSkin);
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override public void initView()
    {
        super.initView();
        setTopTitle(getString(R.string.common_setting_feedback));
        applyTopBarStyle();
        setRightText(getString(R.string.common_setting_add), new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                ArrayList<DeviceBean> selectOptions =
                        (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");
                // isSkin is assigned after this listener is set, but the click happens later, so
                // the value read from the intent is the one passed on.
                FeedbackAddActivity.startFromSkin(FeedBackActivity.this, selectOptions, isSkin);
            }
        });

        isSkin = getIntent().getBooleanExtra("isSkin", false);

        emptyContainer = (FrameLayout) findViewById(R.id.fl_empty_container);
        // A provider-supplied empty view is used only if it is a View; otherwise a
        // CommonNullDataView is built, so nullDataView is non-null after this block.
        nullDataView = NullDataViewProvider.getInstance().createNullDataView(context, this);
        if (nullDataView != null && nullDataView instanceof View){
            emptyContainer.addView((View) nullDataView);
        }else {
            CommonNullDataView cndv = new CommonNullDataView(context);
            cndv.setNullDataViewListener(this);
            nullDataView = cndv;
            emptyContainer.addView(cndv);
        }

        feedbackList = new ArrayList<FeedbackBean>();
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.feedback_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setSwipeDirection(1);
        // A custom refresh header and loading footer are used only when ListStyleProvider returns
        // one; otherwise the list keeps its defaults.
        if (ListStyleProvider.getInstance().getRefreshHeader(this) != null)
        {
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance()
                    .getRefreshHeader(this));
        }
        if (ListStyleProvider.getInstance().getLoadingFooter(this) != null)
        {
            recyclerView.setLoadingMoreFooter(
                    (BaseLoadingFooter) ListStyleProvider.getInstance().getLoadingFooter(this));
        }
        recyclerView.setLoadingListener(new FeedbackLoadingListener(this));
        //将item设置给adpter
        adapter = new FeedbackAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setListAll(feedbackList);
        adapter.setOnItemClickListener(
            new BaseRecyclerViewAdapter.OnItemClickListener<FeedbackBean>(){
            @Override public void onItemClick(View view, FeedbackBean data, int position)
            {
                Intent intent = new Intent(FeedBackActivity.this, FeedbackDetailActivity.class);
                intent.putExtra("feedbackBean", data);
                startActivity(intent);
            }
        });

        adapter.setSwipeMenuClickListener(new SwipeDeleteListener(this));

        View itemDecorator = View.inflate(this, R.layout.item_divider, null);
        recyclerView.addHeaderView(itemDecorator);

        // A FEEDBACK_UPDATE event through RxManage reaches onFeedbackUpdated, which reloads from
        // page 1.
        RxManage.getInstance().register("FEEDBACK_UPDATE", FeedbackUpdateAction.create(this));

        showLoadingDialog(getString(R.string.common_setting_data_getting));
        pageIndex = 1;
        loadFeedbacks(refreshType);
    }

    @Override public void refreshData()
    {
        pageIndex = 1;
        showLoadingDialog(getString(R.string.common_setting_data_getting));
        loadFeedbacks(refreshType);
    }

    void loadFeedbacks(int type)
    {
        // Offline, a load-more only shows a toast and keeps the current rows, while a refresh
        // switches to the no-network view. In both cases the loading dialog is hidden here because
        // no request is sent.
        if (NetworkUtil.isNetworkAvailable(this))
        {
            emptyContainer.setVisibility(View.GONE);

            // Requests 10 items per page; the action factories carry the type so the handlers know
            // whether to replace or append.
            FeedbackApi.getInstance().getFeedbackList(pageIndex, 10)
                    .subscribe(FeedbackLoadedAction.create(this, type), FeedbackFailedAction.create(this, type));
        }
        else
        {
            if (type == loadMoreType)
            {
                ToastHelper.showMessage(this, getString(R.string.cb_no_network));
            }
            else
            {
                emptyContainer.setVisibility(View.VISIBLE);
                nullDataView.noNetWork(getString(R.string.cb_no_network));
            }
            hideLoadingDialog();
        }
    }

    /**
     * Appends the page held in feedbackList and enables load-more only if that page's pager
     * reports a next page.
     */
    final void addLoadedItems()
    {
        adapter.addItemsToLast(feedbackList);
        recyclerView.setLoadingMoreEnabled(feedbackListBean.getPager().isHasNextPage());
    }

    final void onFeedbacksLoaded(int type, ApiResult result)
    {
        hideLoadingDialog();

        recyclerView.completeLoading();

        feedbackListBean = (FeedbackListBean) result.getData();
        // A null bean or a list of size 0 counts as no data. A non-null bean with a null list
        // takes the else branch and returns early.
        if (feedbackListBean == null || (feedbackListBean.getList() != null
                && feedbackListBean.getList().size() == 0))
        {
            // A response with this code closes the screen. Otherwise an empty refresh opens the
            // add-feedback screen with the same device list and skin flag and closes this one,
            // while an empty load-more changes nothing.
            if(result.getCode() == 100010101){
                finish();
            }else if (type == refreshType)
            {
                FeedbackAddActivity.startFromSkin(this,
                        (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList"), isSkin);
                finish();
            }
        }
        else
        {
            feedbackList = feedbackListBean.getList();
            if (feedbackList == null)
            {
                return;
            }
            if (type == refreshType)
            {
                adapter.setListAll(feedbackList);
                recyclerView.setLoadingMoreEnabled(
                        feedbackListBean.getPager().isHasNextPage());

            }
            else if (type == loadMoreType)
            {

                // The page is appended 750 ms later through a posted task, so for load-more the
                // size check below still counts only the rows shown before the append.
                new Handler().postDelayed(AddLoadedItemsTask.create(this), 750);
            }

            if (adapter.getList().size() > 0)
            {
                emptyContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyContainer.setVisibility(View.VISIBLE);
                nullDataView.noData(getString(R.string.common_setting_no_record));
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    final void onFeedbacksLoadFailed(int type, Throwable throwable)
    {
        hideLoadingDialog();

        // Any failure, including a failed load-more, hides the list behind the error view.
        emptyContainer.setVisibility(View.VISIBLE);
        nullDataView.onError(getString(R.string.common_setting_get_data_fail));
        recyclerView.setVisibility(View.GONE);

        if (type == loadMoreType)
        {
            // Undoes the increment made before a load-more, so the same page is asked for next
            // time; for example, a failed page 3 leaves pageIndex at 2.
            pageIndex--;
        }

        recyclerView.completeLoading();

        // A timeout is additionally passed to onRequestTimeout from the base activity.
        if (throwable instanceof SocketTimeoutException)
        {
            onRequestTimeout();
        }
    }

    final void onFeedbackUpdated(Object object)
    {
        // The event payload is ignored, and any update reloads the first page.
        pageIndex = 1;
        loadFeedbacks(refreshType);
    }
}
