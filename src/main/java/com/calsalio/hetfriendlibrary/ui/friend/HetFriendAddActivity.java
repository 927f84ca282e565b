/*
 * Lets the user type a phone number or email and look it up through the presenter. A found user
 * opens HetUserDetailActivity in add mode with the UserBean. A failed lookup opens it in invite
 * mode with the typed text. canSearch blocks new searches between the request and either callback,
 * and the page finishes when the detail page posts AddFriend.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.Validator;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;
import com.calsalio.ui.sdk.CommonEditText;

import rx.functions.Action1;

/**
 *  添加好友页面
 */

public class HetFriendAddActivity extends HetFriendBaseActivity<FriendPresenterImpl, FriendModelImpl> implements FriendConstract.View{

    // 查找好友的按钮
    Button        searchButton;
    // 账号输入框
    CommonEditText accountInput;
    // 防止未查询完成，重复查询
    private boolean canSearch = true;

    /**
     * 查找用户
     * @param account
     */
    private void searchFriend(String account) {
        // Blank input, and input that is neither an email nor a mobile number, only shows a tip
        // and leaves canSearch true.
        if (StringUtils.isBlank(account)) {
            tips(getString(R.string.common_friend_please_enter_info));
            return;
        }
        if(!Validator.isEmail(account) && !Validator.isMobile(account)){
            tips(getString(R.string.common_friend_enter_error_info));
            return;
        }
        mPresenter.loadUserByAccount(account);
        // Cleared after the request is issued, and set back at the start of both success and
        // Failed whatever the tag.
        canSearch = false;
    }

    @Override
    public void Failed(int code, String errorMsg) {
        canSearch = true;
        // 未搜索到用户，跳转到用户详情页面，按钮显示为邀请好友
        if(code == 1010) {
            Intent intent = new Intent(this, HetUserDetailActivity.class);
            // The account is read from the input when the callback runs, not when the search was
            // made.
            intent.putExtra("userName",accountInput.getText().toString());
            intent.putExtra("button",getString(R.string.common_friend_user_invite));
            startActivity(intent);
            return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_add_friend;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_friend_add_friend));
        resetTopBar();
        searchButton = (Button)findViewById(R.id.btn_add_friend_search);
        accountInput = (CommonEditText)findViewById(R.id.edt_add_friend);
        accountInput.setmShowClearIcon(true);
        searchButton.setOnClickListener(this);

        // 添加好友后，关闭此页面
        RxManage.getInstance().on("AddFriend", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Registered on the shared RxManage instance. HetUserDetailActivity posts
                // AddFriend after a successful invite or add, which closes this page too.
                finish();
            }
        });
    }

    @Override
    public void initParams() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_add_friend_search) {
            if(canSearch) {
                searchFriend(accountInput.getText().toString());
            }
        }
    }

    @Override
    public void success(int code, Object obj, int position) {
        canSearch = true;
        // 查找用户成功，跳转到用户详情页面，按钮显示为添加好友
        if(code == 1010) {
            UserBean ub = (UserBean)obj;
            // A code 0 lookup with no user shows the not-exist tip instead of opening the detail
            // page.
            if(ub == null) {
                tips(getString(R.string.common_friend_user_not_exist));
                return;
            }
            Intent intent = new Intent(this, HetUserDetailActivity.class);
            intent.putExtra("user",ub);
            intent.putExtra("button",getString(R.string.common_friend_add));
            startActivity(intent);
            return;
        }
    }

}
