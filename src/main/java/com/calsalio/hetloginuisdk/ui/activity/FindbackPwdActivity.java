/*
 * Hosts the password-recovery flow as two fragments sharing one container and switched by
 * showFragment. initParams builds FindPwdFragment and ResetPwdFragment in that order and shows
 * index 0; index 1 selects ResetPwdFragment. The title comes from the single entry in titleIds.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.fragment.FindPwdFragment;
import com.calsalio.hetloginuisdk.ui.fragment.ResetPwdFragment;

import java.util.ArrayList;
import java.util.List;

public class FindbackPwdActivity extends GeneralBaseActivity {

    public static final String REGISTER_TAG = "HetRegisterActivity";

    private Fragment currentFragment;
    // 头部信息title
    private int[] titleIds = {R.string.login_title_find_pwd};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment firstFragment;
    private Fragment secondFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_findback_pwd;
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, FindbackPwdActivity.class);
        // If an instance is already in the task, the activities above it are cleared and that
        // instance receives the Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空和这个同一个栈的activity
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        setTopTitle(getString(titleIds[0]));
    }

    @Override
    public void initParams() {
        fragments.clear();
        firstFragment = new FindPwdFragment();
        secondFragment = new ResetPwdFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // 默认显示第一个页面
        showFragment(0);
    }

    /**
     * Hides the current fragment and then shows the selected one. Lookup by its class simple-name
     * tag reuses an instance the fragment manager already holds, such as one restored after
     * recreation, instead of the fresh one from the list. selected must be 0 or 1.
     */
    public void showFragment(int selected) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //动画
        transaction.setCustomAnimations(R.anim.push_in_right, R.anim.push_out_left);

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        Fragment fragment = (getSupportFragmentManager().findFragmentByTag(fragments.get(selected).getClass().getSimpleName()));
        if (null == fragment) {
            fragment = fragments.get(selected);
        }
        this.currentFragment = fragment;
        if (!fragment.isAdded()) { // 如果未被加入，则添加到Activity中
            // The fragment is added with its simple-name tag so the findFragmentByTag lookup above
            // can find it next time.
            transaction.add(R.id.het_findpwd_content, fragment, fragment.getClass().getSimpleName());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }
}
