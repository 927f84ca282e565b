/*
 * Lets the user pick a weight in whole kilograms on one wheel and saves it to the server right
 * away. setUserInfo stores the bean and moves the wheel to the saved weight, which is kept in
 * grams. Confirming converts the wheel position back to grams, writes it into the bean and sends
 * it through UserInfoManager; a failure is shown as a toast with the server message.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.ToastHelper;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重(数值滚轮)的对话框
 */
public class UserWeightDialog extends BaseWheelViewDialog {
    private Context context;
    private HetUserInfoBean userInfo;
    /**
     * Wheel index 0 is 20 kg, so a weight in kilograms is minWeight plus the index.
     */
    private final int minWeight = 20;// 20-150kg
    private final int maxWeight = 150;// 20-150kg
    private OnWeightSelectCallBack callBack;

    public UserWeightDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @TargetApi(17)
    protected void createMenuLayout() {
        setViewType(WheelViewType.ONE);
        List<String> itemList = new ArrayList<>();
        // Builds 131 entries, "20" to "150".
        for (int i = minWeight; i <= maxWeight; i++) {
            itemList.add(String.valueOf(i));
        }
        wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1, itemList));
        titleView.setText("");
        wheelText1.setText(getContext().getString(R.string.common_kg));
        wheelText1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        if (leftButton != null) {
            leftButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onEverydayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    @Override
    protected void onLeftClick() {
        dismiss();
    }

    @Override
    protected void onRightClick() {
        // 体重以克为单位保存
        int weight = (minWeight + wheelView1.getCurrentItem()) * 1000;
        // E.g. index 45 is 65 kg, stored as "65000".
        userInfo.setWeight(weight + "");

        // The context must be an Activity for this cast, and setUserInfo must have given a
        // non-null bean before confirming. The dialog closes without waiting for the result.
        UserInfoManager.getInstance().updateUserInfo((Activity) context, new ILoginCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFailure(int i, String s, int i1) {
                showError(s);
            }
        }, userInfo, -1);
        dismiss();
    }

    public void setUserInfo(HetUserInfoBean userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            String weight = userInfo.getWeight();
            // Weight is compared in whole kilograms with '>', so exactly 20 kg, like a null or
            // non-numeric weight, falls back to index 40 (60 kg).
            int value;
            try {
                value = Integer.parseInt(weight);
            } catch (NumberFormatException e) {
                value = -1;
            }
            // Integer division drops the grams, e.g. "65400" becomes 65 kg and selects index 45.
            if (value / 1000 > minWeight) {
                int index = value / 1000 - minWeight;
                wheelView1.setCurrentItem(index);
            } else {
                wheelView1.setCurrentItem(40);
            }
        }
    }

    public void setOnWeightSelectCallBack(OnWeightSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnWeightSelectCallBack {
        void onWeightClick(int weight);
    }

    public void showError(String errMsg) {
        ToastHelper.showToast(context, errMsg);
    }
}
