/*
 * Shows one user's profile with a button whose label picks the action. The add page launches it
 * either with a UserBean and the add label, or with the typed account and the invite label.
 * onClick compares the button text against those same strings to call addFriend or inviteFriend.
 * On any success it shows a tip, finishes, and posts AddFriend so the add page closes as well.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;

/**
 *  用户详情页面
 */

public class HetUserDetailActivity extends HetFriendBaseActivity<FriendPresenterImpl, FriendModelImpl> implements FriendConstract.View{

    // 用户头像，昵称，性别，城区
    private SimpleDraweeView avatarView;
    private ImageView sexView;
    private TextView nicknameView;
    private TextView addressView;
    private Button  addButton;
    /**
     * Set only in add mode. In invite mode it stays null and userName holds the typed account.
     */
    private UserBean user;
    // 若未查询到用户，显示用户输入的账号
    private String userName;

    @Override
    public void Failed(int code, String errorMsg) {
        // Add and invite failures show the presenter's message, already localized for the handled
        // server codes.
        tips(errorMsg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_user_detail;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_friend_user_detail));
        resetTopBar();
        avatarView = (SimpleDraweeView)findViewById(R.id.user_center_avatar);
        nicknameView = (TextView)findViewById(R.id.friend_detail_nickname);
        sexView = (ImageView)findViewById(R.id.imageView_UserDetailSex);
        addressView = (TextView)findViewById(R.id.friend_detail_addr);
        addButton = (Button)findViewById(R.id.friend_detail_add);
        addButton.setOnClickListener(this);

        // 显示详情界面
        user = (UserBean)getIntent().getSerializableExtra("user");
        // The button extra chooses the mode by comparison with localized strings, so the caller
        // must send the same string resource.
        String button = getIntent().getStringExtra("button");
        userName = getIntent().getStringExtra("userName");
        // 添加好友按钮或邀请好友按钮
        if(button.equals(getString(R.string.common_friend_add))) {// 若未查询到用户，进入邀请好友界面，若查询到用户，显示用户信息，进入添加好友界面
            // With the add label but no user, the views keep their layout defaults and onClick
            // skips the add action.
            if (user != null) {
                addButton.setText(R.string.common_friend_add);
                // 设置用户基本信息部分
                if (user.getAvatar() != null)
                    avatarView.setImageURI(Uri.parse(user.getAvatar()));
                // The sex field maps "1" to the male icon and "2" to the female icon. Any other
                // value hides the icon but keeps its space.
                nicknameView.setText(user.getUserName());
                // 设置用户性别
                if (user.getSex().equals("1"))
                    sexView.setImageResource(R.drawable.friend_add_male);
                else if (user.getSex().equals("2"))
                    sexView.setImageResource(R.drawable.friend_add_female);
                else
                    sexView.setVisibility(View.INVISIBLE);
                // 设置用户所在地区
                addressView.setText(getString(R.string.common_friend_location) + " " + user.getCity());
            }
        } else if(button.equals(getString(R.string.common_friend_user_invite))) {
            // Invite mode shows the typed phone or email as the name and sets no avatar, sex or
            // city.
            nicknameView.setText(userName);
            addButton.setText(R.string.common_friend_user_invite);
        }


    }

    @Override
    public void initParams() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.friend_detail_add){
            // The action follows the label set in initView, not a stored mode flag.
            if(addButton.getText().equals(getString(R.string.common_friend_user_invite))){
                if(!StringUtils.isBlank(userName))
                    mPresenter.inviteFriend(userName);
            } else if(addButton.getText().equals(getString(R.string.common_friend_add))){
                // A null user id is sent as an empty string rather than skipped.
                if(user != null)
                    mPresenter.addFriend(user.getUserId() == null ? "" : user.getUserId());
            }
        }
    }

    @Override
    public void success(int code, Object obj, int position) {
        if(code == 1012) {
            tips(getString(R.string.common_friend_invite_success));
        } else if (code == 1008) {
            tips(getString(R.string.common_friend_invite_send));
        }
        // Runs for any success tag. The following AddFriend post makes HetFriendAddActivity
        // finish, so both pages close.
        finish();
        // 通知添加好友页面关闭
        RxManage.getInstance().post("AddFriend", new Object());
    }

}
