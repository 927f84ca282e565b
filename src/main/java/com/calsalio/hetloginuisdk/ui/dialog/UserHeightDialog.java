/*
 * Lets the user pick a height in centimetres on one wheel and saves it to the server right away.
 * setUserInfo stores the bean and moves the wheel to the saved height. Confirming turns the wheel
 * position into centimetres, writes it into the bean and sends it through UserInfoManager; a
 * failure is shown as a toast with the server message.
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
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.ToastHelper;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 身高(数值滚轮)的对话框
 */

public class UserHeightDialog extends BaseWheelViewDialog {
    private Context context;
    private HetUserInfoBean userInfo;
    /**
     * Wheel index 0 is 50 cm, so a height is always minHeight plus the index.
     */
    private final int minHeight = 50;// 50-250cm
    private final int maxHeight = 250;// 50-250cm
    private OnHeightSelectCallBack callBack;

    public UserHeightDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @TargetApi(17)
    protected void createMenuLayout() {
        setViewType(WheelViewType.ONE);
        List<String> itemList = new ArrayList<>();
        // Builds 201 entries, "50" to "250".
        for (int i = minHeight; i <= maxHeight; i++) {
            itemList.add(String.valueOf(i));
        }
        wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1, itemList));

        titleView.setText("");
        wheelText1.setText(getContext().getString(R.string.common_cm));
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
        // E.g. index 130 gives 180 cm, stored in the bean as the string "180".
        int height = minHeight + wheelView1.getCurrentItem();
        userInfo.setHeight(height + "");
        // The context must be an Activity for this cast, and setUserInfo must have given a
        // non-null bean before confirming.
        UserInfoManager.getInstance().updateUserInfo((Activity) context, new ILoginCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Logc.info("身高修改成功");
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                showError(s);
            }
        }, userInfo, -1);
        // The dialog closes without waiting for the update result; a later failure still shows a
        // toast through the stored context.
        dismiss();
    }

    public void setUserInfo(HetUserInfoBean userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            String height = userInfo.getHeight();
            // A null or non-numeric height, like values below 50, falls back to index
            // 120 (170 cm).
            int value;
            try {
                value = Integer.parseInt(height);
            } catch (NumberFormatException e) {
                value = -1;
            }
            // E.g. "180" selects index 130.
            if (value >= minHeight) {
                int index = value - minHeight;
                wheelView1.setCurrentItem(index);
            } else {
                wheelView1.setCurrentItem(120);
            }
        }
    }

    public void setOnHeightSelectCallBack(OnHeightSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnHeightSelectCallBack {
        void onHeightClick(int height);
    }

    public void showError(String errMsg) {
        ToastHelper.showToast(context, errMsg);
    }
}
