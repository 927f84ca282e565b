package com.calsalio.communitybase;

import androidx.annotation.NonNull;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.communitybase.bean.UserDynamicBean;
import com.calsalio.communitybase.bean.UserDynamicFeedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:动态item adapter需要的数据item
 * <p>
 */
public class UserDynamicItem {

    public static final int TYPE_DYNAMIC = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_COMMENT = 3;

    /**
     * This second set overlaps the first: TYPE_FEED and TYPE_DYNAMIC are both 1, so a type of 1
     * reads as either.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FEED = 1;
    private int type;
    private UserDynamicFeedBean feedBean;

    /**
     * This builds a TYPE_DYNAMIC item with no feed bean attached.
     */
    public static UserDynamicItem create(){
        return new UserDynamicItem(TYPE_DYNAMIC);
    }

    /**
     * Leaves type at 0, which is TYPE_NORMAL, and the feed bean null.
     */
    public UserDynamicItem() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public UserDynamicItem(int type) {
        this.type = type;
    }

    public UserDynamicFeedBean getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(UserDynamicFeedBean feedBean) {
        this.feedBean = feedBean;
    }

    public UserDynamicItem(UserDynamicFeedBean feedBean) {
        this.feedBean = feedBean;
        // Items that wrap a feed bean are always TYPE_NORMAL.
        type = TYPE_NORMAL;
    }

    public static List<UserDynamicItem> toFeedItems(UserDynamicBean bean){
        List<UserDynamicItem> list = new ArrayList<>();
        // bean.getList() must not be null, or the loop throws. Hidden entries are dropped and
        // order is kept, so three entries with one hidden give two items.
        List<UserDynamicFeedBean> feedBeas = bean.getList();
        for(UserDynamicFeedBean feedBean : feedBeas){
            if(!feedBean.isHide())list.add(new UserDynamicItem(feedBean));
        }
        return list;
    }

    @NonNull
    public static FeedBean toFeedBean(UserDynamicFeedBean bean,String roleTypeId,String userId) {
        FeedBean feedBean = new FeedBean();
        UserBean userBean = new UserBean();
        userBean.setRoleTypeId(roleTypeId);
        userBean.setUserId(userId);
        feedBean.setUserInfo(userBean);
        feedBean.setFeedId(bean.getFeedId());
        feedBean.setFeedTitle(bean.getFeedTitle());
        feedBean.setFeedDesc(bean.getFeedDesc());
        feedBean.setImgUrl(bean.getFeedImgUrl());
        return feedBean;
    }
}
