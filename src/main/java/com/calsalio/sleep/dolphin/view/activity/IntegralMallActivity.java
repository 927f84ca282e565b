/*
 * Points mall home screen: a two-column grid of goods, with a banner of recommended goods as its
 * header. A refresh loads the banner and the goods together, and load-more asks for the next page
 * and appends it. The shared goods list backs the adapter: refresh replies clear it and page
 * replies grow it. Tapping a banner item opens GoodsDetailActivity with that item, and the title's
 * right icon opens MoreIntegralActivity. On the first visit, a one-time guide points at that icon.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.BannerImageHolder;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.MallGoodsAdapter;
import com.calsalio.sleep.dolphin.adapter.SpacingItemDecoration;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.biz.api.IntegralMallApi;
import com.calsalio.sleep.dolphin.model.IntegralMallModel;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.view.widget.banner.CBViewHolderCreator;
import com.calsalio.sleep.dolphin.view.widget.banner.ConvenientBanner;
import com.calsalio.sleep.dolphin.view.widget.banner.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 */
public class IntegralMallActivity extends DolphinBaseActivity implements XRecyclerView.LoadingListener {

    /**
     * Backing list handed to MallGoodsAdapter; it is changed in place and the adapter is notified,
     * and the list is never replaced.
     */
    private List<MallGoodsModel> goods = new ArrayList<>();
    /**
     * Set only when a banner reply has items; banner clicks index into it by position.
     */
    private List<MallGoodsModel> bannerGoods;

    private XRecyclerView goodsList;
    private MallGoodsAdapter goodsAdapter;

    private ConvenientBanner banner;

    /**
     * Copy of the pager flag from the last goods reply, which decides whether load-more is
     * enabled.
     */
    private boolean hasNextPage;


    private int pageSize = 20;
    /**
     * Highest page loaded so far, starting at 1; onLoadMore raises it before its request.
     */
    private int pageIndex = 1;
    private View bannerHeader;

