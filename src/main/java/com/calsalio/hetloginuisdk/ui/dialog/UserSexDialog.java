/*
 * Lets the user pick a sex on a two-item wheel. setUserInfo moves the wheel to the saved value,
 * and confirming maps the chosen label to "1" or "2" and hands it to the callback. The dialog
 * saves nothing itself; updating the user is left to the callback's owner.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.ToastHelper;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 性别(滚轮)的对话框
 */
public class UserSexDialog extends BaseWheelViewDialog {
    private Context context;
    private List<String> sexList;
    private OnSexSelectCallBack callBack;
    private HetUserInfoBean userInfo;

    public UserSexDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @TargetApi(17)
    protected void createMenuLayout() {
        setViewType(WheelViewType.ONE);
        wheelText1.setVisibility(View.GONE);

        titleView.setText("");
        // Index 0 is male and index 1 is female; setUserInfo and onRightClick both depend on this
        // order.
        sexList = new ArrayList<>(2);
        sexList.add(getContext().getString(R.string.set_person_info_sexmale));
        sexList.add(getContext().getString(R.string.set_person_info_sexfemale));
        wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1, sexList));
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
        String sex = "1";
        // The chosen label is compared with the male string, so index 0 gives "1" and index 1
        // gives "2".
        if (sexList.get(wheelView1.getCurrentItem()).equals(context.getString(R.string.set_person_info_sexmale))) {
            sex = "1";
        } else {
            sex = "2";
        }
        // With no callback set the choice is dropped and the dialog simply closes.
        if (callBack != null) {
            callBack.onSexClick(sex);
        }
        dismiss();
    }

    public void setUserInfo(HetUserInfoBean userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            // Any value other than "1", including a null or unset sex, selects female.
            if ("1".equals(userInfo.getSex())) {
                wheelView1.setCurrentItem(0);
            } else {
                wheelView1.setCurrentItem(1);
            }
        }
    }

    public void setOnSexSelectCallBack(OnSexSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnSexSelectCallBack {
        void onSexClick(String sex);
    }

    public void showError(String errMsg) {
        ToastHelper.showToast(context, errMsg);
    }
}
