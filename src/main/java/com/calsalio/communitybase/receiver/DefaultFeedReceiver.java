/*
 * Writes feed beans to the database as upserts keyed by each bean's id. The work runs on an RxJava
 * IO thread, and the outcome is logged on the Android main thread. save checks the runtime type of
 * its argument. A List is passed to saveList, which picks the element type from its first entry.
 * Single beans go straight to the matching saveX method. Each saveX skips beans without an id,
 * then updates the stored row if one exists and inserts otherwise. The database field is shared by
 * these methods and is assigned only inside save's background work.
 */
package com.calsalio.communitybase.receiver;

import android.text.TextUtils;

import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.CategoryBean;
import com.calsalio.communitybase.bean.ChannelBean;
import com.calsalio.communitybase.bean.CollectBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.communitybase.builder.BaseFeedBuilder;
import com.calsalio.communitybase.builder.NetworkFeedBuilder;
import com.calsalio.communitybase.database.DatabaseManager;
import com.calsalio.log.Logc;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 默认社区数据处理类
 *
 * 可将业务数据保存至数据库
 *
 */

public class DefaultFeedReceiver extends BaseReceiver {

    /**
     * Null until the first save runs its background work; every saveX method checks it, so a null
     * here means writes are skipped.
     */
    private DatabaseManager database;

    @Override
    public <T> void handler(final BaseFeedBuilder builder, IFeedCallback<T> callback) {
        if (builder == null || callback == null)
            return;

        if (builder instanceof NetworkFeedBuilder) {
            NetworkFeedBuilder networkFeedBuilder = (NetworkFeedBuilder) builder;
        }
    }

    @Override
    public void revoke() {

    }

    /**
     * 将业务数据保存至数据库中
     * @param data
     * @param <T>
     */
    public <T> void save(final T data) {
        // Null data returns before any Observable is built, so no background work is scheduled.
        if (data == null)
            return;

        // The writes run inside OnSubscribe.call, which subscribeOn moves to Schedulers.io(); an
        // exception thrown by a DAO call there reaches the Throwable action and is logged on the
        // main thread.
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Fetched on the worker thread before any dispatch, so the saveX methods below see
                // a non-null manager unless getInstance itself returns null.
                database = DatabaseManager.getInstance();
                // The List check comes first, and an empty list is skipped because saveList reads
                // element 0; data of any type not listed here falls through and nothing is
                // written.
                if (data instanceof List) {
                    List list = (List) data;
                    if (!list.isEmpty())
                        saveList(list, data);
                } else if (data instanceof CollectBean) {
                    saveCollect((CollectBean) data);
                } else if (data instanceof FeedBean) {
                    saveFeed((FeedBean) data);
                } else if (data instanceof UserBean) {
                    saveUser((UserBean) data);
                } else if (data instanceof ChannelBean) {
                    saveChannel((ChannelBean) data);
                } else if (data instanceof CategoryBean) {
                    saveCategory((CategoryBean) data);
                }

            }

        }).subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Action1<String>() {
               @Override
               public void call(String s) {
                   Logc.i("save data to database is success.");
               }
           }, new Action1<Throwable>() {
               @Override
               public void call(Throwable throwable) {
                   Logc.i("save data to database is failed: " + throwable);
               }
           });

    }

    /**
     * list and data are the same object. The bean type comes from element 0 alone: a list whose
     * first entry is a FeedBean is walked as a List of FeedBean, and each entry goes through
     * saveFeed. The caller guarantees the list is non-empty.
     */
    private <T> void saveList(List list, T data) {

        if (list.get(0) instanceof CollectBean) {
            for (CollectBean bean : (List<CollectBean>) data) {
                saveCollect(bean);
            }
        } else if (list.get(0) instanceof FeedBean) {
            for (FeedBean bean : (List<FeedBean>) data) {
                saveFeed(bean);
            }
        } else if (list.get(0) instanceof UserBean) {
            for (UserBean bean : (List<UserBean>) data) {
                saveUser(bean);
            }
        } else if (list.get(0) instanceof ChannelBean) {
            for (ChannelBean bean : (List<ChannelBean>) data) {
                saveChannel(bean);
            }
        } else if (list.get(0) instanceof CategoryBean) {
            for (CategoryBean bean : (List<CategoryBean>) data) {
                saveCategory(bean);
            }
        }

    }

    /**
     * TextUtils.isEmpty is true for both null and "", so beans without a usable id never reach the
     * DAO; an existing row found by getById is updated, otherwise the bean is inserted.
     */
    private void saveCollect(CollectBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getCollectId()))
            return;

        if (database != null && database.getCollectDao() != null) {
            if (database.getCollectDao().getById(bean.getCollectId()) != null) {
                database.getCollectDao().update(bean);
            } else {
                database.getCollectDao().insert(bean);
            }
        }
    }

    /**
     * Same upsert rule as saveCollect, keyed on the feed id.
     */
    private void saveFeed(FeedBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getFeedId()))
            return;

        if (database != null && database.getFeedDao() != null) {
            if (database.getFeedDao().getById(bean.getFeedId()) != null) {
                database.getFeedDao().update(bean);
            } else {
                database.getFeedDao().insert(bean);
            }
        }
    }

    /**
     * Same upsert rule, keyed on the user id.
     */
    private void saveUser(UserBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUserId()))
            return;

        if (database != null && database.getUserDao() != null) {
            if (database.getUserDao().getById(bean.getUserId()) != null) {
                database.getUserDao().update(bean);
            } else {
                database.getUserDao().insert(bean);
            }
        }
    }

    /**
     * Same upsert rule, keyed on the channel id.
     */
    private void saveChannel(ChannelBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getChannelId()))
            return;

        if (database != null && database.getChannelDao() != null) {
            if (database.getChannelDao().getById(bean.getChannelId()) != null) {
                database.getChannelDao().update(bean);
            } else {
                database.getChannelDao().insert(bean);
            }
        }
    }

    /**
     * Same upsert rule, keyed on the category id.
     */
    private void saveCategory(CategoryBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getCategoryId()))
            return;

        if (database != null && database.getCategoryDao() != null) {
            if (database.getCategoryDao().getById(bean.getCategoryId()) != null) {
                database.getCategoryDao().update(bean);
            } else {
                database.getCategoryDao().insert(bean);
            }
        }
    }

}