    @Override
    protected void attachWidget() {
        // Inflated without a parent because initParams adds it to the XRecyclerView as a header.
        bannerHeader = getLayoutInflater().inflate(R.layout.widget_header_banner, null);
        banner = (ConvenientBanner) bannerHeader.findViewById(R.id.recommend_banner);
        goodsList = (XRecyclerView) findViewById(R.id.gv_goods);

        // Load-more stays off until a goods reply reports another page.
        goodsList.setLoadingMoreEnabled(false);
        DolphinBaseListViewHearder header = new DolphinBaseListViewHearder(mContext);
        goodsList.setRefreshHeader(header);
        goodsList.setLoadingListener(this);

        goodsList.setHasFixedSize(true);

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MallGoodsModel model = bannerGoods.get(position);
                openGoodsDetail(model);
            }
        });


    }


    @Override
    protected void initParams() {
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mCustomTitle.setTitle(getString(R.string.slide_menu_integral_mall));
        mCustomTitle.setBackgroundColor(Color.TRANSPARENT);
        mCustomTitle.setRightImage(R.drawable.icon_titlebar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreIntegralActivity.start(IntegralMallActivity.this);
            }
        });


        goodsAdapter = new MallGoodsAdapter(mContext, goods);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        goodsList.setLayoutManager(layoutManager);


        goodsList.addHeaderView(bannerHeader);

        // col matches the 2 spans of the grid layout manager above.
        int col = 2;

        SpacingItemDecoration gridDecorationOri = new SpacingItemDecoration(col, getResources().getDimensionPixelSize(R.dimen.dimens12), getResources().getDimensionPixelSize(R.dimen.dimens10), getResources().getDimensionPixelSize(R.dimen.dimens10), false);


        goodsList.addItemDecoration(gridDecorationOri);
        // RECOMMENDED PERFORMANCE TWEAKS
        goodsList.setHasFixedSize(true);

        goodsList.setAdapter(goodsAdapter);

        // Without a network the first load is skipped; pull to refresh or onRetry loads later.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            refreshBannerAndGoods();
        }

        showGuideOnFirstVisit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic paging started in bindBanner.
        banner.stopTurning();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_mall;
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // ++pageIndex raises the counter before the call; with 20 per page, the first
            // load-more asks for page 2 of size 20.
            loadGoods(++pageIndex, pageSize, false);
        } else {
            goodsList.refreshComplete();
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            refreshBannerAndGoods();
        } else {
            goodsList.refreshComplete();
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Same goods request as refreshBannerAndGoods, without the banner, so the grid is
            // replaced with current data on return from another screen.
            loadGoods(1, pageIndex * pageSize, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // errorView comes from the base class and is checked for null; when present it shows the
        // no-network state (type 1).
        if (!NetworkUtil.isNetworkAvailable(mContext) && errorView != null) {
            errorView.showError(1, mContext.getResources().getString(R.string.dolphinbay_nonet));
        }

    }


    private void loadBanner() {

        IntegralMallApi.getCommendGoods(new BaseSubscriber<IntegralMallModel>(mContext) {

            @Override
            public void success(IntegralMallModel result) {
                // A missing or empty list hides the banner, and so does a failed request.
                if (result != null && result.getList().size() > 0) {
                    bannerGoods = result.getList();
                    bindBanner();
                    banner.setVisibility(View.VISIBLE);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(Throwable ex) {
                banner.setVisibility(View.GONE);
            }
        });
    }

    private void showGuideOnFirstVisit() {
        // The flag stays false until this first visit writes true, so the guide appears only once.
        boolean isFirstIn = SharePreferencesUtil.getBoolean(this, "IntegralMallGuide");
        if (!isFirstIn) {
            SharePreferencesUtil.putBoolean(this, "IntegralMallGuide", true);
            GuideManager.getInstance().showIntegralMallGuide(this, mCustomTitle.getRightIv());
        }
    }

    private void refreshBannerAndGoods() {
        loadBanner();
        // Page 1 with size pageIndex*pageSize reloads every page already shown: with pageIndex 3
        // and 20 per page, one request asks for 60 items.
        loadGoods(1, pageIndex * pageSize, true);
    }

    private void bindBanner() {

        banner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, bannerGoods);
        // A single item neither loops nor shows indicators; with two or more, the indicator shows
        // and pages turn every 2000 ms.
        if (bannerGoods.size() > 1) {
            //设置指示器的方向
            int[] drawables = new int[]{R.mipmap.banner_indicator_focused, R.mipmap.banner_indicator};
            banner.setPageIndicator(drawables);
            banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.setCanLoop(true);
            banner.startTurning(2000L);
        } else {
            banner.setCanLoop(false);
            banner.stopTurning();
        }
    }

    @Override
    protected void onRetry() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // The dialog is closed by hideDialog in either loadGoods callback.
            showDialog();
            refreshBannerAndGoods();
        } else {
            ToastHelper.showMessage(mContext, mContext.getResources().getString(R.string.no_network));
        }
    }

    private void openGoodsDetail(MallGoodsModel model) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("goodsModel", model);
        startActivity(intent);
    }

    private void loadGoods(int pageIndex, int pageSize, final boolean refresh) {

        IntegralMallApi.getGoodsList(new BaseSubscriber<IntegralMallModel>(mContext) {

            @Override
            public void success(IntegralMallModel result) {
                // An empty reply keeps the current goods and shows the no-data error (type 0)
                // instead of clearing the grid, even on a refresh.
                if (result != null && result.getList().size() > 0) {
                    if (refresh) {
                        goods.clear();
                    }
                    goods.addAll(result.getList());
                    goodsAdapter.notifyDataSetChanged();

                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }

                    // The pager flag switches load-more on or off for the next scroll to the end.
                    hasNextPage = result.getPager().isHasNextPage();
                    if (hasNextPage) {
                        goodsList.setLoadingMoreEnabled(true);
                    } else {
                        goodsList.setLoadingMoreEnabled(false);
                    }
                } else {

                    if (errorView != null) {
                        errorView.showError(0, mContext.getResources().getString(R.string.integral_mall_nodata));
                    }

                }

                // The success and failure paths both end the dialog and the refresh header, so the
                // spinner stops whatever the reply.
                hideDialog();
                goodsList.refreshComplete();
            }

            @Override
            public void failure(Throwable e) {

                hideDialog();
                goodsList.refreshComplete();

                if (errorView != null) {
                    errorView.showError(2, mContext.getResources().getString(R.string.dolphinbay_retry));
                }
            }
        }, pageIndex, pageSize);


    }


}
