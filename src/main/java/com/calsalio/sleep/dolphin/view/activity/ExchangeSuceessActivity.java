/*
 * Shows the confirmation of a completed exchange from the ExchangeResultModel passed under
 * "passContent": order number, date, goods name, points, receiver, phone and, for goods that are
 * not type 2, the delivery address. The area text sent under "passContent2" is used to rewrite the
 * start of the address.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.ExchangeResultModel;

public class ExchangeSuceessActivity extends DolphinBaseActivity {

    @BindView(id = R.id.tv_exchange_order_number)
    private TextView orderNumberView;

    @BindView(id = R.id.tv_exchange_order_date)
    private TextView orderDateView;

    @BindView(id = R.id.tv_exchange_goodsname)
    private TextView goodsNameView;

    @BindView(id = R.id.tv_exchange_costpoint)
    private TextView pointsView;

    @BindView(id = R.id.tv_exchange_address)
    private TextView addressView;

    @BindView(id = R.id.tv_exchange_receiver)
    private TextView receiverView;

    @BindView(id = R.id.tv_exchange_phone)
    private TextView phoneView;

    /**
     * Area text as shown on the exchange form, for example "A-B-C"; null when the extra is
     * missing.
     */
    private String areaPrefix = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_suceess;
    }

    @Override
    protected void attachWidget() {
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Colour value 0 is fully transparent, so the primary background set above shows through
        // the title bar.
        mCustomTitle.setBackgroundColor(0);
        mCustomTitle.setTitle(getString(R.string.dp_exchange_success));
    }

    @Override
    protected void initParams() {
        ExchangeResultModel exchangeResultModel = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            exchangeResultModel = (ExchangeResultModel) bundle.getSerializable("passContent");
            areaPrefix = bundle.getString("passContent2");
        }

        // Without a result the screen keeps the layout's own template texts.
        if (null == exchangeResultModel) return;

        ExchangeResultModel.OrderInfo orderInfo = exchangeResultModel.getChangeInfo();

        // The order number goes through DownloadUtils.format together with the view's current
        // layout text, and the same is done for the address, receiver and phone below.
        orderNumberView.setText(DownloadUtils.format(orderNumberView.getText().toString(), orderInfo.getOrderNum()));

        String orderTime = orderInfo.getOrderTime();
        // An order time that does not parse stays 0 and is still passed to the date formatter.
        long orderDate = 0;
        try {
            orderDate = Long.parseLong(orderTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        orderDateView.setText(DateTimeUtils.format(orderDate, "yyyy/MM/dd"));
        goodsNameView.setText(orderInfo.getGoodName());
        pointsView.setText(orderInfo.getGoodPoint());
        String address = orderInfo.getAddress();

        // An address starting with the area text has that text replaced by the area without
        // dashes. For example, area "A-B-C" and address "A-B-C Road 1" give "ABC Road 1". replace
        // removes every occurrence of the area text, not only the leading one.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(areaPrefix) && address.startsWith(areaPrefix)) {
            String temp = address.replace(areaPrefix, "");
            address = areaPrefix.replace("-", "") + temp;
        }

        // Type 2 orders have no postal address, matching the hidden address fields on the exchange
        // form.
        if (orderInfo.getType() == 2) {
            addressView.setVisibility(android.view.View.GONE);
        } else {
            addressView.setText(DownloadUtils.format(addressView.getText().toString(), address));
        }

        receiverView.setText(DownloadUtils.format(receiverView.getText().toString(), orderInfo.getReceiver()));
        phoneView.setText(DownloadUtils.format(phoneView.getText().toString(), orderInfo.getPhone()));
    }
}
