/*
 * Profile screen that shows the logged-in user's nickname, sex, birthday, height, weight, location
 * and avatar. The user bean is held in userInfo and fills the rows through bindUserInfo(). That
 * bean comes from UserInfoManager when the screen starts, again on every connectivity broadcast,
 * and from other screens through the RxManage "updateSuccess" event. Sex and birthday are edited
 * here: the row text changes immediately and the updated bean is pushed to UserInfoManager.
 * Nickname, location and photo open other activities. Height and weight open dialogs that receive
 * the bean. Listeners registered in initParams() are removed in onDestroy().
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.login.LoginManager;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserHeightDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserWeightDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.ItemView;

public class HetUserInfoActivity extends GeneralBaseActivity implements View.OnClickListener {

    public static final String TAG = HetUserInfoActivity.class.getSimpleName();
    //************views******************
    private ItemView   nicknameItem, sexItem, birthdayItem, heightItem, weightItem, locationItem;
    private RelativeLayout infoItemLayout;
    private SimpleDraweeView avatarView;
    private TextView   loginTipText, loginDesText;
    private ImageView rightArrow;
    private TextView leftText;
    private RelativeLayout changePhotoLayout;

    private CommonDateDialog dateDialog;


    //***********data*******************
    private HetUserInfoBean userInfo;
    /**
     * Registered in registerListeners() and unregistered in onDestroy(). Both must stay paired, or
     * unregisterReceiver throws for an unknown receiver.
     */
    private ConnectivityReceiver connectivityReceiver;

    private CommonSheetDialog sheetDialog;

    /**
     * The last known birthday text. bindUserInfo() sets it, cut to 10 characters, and a date
     * selection sets it in unpadded form. showBirthdayDialog() reads it to preset the picker.
     */
    private String birthday;

    private LoginManager loginManager;

    private void initData() {
        loadUserInfo();

    }


    /**
     * Reloads the profile on every connectivity change, including a loss of connection.
     * loadUserInfo() still returns early when nobody is logged in.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                loadUserInfo();

            }


        }

    };


    private void registerListeners() {

        // Other screens publish an updated bean under "updateSuccess". It replaces the cached
        // userInfo and refreshes all rows. onDestroy() unregisters the same key.
        RxManage.getInstance().register("updateSuccess", new RxManage.RxCallBack<HetUserInfoBean>() {
            @Override
            public void onRxResult(HetUserInfoBean user) {
                userInfo = user;
                bindUserInfo(user);
            }
        });

        // 检测网络的广播接收者
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

    }

    /**
     * Opens the sex picker on the current bean. A selection updates the row label even when
     * userInfo is null. The bean is only changed and sent to the server when it is loaded.
     */
    private void showSexDialog() {

        UserSexDialog userSexDialog = new UserSexDialog(HetUserInfoActivity.this);
        userSexDialog.setUserInfo(userInfo);
        userSexDialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack() {
            @Override
            public void onSexClick(final String sex) {

                // "1" shows male and any other value shows female. The label is not reverted if
                // the update later fails. The failure only shows a toast.
                sexItem.setRightText(sex.equals("1")? getString(R.string.set_person_info_sexmale):getString(R.string.set_person_info_sexfemale));

                if (userInfo != null) {
                    userInfo.setSex(sex);
                    UserInfoManager.getInstance().updateUserInfo(HetUserInfoActivity.this, new ILoginCallback() {
                        @Override
                        public void onSuccess(Object o, int flag) {

                        }

                        @Override
                        public void onFailure(int errorCode, String message, int flag) {

                            showToast(message);
                        }
                    },userInfo,-1);
                }
            }
        });

        userSexDialog.show();



    }


    /**
     * The dialog receives the cached bean. onClick() ensures it is non-null before calling here.
     */
    private void  showWeightDialog(){
        UserWeightDialog userWeightDialog = new UserWeightDialog(HetUserInfoActivity.this);
        userWeightDialog.setUserInfo(userInfo);
        userWeightDialog.show();
    }

    private void showHeightDialog(){
        UserHeightDialog userHeightDialog = new UserHeightDialog(HetUserInfoActivity.this);
        userHeightDialog.setUserInfo(userInfo);
        userHeightDialog.show();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_user_info;
    }



    /**
     * Subscriptions and the connectivity receiver are set up first, then the first profile load
     * starts.
     */
    @Override
    public void initParams() {
        registerListeners();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.user_center_info));
        resetTopBar();
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_fresco_user_avatar);
        loginTipText = (TextView) findViewById(R.id.tv_login_tip);
        loginDesText = (TextView) findViewById(R.id.tv_login_des);

        rightArrow = (ImageView) findViewById(R.id.iv_right);
        infoItemLayout = (RelativeLayout) findViewById(R.id.rl_user_info_item);
        nicknameItem = (ItemView) findViewById(R.id.itemview_nickname);
        nicknameItem.setOnClickListener(this);
        sexItem = (ItemView) findViewById(R.id.itemview_sex);
        sexItem.setOnClickListener(this);
        birthdayItem = (ItemView) findViewById(R.id.itemview_birthday);
        birthdayItem.setOnClickListener(this);
        heightItem = (ItemView) findViewById(R.id.itemview_height);
        heightItem.setOnClickListener(this);
        weightItem = (ItemView) findViewById(R.id.itemview_weight);
        weightItem.setOnClickListener(this);
        locationItem = (ItemView) findViewById(R.id.itemview_location);
        locationItem.setOnClickListener(this);
        leftText = (TextView) findViewById(R.id.item_view_left_text);
        leftText.setOnClickListener(this);
        changePhotoLayout = (RelativeLayout) findViewById(R.id.rl_change_photo);
        changePhotoLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Every click is refused while offline, including the ones that only open another screen,
        // and a toast is shown instead.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            tips(getString(R.string.common_basic_SERVER_ERROR_TRY));
            return;
        }

        int id = v.getId();
        if (id == R.id.itemview_nickname) {

            UserNicknameActivity.start(HetUserInfoActivity.this);
        } else if (id == R.id.itemview_sex) {

            showSexDialog();
        } else if (id == R.id.itemview_birthday) {
            showBirthdayDialog(birthdayItem);
        } else if (id == R.id.itemview_height) {
            // Height, weight and the photo screen need a loaded bean, so taps before the first
            // successful load do nothing. Nickname, sex, birthday and location open without it.
            if(userInfo==null){return;}
            showHeightDialog();

        } else if (id == R.id.itemview_weight) {
            if(userInfo==null){return;}
            showWeightDialog();

        } else if (id == R.id.itemview_location) {
            UserLocationActivity.start(this);
        }else if (id == R.id.rl_change_photo){
            if(userInfo==null){return;}
            UserPhotoBrowseActivity.start(context,userInfo);
        }


    }




    @Override
    protected void onDestroy() {
        // Undoes both registrations from registerListeners(), so the Rx callback and the receiver
        // no longer hold this activity.
        super.onDestroy();
        RxManage.getInstance().unregister("updateSuccess");
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Does nothing when TokenManager reports no login. A successful load with a null bean is
     * ignored, so the old data stays on screen. A failure is only logged, as code and message
     * joined with no separator: code 100 with "timeout" logs "100timeout".
     */
    private void loadUserInfo() {
        if(!TokenManager.getInstance().isLogin()){
            return;
        }
        UserInfoManager.getInstance().loadUserInfo(this, new ILoginCallback<HetUserInfoBean>() {
            @Override
            public void onSuccess(HetUserInfoBean userInfoBean, int i) {
                if (userInfoBean != null) {
                    HetUserInfoActivity.this.userInfo = userInfoBean;
                    bindUserInfo(HetUserInfoActivity.this.userInfo);
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                Logc.error(TAG, i+s);
            }
        });
    }


    /**
     * Logged-out callers are sent to the login screen with a null account and never reach this
     * activity.
     */
    public static void start(Activity context) {

        if(!LoginModelImpl.isLogin()){
            HetLoginActivity.launchWithAccount(context, null);
            return;
        }

        Intent intent = new Intent(context, HetUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null bean leaves every row unchanged. Otherwise each row shows either the value or the
     * "choose" prompt.
     */
    private void bindUserInfo(HetUserInfoBean user) {


        if (user != null) {
            String height = user.getHeight();
            String weight = user.getWeight();

            String city = user.getCity();
            birthday = user.getBirthday();
            String sex = user.getSex();


            nicknameItem.setRightText(user.getUserName());

            // An empty sex value or "0" means not set. "1" is shown as male and any other value as
            // female, matching showSexDialog().
            if(TextUtils.isEmpty(sex) || "0".equals(sex) ){
                sexItem.setRightText(getString(R.string.set_personal_info_choose));
            }else{
                sexItem.setRightText(sex.equals("1")? getString(R.string.set_person_info_sexmale):getString(R.string.set_person_info_sexfemale));
            }
            if (!TextUtils.isEmpty(user.getAvatar())) {
                avatarView.setImageURI(Uri.parse(user.getAvatar()));
            } else {
                avatarView.setImageURI(Uri.parse("res:///" + R.drawable.default_avater));
            }

            // "1899-01-01" is treated like an empty birthday. Longer values are cut to their first
            // 10 characters, e.g. "1990-05-20 00:00:00" becomes "1990-05-20", and the trimmed
            // value is also kept in the birthday field.
            if (!TextUtils.isEmpty(birthday)&&!birthday.equals("1899-01-01")) {

                if(birthday.length()>10){
                    // keep only the yyyy-MM-dd part
                    birthday = user.getBirthday().substring(0,10);
                }
                birthdayItem.setRightText(birthday);
            } else {
                birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
            }
            // A height of "0" counts as not set. Any other value is shown with a "cm" suffix as
            // is.
            if (!TextUtils.isEmpty(height)&&!height.equals("0")) {
                heightItem.setRightText(height + "cm");
            } else {
                heightItem.setRightText(getString(R.string.set_personal_info_choose));
            }

            if (!TextUtils.isEmpty(weight)&&!weight.equals("0")) {
                // The stored value is divided by 1000 with integer division, so "65500" shows
                // "65kg". A non-numeric value makes Integer.valueOf throw NumberFormatException.
                weightItem.setRightText((Integer.valueOf(user.getWeight()) / 1000) + "kg");
            } else {
                weightItem.setRightText(getString(R.string.set_personal_info_choose));
            }

            if (!TextUtils.isEmpty(city)) {
                // Colons become spaces, then every occurrence of the R.string.china text is
                // removed. For example, "A:B" shows as "A B".
                String replace = city.replace(":", " ");
                if(replace.contains(getString(R.string.china))){
                    replace=replace.replace(getString(R.string.china),"");
                }
                locationItem.setRightText(replace);
            } else {
                locationItem.setRightText("");
            }
        }
    }




    /**
     * The dialog is created once and reused. The callback is set again on every call, so it always
     * updates the ItemView passed in.
     */
    private void showBirthdayDialog(final ItemView v) {
        if (dateDialog == null) {
            dateDialog = new CommonDateDialog(this);
        }
        // Defaults to 1990-01-01 when no birthday is known or it is the 1899-01-01 marker.
        if (TextUtils.isEmpty(birthday)||birthday.equals("1899-01-01")) {
            dateDialog.setDate(1990, 1, 1);
        } else {
            // The 8-character branch reads the unpadded form written by onDateSelect: "1990-5-7"
            // gives year 1990, month 5 and day 7. The 10-character branch reads "1990-05-20" as
            // 1990, 5, 20. Any other length, such as "1990-12-5", falls back to 1990-01-01.
            if (birthday.length() == 8) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 6));
                int day = Integer.parseInt(birthday.substring(7));
                dateDialog.setDate(year, month, day);
            } else if (birthday.length() == 10) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 7));
                int day = Integer.parseInt(birthday.substring(8, 10));
                dateDialog.setDate(year, month, day);
            } else {
                dateDialog.setDate(1990, 1, 1);
            }
        }

        dateDialog.setOnDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {


            @Override
            public void onDateEveryDayClick(boolean isChecked) {

            }

            @Override
            public void onDateRepeatClick(boolean isChecked) {

            }

            @Override
            public void onDateSelect(int year, int month, int day) {

                // Built without zero padding, so 1990, 5, 7 becomes "1990-5-7". The month is
                // stored exactly as the dialog delivers it.
                String birthday = year + "-" + month + "-" + day;

                // With no loaded bean, nothing is stored or sent, but the dialog is still
                // dismissed.
                if (userInfo != null) {
                    userInfo.setBirthday(birthday);
                    HetUserInfoActivity.this.birthday = birthday;
                    v.setRightText(birthday);
                    UserInfoManager.getInstance().updateUserInfo(HetUserInfoActivity.this, new ILoginCallback() {
                        @Override
                        public void onSuccess(Object o, int flag) {

                        }

                        @Override
                        public void onFailure(int errorCode, String message, int flag) {

                            showToast(message);
                        }
                    },userInfo,-1);
                }
                dateDialog.dismiss();
            }

        });
        dateDialog.show();

    }


}
