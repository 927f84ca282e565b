package com.calsalio.sleep.dolphin.component.feed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.communitybase.UserDynamicItem;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserDynamicFeedBean;
import com.calsalio.communitybase.bean.UserInfoNewBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedDetailH5Activity2;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedUserDynamicAdapter;
import com.calsalio.sleep.dolphin.view.widget.HeadZoomCoordinatorLayout;

/**
 * One tab of the UGC home page: the feeds the user liked (type 1) or collected (type 2). The
 * list comes from the host through setData; a tap opens the feed's detail page.
 */
public class FeedUGCDynamicFragment extends Fragment implements HeadZoomCoordinatorLayout.CanScrollVerticallyListener {

    private static final String ARG_USER_ID = "userId";
    private static final String ARG_TYPE = "type";

    private RecyclerView recyclerView;
    private FeedUserDynamicAdapter adapter;
    private UserInfoNewBean userInfo;
    private UserDynamicBean dynamicBean;

    public static FeedUGCDynamicFragment newInstance(Context context, String userId, int type) {
        FeedUGCDynamicFragment fragment = new FeedUGCDynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_TYPE);
    }

    /**
     * Kept until the view exists, so it may be called before the tab was ever shown.
     */
    public void setData(UserInfoNewBean userInfo, UserDynamicBean dynamicBean) {
        this.userInfo = userInfo;
        this.dynamicBean = dynamicBean;
        showData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new FeedUserDynamicAdapter(inflater.getContext());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<UserDynamicItem>() {
            @Override
            public void onItemClick(View view, UserDynamicItem data, int position) {
                UserDynamicFeedBean bean = data.getFeedBean();
                if (data.getType() != UserDynamicItem.TYPE_DYNAMIC && bean != null && userInfo != null) {
                    FeedBean feedBean = UserDynamicItem.toFeedBean(bean, null, userInfo.getUserId());
                    FeedDetailH5Activity2.start3(getActivity(), feedBean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        showData();
        return recyclerView;
    }

    private void showData() {
        if (adapter == null || (userInfo == null && dynamicBean == null)) {
            return;
        }
        adapter.setUserInfo(userInfo);
        adapter.clear();
        if (dynamicBean == null || dynamicBean.getList() == null || dynamicBean.getList().isEmpty()) {
            adapter.add(0, UserDynamicItem.create());
        } else {
            adapter.addAll(0, UserDynamicItem.toFeedItems(dynamicBean));
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }
}
