/*
 * Edits the logged-in user's nickname. The field is prefilled from the current user, capped at 20
 * characters by an input filter and a text watcher, and saved through UserInfoManager when the top
 * bar save text is tapped; the screen closes only after a successful save.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.communitybase.MaxLengthFilter;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ToastHelper;

public class UserNicknameActivity extends GeneralBaseActivity  implements View.OnClickListener {

    public static final String TAG = HetUserInfoActivity.class.getSimpleName();

    private CommonEditText nicknameEdit;

    private HetUserInfoBean userInfo ;

    /**
     * Opens this screen only for a logged-in user; otherwise it goes to the login screen.
     */
    public static void start(Activity context) {
        if(LoginModelImpl.isLogin()) {
            Intent intent = new Intent(context, UserNicknameActivity.class);
            context.startActivity(intent);
        }else {
            HetLoginActivity.launchWithAccount(context, null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_set_nickname;
    }

    @Override
    public void initParams() {
        super.initParams();
        // initData writes into nicknameEdit, so initView must already have found that view.
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        nicknameEdit = (CommonEditText) findViewById(R.id.et_set_nickname);
        nicknameEdit.setFilters(new InputFilter[] {new MaxLengthFilter(20)});
        setTopTitle(getString(R.string.set_person_nfo_nickname));
        setRightText(getString(R.string.btn_save),this);
        applyTopBarStyle();
        addNicknameWatcher();
    }

    @Override
    public void onClick(View v) {
        // The save text registered in initView is the only click this handles.
        if(v.getId() == R.id.right_text) {
            saveNickname();
        }
    }

    private void addNicknameWatcher(){
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trimmed length counts, so surrounding spaces do not count. At 21
                // characters the last one is deleted; that edit calls this method again with 20,
                // and there the check stops.
                if(s.toString().trim().length() > 20){
                    // drop the last character when the limit is exceeded
                    int lastIndex = s.length() - 1;
                    s.delete(lastIndex, lastIndex + 1);

                    tips(getString(R.string.user_info_nickname_error));
                }
            }
        });
    }

    public void initData() {
        // With no login token, userInfo stays null and saveNickname will not send anything.
        if(TokenManager.getInstance().isLogin()) {
            userInfo = UserInfoManager.getInstance().getCurrentUser();

            if (userInfo != null) {
                String name = userInfo.getUserName();
                nicknameEdit.setText(name);
                // Places the cursor after the prefilled name.
                nicknameEdit.setSelection(nicknameEdit.length());
            }
        }
    }


    private void saveNickname(){
        String name = nicknameEdit.getText().toString();
        // A whitespace-only name is rejected, but a valid name is stored untrimmed.
        if(TextUtils.isEmpty(name.trim())){
            ToastHelper.show(this,getString(R.string.user_info_nackname_empty));
            return;
        }else{
            if (null != userInfo) {
                // The local user object changes before the request. On failure the screen stays
                // open and shows the server message.
                userInfo.setUserName(name);
                UserInfoManager.getInstance().updateUserInfo(this,new ILoginCallback() {
                    @Override
                    public void onSuccess(Object data, int messageId) {
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message,int messageId){
                        tips(message);
                    }
                }, userInfo,-1);


            }
        }
    }

}
