package com.calsalio.device.sdk.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

/**
 * 设备详情页的一行：名称、值、箭头图标与点击事件
 */
public class DetailColumn {

    private String columnName;
    private String columnValue;
    private int columnArrowResId;
    private View.OnClickListener columnOnClick;
    /**
     * 只对该产品显示
     */
    private int productId;
    private View view;
    /**
     * 详情页打开时设置，供点击事件使用
     */
    private DeviceBean deviceBean;
    private Activity activity;

    public TextView mValueTv;
    public ImageView mArrowImg;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnValue() {
        return columnValue;
    }

    /**
     * 行已显示时同时更新界面
     */
    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
        if (mValueTv != null) {
            mValueTv.setText(columnValue);
        }
    }

    public int getColumnArrowResId() {
        return columnArrowResId;
    }

    public void setColumnArrowResId(int columnArrowResId) {
        this.columnArrowResId = columnArrowResId;
    }

    public View.OnClickListener getColumnOnClick() {
        return columnOnClick;
    }

    public void setColumnOnClick(View.OnClickListener columnOnClick) {
        this.columnOnClick = columnOnClick;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
