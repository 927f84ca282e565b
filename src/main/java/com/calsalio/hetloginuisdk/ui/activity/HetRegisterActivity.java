/*
 * Registration screen that hosts a phone fragment and an email fragment in one container. start
 * packs the account under REGISTER_TAG plus an "index" into one Bundle. initParams builds both
 * fragments before reading the Intent, because handleIntentArgs hands the whole bundle to the
 * fragment chosen by index and shows it. The index also selects the title from titleIds, so titles
 * and fragments share the same order.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.fragment.RegisterEmailFragment;
import com.calsalio.hetloginuisdk.ui.fragment.RegisterPhoneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 */
public class HetRegisterActivity extends GeneralBaseActivity {

    /**
     * Bundle key for the account passed to the chosen fragment; its value is the class name.
     */
    public static final String REGISTER_TAG = "HetRegisterActivity";

    private Fragment currentFragment;
    // 头部信息title
    private int[] titleIds = {R.string.login_title_reg_phone,
            R.string.login_title_reg_email};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment phoneFragment;
    private Fragment emailFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    public static void start(Context context, String userAccount, int index) {
        Intent intent = new Intent(context, HetRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(REGISTER_TAG, userAccount);
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        initFragments();
        handleIntentArgs();
    }

    /**
     * A bundle without "index" reads 0 and selects the phone page; with no extras at all, no
     * fragment is shown.
     */
    private void handleIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int index = bundle.getInt("index");
                // An index of 0 picks the phone fragment and any other value the email fragment,
                // but showFragment indexes both arrays with it, so only 0 or 1 work.
                if (index == 0) {
                    phoneFragment.setArguments(bundle);
                }else{
                    emailFragment.setArguments(bundle);
                }
                // 显示对应的注册页面
                showFragment(index );
            }
        }
    }

    /****
     * 获取Fragments
     */
    private void initFragments() {
        phoneFragment = new RegisterPhoneFragment();
        emailFragment = new RegisterEmailFragment();
        fragments.clear();
        fragments.add(phoneFragment);
        fragments.add(emailFragment);
    }

    /****
     * 显示fragment 若没有加入transaction的stack的，加入
     *
     * @param selected
     */
    public void showFragment(int selected) {
        // The top bar is set up and retitled on every call so the title follows the selected page,
        // e.g. 1 shows login_title_reg_email.
        initTopBar();
        setTopTitle(getString(titleIds[selected]));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //动画
        transaction.setCustomAnimations(R.anim.push_in_right, R.anim.push_out_left);

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // Reuses a fragment already held under this class-name tag, for example after recreation,
        // before falling back to the list instance.
        Fragment fragment = (getSupportFragmentManager().findFragmentByTag(fragments.get(selected).getClass().getSimpleName()));
        if (null == fragment) {
            fragment = fragments.get(selected);
        }
        this.currentFragment = fragment;
        if (!fragment.isAdded()) { // 如果未被加入，则添加到Activity中
            // The fragment is added with its simple-name tag, so the lookup above finds it on
            // later calls.
            transaction.add(R.id.het_reg_content, fragment, fragment.getClass().getSimpleName());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }
}
