/*
 * Shows one points-mall item and decides whether its exchange button can be used. The item arrives
 * as the serializable "goodsModel" extra, and initParams binds its cover, name, price and stock.
 * Each onStart then fetches the full detail HTML by the item's id and, for a logged-in user, that
 * user's points. The button takes one of three looks (enabled, insufficient points, out of stock),
 * chosen from the shared fields requiredPoint and store and the fetched points. Tapping it opens
 * ExchangeActivity for a result, and a RESULT_OK reply closes this screen.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.IntegralMallApi;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.model.UserPointModel;
import com.tencent.smtt.sdk.WebView;

/**
 * 积分商城-商品详情
 */
public class GoodsDetailActivity extends DolphinBaseActivity {
    /**
     * Request code that ties the ExchangeActivity result back to onActivityResult; results with
     * any other code are ignored there.
     */
    private static final int REQUEST_EXCHANGE = 500;
    private WebView detailWebView;
    private SimpleDraweeView coverImage;
    private TextView nameView;
    private TextView pointView;
    private MallGoodsModel goodsModel;
    private Button exchangeButton;
    /**
     * Points the item costs, copied from the model in bindGoods and compared with the user's
     * points in loadUserPoint.
     */
    private int requiredPoint;
    /**
     * Stock count, set first from the intent model and overwritten by each detail reply; zero or
     * less means out of stock.
     */
    private int store;

    @Override
    protected void attachWidget() {
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_goods_cover);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        pointView = (TextView) findViewById(R.id.tv_goods_point);

        detailWebView = (WebView) findViewById(R.id.webview_detail);

        // Colour 0 is fully transparent, so the primary-colour page background shows behind the
        // HTML.
        detailWebView.setBackgroundColor(0);
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to the login screen instead; the item is handed to
                // ExchangeActivity under the "passContent" key.
                if (LoginModelImpl.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("passContent", goodsModel);
                    com.calsalio.communitybase.ActivityJumper.startForResult(GoodsDetailActivity.this, ExchangeActivity.class, bundle, REQUEST_EXCHANGE);
                } else {
                    startActivity(new Intent(mContext, HetLoginActivity.class));
                }
            }
        });
    }


    @Override
    protected void initParams() {
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mCustomTitle.setTitle(getString(R.string.goods_detail));

        mCustomTitle.setBackgroundColor(Color.TRANSPARENT);
        // The item comes only from the launching intent; without the extra nothing is bound and
        // the button keeps its layout state.
        goodsModel = (MallGoodsModel) getIntent().getSerializableExtra("goodsModel");
        if (goodsModel != null) {
            bindGoods(goodsModel);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: only a successful exchange started from this screen closes it,
        // and a cancelled one leaves the detail visible.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EXCHANGE) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }


    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_goods_detail;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from login or from an unfinished exchange reloads
        // points and stock.
        if (LoginModelImpl.isLogin()) {
            loadUserPoint();
        }
        loadGoodsDetail(goodsModel.getId());
    }

    private void loadUserPoint() {
        IntegralMallApi.getUserPoint(new BaseSubscriber<UserPointModel>(mContext) {

            @Override
            public void success(UserPointModel userPointModel) {

                if (userPointModel != null) {
                    // With 100 points needed and stock 3, a user holding 120 gets the enabled
                    // button and one holding 80 gets the insufficient-points look; with stock 0
                    // neither branch runs, leaving the out-of-stock look set earlier.
                    if (userPointModel.getPoint() >= requiredPoint && store > 0) {
                        showExchangeEnabled();
                    } else if (store > 0) {
                        showInsufficientPoint();
                    }
                }
            }

            // A failed points request leaves the button as it was.
            @Override
            public void failure(Throwable e) {

            }
        });
    }

    private void showExchangeEnabled() {
        exchangeButton.setText(R.string.exchange);
        // Clickable decides whether taps reach the listener set in attachWidget; both disabled
        // looks below turn it off.
        exchangeButton.setClickable(true);
        exchangeButton.setTextColor(getResources().getColor(R.color.white_80p));
        exchangeButton.setBackgroundResource(R.drawable.main_btn_selector);
    }

    private void showInsufficientPoint() {
        exchangeButton.setText(R.string.insufficient_point);
        exchangeButton.setClickable(false);
        exchangeButton.setTextColor(getResources().getColor(R.color.white_30p));
        exchangeButton.setBackgroundResource(R.drawable.main_btn_not_clickable);
    }

    private void showOutOfStock() {
        exchangeButton.setText(R.string.insufficient_store);
        exchangeButton.setClickable(false);
        exchangeButton.setTextColor(getResources().getColor(R.color.white_30p));
        exchangeButton.setBackgroundResource(R.drawable.main_btn_not_clickable);
    }

    private void bindGoods(MallGoodsModel goodsModel) {
        requiredPoint = goodsModel.getPoint();
        coverImage.setImageURI(android.net.Uri.parse("" + goodsModel.getPicUrl()));
        nameView.setText(goodsModel.getName());
        pointView.setText(String.valueOf(goodsModel.getPoint()));
        store = goodsModel.getStore();
        // Before any points are known the button starts enabled, and loadUserPoint may downgrade
        // it later.
        if (store <= 0) {
            showOutOfStock();
        } else {
            showExchangeEnabled();
        }
    }

    private void loadGoodsDetail(String id) {
        IntegralMallApi.getGoodsDetail(new BaseSubscriber<MallGoodsModel>(mContext) {

            @Override
            public void success(MallGoodsModel model) {
                if (model != null) {
                    if (!TextUtils.isEmpty(model.getDetail())) {
                        String content = model.getDetail();
                        // Each <img tag gets width="100%" so pictures scale to the WebView width;
                        // for example, <img src=... becomes <img width="100%" src=....
                        if (content.contains("<img")) {
                            content = content.replace("<img", "<img width=\"100%\"");
                        }
                        // A null base URL with text/html and UTF-8 renders the string directly as
                        // the page.
                        detailWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    }
                    // The reply's stock replaces the intent's value, so the point check below uses
                    // current stock.
                    store = model.getStore();
                    // For logged-in users the point check is repeated, so the button state follows
                    // the points whichever reply arrives last.
                    if (model.getStore() <= 0) {
                        showOutOfStock();
                    } else if (LoginModelImpl.isLogin()) {
                        loadUserPoint();
                    } else {
                        showExchangeEnabled();
                    }
                }
            }

            @Override
            public void failure(Throwable e) {
            }
        }, id);

    }


}
