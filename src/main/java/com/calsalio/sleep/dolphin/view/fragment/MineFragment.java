package com.calsalio.sleep.dolphin.view.fragment;

import android.view.View;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.view.widget.SlidingMenuView;

/**
 * "Mine" tab: the user menu (account header, sleep schedule, messages, report, devices, settings)
 * above the prompt to complete the profile. The menu's user info and red dots are refreshed each
 * time the tab is shown.
 */
public class MineFragment extends DolphinBaseFragment {
    private SlidingMenuView menuView;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_mine;
    }

    @Override
    protected void initFragmentView(View view) {
        menuView = (SlidingMenuView) view.findViewById(R.id.mine_menu);
    }

    @Override
    protected void initFragmentParams() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    private void refresh() {
        if (menuView != null) {
            menuView.updateRedDots();
        }
    }
}
