/*
 * Lets a newly registered user fill in an avatar, nickname, sex and birthday, then finishes the
 * login flow. On start, the current user from UserInfoManager fills the form and an IP-based
 * location lookup fills in the city. Pickers and dialogs store the chosen values in fields, and
 * crop results upload a new avatar at once. Finishing fetches the latest user from the server,
 * overlays the form values and submits them. Skipping or pressing back instead re-fetches the user
 * and completes login unchanged. Both routes update UserInfoManager, notify login observers, post
 * "login_success" and open the main screen.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.communitybase.MaxLengthFilter;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommonRepository;
import com.calsalio.hetloginbizsdk.api.location.GetLocationModelImpl;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.manager.PhotoManager;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.ToastHelper;
import com.yalantis.ucrop.UCrop;

import rx.functions.Action1;

import java.io.File;

/**
 * Screen for the optional profile step after registration; the form state lives in the fields
 * below and is only sent to the server from submitUserInfo.
 */
@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends GeneralBaseActivity
{

    public static final String     TAG = SetPersonalInfoActivity.class.getSimpleName();
 
    /**
     * User loaded at start-up; its login type is copied onto each freshly fetched bean before that
     * bean replaces the current user.
     */
    private HetUserInfoBean  userInfo;
    
    private SimpleDraweeView photoView;
    private CommonEditText   nickNameEdit;
    private ItemView         birthdayItem, sexItem;
    private Button           finishButton;
    private TextView         skipView;
    private CommonSheetDialog sheetDialog;
    private CommonDateDialog dateDialog;
    private HetLoginCommonRepository apiService;
    /**
     * Static, so it is shared by every instance; launchWithFirstLogin sets it, while launch leaves
     * whatever value an earlier call set.
     */
    private static boolean firstLogin;
    /**
     * City built by requestLocation; null or empty means the server's city is kept on submit.
     */
    private String city;
    /**
     * Birthday as shown in the form, either from the server (cut to 10 characters) or from the
     * date picker in unpadded "y-m-d" form.
     */
    private String birthday;
    /**
     * Sex flag from the server or the sex dialog; "1" is shown as male and "0" or empty as not
     * chosen.
     */
    private String sex;
    private String avatarUrl;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void initParams()
    {
        // Must exist before any click can reach fetchUserInfo, completeRegistration or
        // uploadAvatar, which all call through it.
        apiService = new HetLoginCommonRepository(this);
        userInfo = UserInfoManager.getInstance().getCurrentUser();
        // bindUserInfo writes into the views, so it depends on initView having already looked them
        // up.
        bindUserInfo(userInfo);
        bindNicknameWatcher();
        requestLocation();
    }



    @Override
    public void initView()
    {
        super.initView();
        initTopBar();
        photoView = (SimpleDraweeView) findViewById(R.id.frsco_photo);
        nickNameEdit = (CommonEditText) findViewById(R.id.et_nickName);
        // Caps input at 20; the watcher's afterTextChanged also trims anything beyond 20 non-blank
        // characters.
        nickNameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
        sexItem = (ItemView) findViewById(R.id.iv_sex);
        birthdayItem = (ItemView) findViewById(R.id.iv_birthday);
        finishButton = (Button) findViewById(R.id.btn_finish);
        skipView = (TextView) findViewById(R.id.tv_skip);
        // Disabled until a non-blank nickname exists, either from bindUserInfo or from typing.
        finishButton.setEnabled(false);
        sexItem.setItem_showRightImage(true);
        birthdayItem.setItem_showRightImage(true);
        sexItem.setRightText(getString(R.string.set_personal_info_choose));
        birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
    }
    
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1：拍照返回，2：相册返回，3：裁剪完成
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            // The camera writes to PhotoManager.cameraUri, so there is no data intent to read here
            // and that URI is cropped directly.
            PhotoManager.getInstance().cropImage(PhotoManager.cameraUri, this);
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 2)
        {
            if (data != null)
            {
                PhotoManager.getInstance().cropImage(data.getData(), this);
            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 3)
        {
            // The crop has finished writing its output, which uploadAvatar reads from
            // PhotoManager.getCameraPath().
            uploadAvatar();
        }
        else if (resultCode == UCrop.RESULT_ERROR)
        {
            // UCrop reports failures through the result intent, so only the message is logged and
            // the form is left unchanged.
            Throwable throwable = UCrop.getError(data);
            Logc.debug(TAG, throwable.getMessage(), false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed()
    {
        // Does not call super, so back never simply closes the screen; it completes login the same
        // way as skip, and the screen only closes if fetching the user succeeds.
        completeRegistration();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_finish)
        {
            onFinishButtonClick();
        }
        else if (id == R.id.tv_skip)
        {
            completeRegistration();
        }
        else if (id == R.id.frsco_photo)
        {
            showAvatarPicker();
        }
        else if (id == R.id.iv_sex)
        {
            showSexDialog();
        }
        else if (id == R.id.iv_birthday)
        {
            showDatePicker(birthdayItem);
        }
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindNicknameWatcher()
    {
        // Click listeners are registered here rather than in initView, so clicks reach onClick
        // only once initParams has run.
        this.setOnClickListeners(finishButton, skipView, photoView, sexItem,birthdayItem);

        nickNameEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Whitespace-only nicknames, e.g. "   ", trim to length 0 and keep the finish
                // button disabled.
                if (s.toString().trim().length() != 0)
                {
                    finishButton.setEnabled(true);
                }
                else
                {
                    finishButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Removes one trailing character per pass; the deletion fires the watcher again,
                // so a 22-character paste is trimmed to 20 over two passes, with a toast on each.
                if(s.toString().trim().length() > 20){
                    int mEditStart = s.length()- 1;
                    int mEditEnd   = mEditStart+1;
                    s.delete( mEditStart , mEditEnd);
                    ToastHelper.show(SetPersonalInfoActivity.this, getString(R.string.login_nickname_length));
                }
            }
        });
    }

    private void showAvatarPicker()
    {
        // A new dialog is built on every tap; dismissSheet and showSheet act on whichever one was
        // built last.
        sheetDialog = new CommonSheetDialog(this);
        sheetDialog.setCancelText(getString(R.string.btn_cancel));
        sheetDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
        sheetDialog.setOnSheetItemClickListener(new CommonSheetDialog.OnSheetItemClick()
        {

            @Override
            public void onItemClick(int position)
            {
                // Position 0 is the camera item and 1 the album item, matching the order given to
                // setItems.
                switch (position)
                {
                    case 0:
                        requestCameraPermission();
                        break;
                    case 1:
                        PhotoManager.getInstance().openAlbum(SetPersonalInfoActivity.this);
                        break;
                }

            }

            @Override
            public void onCancelClick()
            {
                dismissSheet();
            }
        });

        showSheet();
    }

    private void requestCameraPermission()
    {
        // Runtime permissions exist from API 23; below that the manifest grant is enough, so the
        // camera opens straight away.
        if(Build.VERSION.SDK_INT >= 23)
        {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request( Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    // A denial does nothing, leaving the sheet open for another choice.
                    if (granted) {
                        Logc.debug(TAG, "申请成功");
                        PhotoManager.getInstance().openCamera(SetPersonalInfoActivity.this);
                    }
                }
            });
        }else{
            PhotoManager.getInstance().openCamera(SetPersonalInfoActivity.this);
        }
    }

    private void startMainActivity()
    {
        try
        {
            Intent intent;

            // Returns to the class of the context that launched the login flow when
            // HetLoginActivity holds one; otherwise it falls back to the implicit action
            // "HetLoginMainAction".
            if (HetLoginActivity.getLaunchContext() != null)
            {
                intent = new Intent(this, HetLoginActivity.getLaunchContext().getClass());
            }
            else
            {
                intent = new Intent("HetLoginMainAction");
            }
            // Restricting the intent to this app's package keeps the implicit action from
            // resolving to another app's activity.
            intent.setPackage(context.getPackageName());
            // CLEAR_TOP brings an existing instance of the target to the front and drops the
            // activities stacked above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Logc.debug(e.getMessage(), false);
        }
    }

    private void completeRegistration()
    {
        // Skip path: nothing from the form is sent; the server's current user is re-read so the
        // stored user matches the server before login completes.
        apiService.getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> userInfoApiResult) {
                if(userInfoApiResult.isOk()){
                    HetUserInfoBean userInfo = userInfoApiResult.getData();
                    // A null payload is not stored, yet observers, the event bus and the listener
                    // below still receive the null user.
                    if(userInfo != null){
                        userInfo.setFirstLogin(firstLogin);
                        // The login type is copied from the local user onto the freshly fetched
                        // bean before it replaces the current user.
                        userInfo.setType(SetPersonalInfoActivity.this.userInfo.getType());
                        UserInfoManager.getInstance().setCurrentUser(userInfo);
                    }
                    //更新登录状态  
                    LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
                    RxManage.getInstance().post("login_success",userInfo);
                    if(LoginModelImpl.getLoginListener() != null){
                        LoginModelImpl.getLoginListener().loginSuccess(userInfo);
                    }
                    // Navigation happens before finish so the main screen is started while this
                    // activity is still alive.
                    tips(getResources().getString(R.string.login_register_success));
                    startMainActivity();
                    finish();
                }
                
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastHelper.show(SetPersonalInfoActivity.this ,throwable.getMessage());
            }
        });
        
    }
    
    private void showSheet(){
        if(sheetDialog!= null){
            sheetDialog.show();
        }
    }
    
    private void showSexDialog()
    {
        UserSexDialog userSexDialog = new UserSexDialog(this);
        userSexDialog.setUserInfo(this.userInfo);
        userSexDialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack()
        {
            @Override
            public void onSexClick(String sexFlag)
            {
                // Any flag other than "1" is labelled female, matching how bindUserInfo labels
                // non-zero values.
                sexItem.setRightText(sexFlag.equals("1") ? getString(R.string.set_person_info_sexmale)
                        : getString(R.string.set_person_info_sexfemale));
                sex = sexFlag;
            }
        });
        userSexDialog.show();
    }

    private void onFinishButtonClick()
    {
        fetchUserInfo();
    }

    private void fetchUserInfo()
    {
        // Fetches the server copy first so that fields the form does not edit are sent back
        // unchanged by updateUserInfo.
        apiService.getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {

            @Override
            public void call(ApiResult<HetUserInfoBean> userInfoApiResult) {
                // A result that is not ok is dropped silently, so the screen stays open without a
                // message.
                if(userInfoApiResult.isOk()){
                    applyInputsAndSubmit(userInfoApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastHelper.show(SetPersonalInfoActivity.this, throwable.getMessage());
            }
        });
    }
    
    private void uploadAvatar(){
        // Reads the path PhotoManager reports as the crop output, which is also where the camera
        // image was written.
        String cropAvatarPath = PhotoManager.getInstance().getCameraPath();
        File file = new File(cropAvatarPath);
        try
        {
            apiService.uploadAvatar(file, getString(R.string.login_prompt_uploading_avatar)).subscribe(new Action1<ApiResult<String>>() {

                @Override
                public void call(ApiResult<String> responsePortrait) {
                    if(responsePortrait.isOk()){
                        if(responsePortrait.getData() != null){
                        // The returned string is the new avatar URL; it is stored on the local
                        // user and the cached current user right away, before the rest of the form
                        // is submitted.
                        userInfo.setAvatar(responsePortrait.getData());
                        UserInfoManager.getInstance().setCurrentUser(userInfo);
                        photoView.setImageURI(Uri.parse(responsePortrait.getData()));
                        dismissSheet();
                        }
                    }else{
                        tips(responsePortrait.getMsg());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    tips(throwable.getMessage());
                }
            });
        }
        catch (Exception e)
        {
            // Catches exceptions thrown while building or subscribing to the upload, which are
            // only logged.
            Logc.error(TAG,e.getMessage());
        }
    }
    
    private void dismissSheet(){
        if(sheetDialog != null){
            sheetDialog.dismiss();
        }
    }
    
    private void requestLocation()
    {
        GetLocationModelImpl getLocationModelImpl = new GetLocationModelImpl();
        getLocationModelImpl.setContext(this);
        // Looks up the location by IP; a failure is ignored, leaving city null so the server value
        // is kept on submit.
        getLocationModelImpl.getLocation("","ip").subscribe(new Action1<ApiResult<LocationBean>>() {
            @Override
            public void call(ApiResult<LocationBean> responseSlocation) {
                if(responseSlocation.isOk()){
                    LocationBean location = responseSlocation.getData();
                    String province = location.getProvince();
                    String city = location.getCity();
                    String area = location.getAddress();
                    // Avoids repeating a name, e.g. province "Guangdong", city "Shenzhen", address
                    // "Shenzhen" gives "Guangdong-Shenzhen", while address "Nanshan" gives
                    // "Guangdong-Shenzhen-Nanshan".
                    if(city.equals(area) || TextUtils.isEmpty(area)){
                        SetPersonalInfoActivity.this.city = province + "-" + city;
                    }else{
                        SetPersonalInfoActivity.this.city = province + "-" + city + "-" + area;
                    }
                    
                }
                
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
    
    /**
     * 启动当前Activity
     * 
     * @param fromActivity
     *            当前Activity
     */
    public static void launch(Context fromActivity)
    {
        fromActivity.startActivity(new Intent(fromActivity, SetPersonalInfoActivity.class));
    }

    /**
     * Sets the shared firstLogin flag before starting the screen, so the flag is in place when
     * either completion path writes it onto the user bean.
     */
    public static void launchWithFirstLogin(Context fromActivity, boolean isFirstLogin)
    {
        firstLogin = isFirstLogin;
        fromActivity.startActivity(new Intent(fromActivity, SetPersonalInfoActivity.class));
    }
    
    private void applyInputsAndSubmit(HetUserInfoBean userInfo)
    {
        // The nickname is always overwritten, while birthday, sex and city are only applied when
        // the form holds a value, so empty fields keep what the server returned.
        userInfo.setUserName(nickNameEdit.getText().toString());
        if (!TextUtils.isEmpty(birthday))
        {
            userInfo.setBirthday(birthday);
        }
        if (!TextUtils.isEmpty(sex))
        {
            userInfo.setSex(sex);
        }
        if (!TextUtils.isEmpty(city))
        {
            userInfo.setCity(city);
        }

        submitUserInfo(userInfo);
    }
    
    @SuppressWarnings("deprecation")
    private void bindUserInfo(HetUserInfoBean userInfo)
    {
        // A null user leaves every view at its initView default, with finish disabled and both
        // items showing the choose text.
        if (userInfo != null)
        {
            Logc.debug("login Type ："+userInfo.getType(), false);
            if (!TextUtils.isEmpty(userInfo.getAvatar()))
            {
                avatarUrl = userInfo.getAvatar();
                photoView.setImageURI(Uri.parse(avatarUrl));
            }
            if (!TextUtils.isEmpty(userInfo.getUserName()))
            {
                finishButton.setEnabled(true);
                nickNameEdit.setText(userInfo.getUserName());
                nickNameEdit.setSelection(nickNameEdit.getText().length());
            }
            else
            {
                finishButton.setEnabled(false);
            }
            sex = userInfo.getSex();
            // "0" and empty are both treated as not chosen and show the placeholder text.
            if (TextUtils.isEmpty(sex) || "0".equals(sex))
            {
                sexItem.setRightText(getString(R.string.set_personal_info_choose));
            }
            else
            {
                sexItem.setRightText(getString("1".equals(sex) ? R.string.set_person_info_sexmale
                        : R.string.set_person_info_sexfemale));
            }

            birthday = userInfo.getBirthday();
            // "1899-01-01" is treated as an unset birthday, the same as empty.
            if (TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01"))
            {
                birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
            }
            else
            {
                // Server values may include a time part, e.g. "1990-05-12 00:00:00" becomes
                // "1990-05-12" so that showDatePicker can parse it as a 10-character date.
                if (birthday.length() > 10)
                {
                    birthday = userInfo.getBirthday().substring(0, 10);
                }
                birthdayItem.setRightText(birthday);
            }
        }
    }
    
    private void submitUserInfo(HetUserInfoBean userInfo)
    {
        if(userInfo != null){
            // The shared firstLogin flag is written onto the bean that is sent and later stored.
            userInfo.setFirstLogin(firstLogin);
        }
        apiService.updateUserInfo(userInfo,"").subscribe(new Action1<ApiResult<String>>() {

            @Override
            public void call(ApiResult<String> objectApiResult) {
                if(objectApiResult.isOk()){
                    tips(getResources().getString(R.string.login_register_success));
                    // The login type is not taken from the fetched bean but from the user loaded
                    // at start-up.
                    userInfo.setType(SetPersonalInfoActivity.this.userInfo.getType());
                    UserInfoManager.getInstance().setCurrentUser(userInfo);
                    startMainActivity();
                   
                    if(LoginModelImpl.getLoginListener() != null){
                        LoginModelImpl.getLoginListener().loginSuccess(userInfo);
                    }
                    //更新登录状态
                    LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
                    RxManage.getInstance().post("login_success", userInfo);
                    finish();
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {

                // On a failed update, the listener, observers and "login_success" event still fire
                // with the unsent bean, but the screen neither navigates nor finishes, so the user
                // can try again.
                if(LoginModelImpl.getLoginListener() != null){
                    LoginModelImpl.getLoginListener().loginSuccess(userInfo);
                }
                //更新登录状态
                LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGIN);
                RxManage.getInstance().post("login_success", userInfo);
                tips(throwable.getMessage());
            }
        });
        
    }
    
    private void showDatePicker(final ItemView view){
        // One date dialog is reused for the life of the activity; the callback is set again on
        // each show.
        if(dateDialog == null){
            dateDialog = new CommonDateDialog(this);
        }
        // 1990-01-01 is the starting date whenever no usable birthday exists.
        if(TextUtils.isEmpty(birthday)|| birthday.equals("1899-01-01") ){
            dateDialog.setDate(1990, 1, 1);
        }else{
            // Handles the unpadded picker form, e.g. "1995-3-7": year "1995" from 0-4, month "3"
            // from 5-6 and day "7" from index 7 on.
            if(birthday.length() == 8){
                int year = Integer.parseInt(birthday.substring(0,4));
                int month = Integer.parseInt(birthday.substring(5,6));
                int day = Integer.parseInt(birthday.substring(7));
                dateDialog.setDate(year,month,day);
            }else if(birthday.length() == 10){
                int year = Integer.parseInt(birthday.substring(0,4));
                int month = Integer.parseInt(birthday.substring(5,7));
                int day = Integer.parseInt(birthday.substring(8,10));
                dateDialog.setDate(year,month,day);
            }else{
                dateDialog.setDate(1990, 1, 1);
            }
        }
        dateDialog.setOnDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            
            @Override
            public void onDateSelect(int year, int month, int day) {
                // Stored unpadded, e.g. 1995, 3, 7 becomes "1995-3-7", which is also the text
                // shown on the item.
                birthday =  year + "-" + month  + "-" + day;
                birthdayItem.setRightText(birthday);
                dateDialog.dismiss();
            }
            
            @Override
            public void onDateRepeatClick(boolean isRepeatBready) {
            }
            
            @Override
            public void onDateEveryDayClick(boolean isEveryDayBready) {
            }
        });
        dateDialog.show();
    }
    
    /*** 界面头部操作，View层逻辑 */
    @Override
    protected void initTopBar()
    {
        // The base top bar is hidden and the layout's LoginTitleView is used instead, with its
        // left button hidden as well.
        if (topBar != null)
        {
            topBar.setVisibility(View.GONE);
            LoginTitleView topBarView = (LoginTitleView) findViewById(R.id.view_login_title);
            topBarView.setTitleLeftVisible(View.GONE);
            topBarView.setTitleText(getString(R.string.login_title_setuserinfo));
        }
    }

}
