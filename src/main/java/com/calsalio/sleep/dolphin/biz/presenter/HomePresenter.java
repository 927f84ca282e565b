/*
 * Drives the sleep app's home screen. Each load method fetches one section from the
 * DolphinSleepApi model or another service and hands the result to a View callback. The sections
 * are the sleep plan, joined courses, sleep cards, tips, daily sleep info, the device icon, the
 * community feed and the activity banners. loadHomeAll starts every section, while loadHomeData
 * refreshes only the plan, courses and cards. Many methods first check network and login state
 * and, when either is missing, call the view at once with false or null, so the view must accept
 * null lists. Most subscriptions are registered through addSubscription, and the feed callbacks
 * share the feedList field between the cached and network results.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.communitybase.CommunityProxy;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.bean.ChannelBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.biz.api.DolphinSleepApi;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;
import com.calsalio.sleep.dolphin.model.HomeRecommendBean;
import com.calsalio.sleep.dolphin.model.HomeSleepStateBean;
import com.calsalio.sleep.dolphin.model.HomeSleepTipsBean;
import com.calsalio.sleep.dolphin.model.NewSleepScheduleModel;
import com.calsalio.sleep.dolphin.model.SleepCard;
import com.calsalio.sleep.dolphin.model.SleepInfoBean;
import com.calsalio.sleep.dolphin.model.SleepPlanCompState;
import com.calsalio.sleep.dolphin.model.SleepTipsModel;
import com.calsalio.sleep.dolphin.model.banner.ActivityModel;
import com.calsalio.sleep.dolphin.model.banner.LotteryModel;
import com.calsalio.sleep.dolphin.model.banner.LuckyModel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class HomePresenter extends BasePresenter<DolphinSleepApi, HomePresenter.View> {
    private static final String TAG = "HomePresenter";

    /**
     * Callbacks the presenter invokes, all from the methods below. A false isNetAvailable or
     * status, together with a null list, is how each section reports offline, logged-out or failed
     * loads.
     */
    public interface View extends BaseView {

        /**
         * responseCode is 256 when the network check fails before any request, and -1 once a
         * request has returned or failed.
         */
        void renderRecommendUI(boolean isNetAvailable, List<HomeRecommendBean> beans, int responseCode);

        /**
         * 刷新睡眠计划UI
         *
         * @param newSleepSchedule 用户登录状态下 @SleepScheduleModel,比较简单的信息。<br>
         *                         分别为未登陆: NULL;没有计划:isInPlan = false；有计划:isInPlan = true;
         */
        void renderChallengeSchedule(boolean isNetAvailable, NewSleepScheduleModel newSleepSchedule);

        /**
         * 刷新用户睡眠状态
         *
         * @param sleepStateBean 用户睡眠状态。只有两个参数：1.是否登陆状态；2 ：睡眠信息 SleepInfoBean（可能为null）。
         */
        void renderSleepInfoUI(HomeSleepStateBean sleepStateBean);

        void renderSleepTipsUI(boolean isNetAvailable, List<SleepTipsModel> sleepTipses);

        void logout();

        /**
         * 推荐列表
         */
        void renderRecommendReader(boolean status, List<FeedBean> list, int responseCode);

        void renderMyCourse(boolean isNetAvailable, List<HomeJoinedCourseBeanCopy> list2);

        void deleteCourse(boolean isNetAvailable, List<HomeJoinedCourseBeanCopy> list2);

        void showDevIcon(boolean showDev);

        void onGetActivityListSuccess(List<ActivityModel> activitys, List<LotteryModel> lotterys,  List<LuckyModel> luckys);

        // 计划完成状态
        void onGetPlanCompleteStateSuccess(SleepPlanCompState sleepPlanState);

        // 首页睡眠卡片
        void onGetSleepCardListSuccess(List<SleepCard> sleepCards);

    }

    public HomePresenter() {
    }

    /**
     * 加载我的课程，无网络时使用本地缓存
     */
    private void loadMyCourses() {
        // Offline, the courses come from the local store instead of the server.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            loadLocalCourses();
        } else {
            if (!LoginModelImpl.isLogin()) {
                // When logged out, the view gets false and null without reading the local store,
                // so cached courses from another session are not shown.
                mView.renderMyCourse(false, null);
            } else {
                Subscription subscription = mModel.getUserCourses()
                        .subscribe(new BaseSubscriber<List<HomeJoinedCourseBeanCopy>>(activity) {
                            @Override
                            public void success(List<HomeJoinedCourseBeanCopy> list) {
                                if (list != null && list.size() > 0) {
                                    // The server list is saved first and then read back, so the
                                    // view receives the stored list, the same source the offline
                                    // path uses.
                                    HomeJoinedCourseBeanCopy.saveDB(list);
                                    List<HomeJoinedCourseBeanCopy> dbList = HomeJoinedCourseBeanCopy
                                            .loadLocalData();
                                    mView.renderMyCourse(true, dbList);
                                } else {
                                    // An empty or null server list is treated like a failure and
                                    // falls back to the local store.
                                    loadLocalCourses();
                                }
                            }

                            @Override
                            public void failure(Throwable e) {
                                loadLocalCourses();
                            }
                        });
                addSubscription(subscription);
            }
        }
    }

    /**
     * 获取当前计划完成状态
     */
    private void loadPlanCompleteState() {
        // Called only after the sleep schedule has loaded successfully (see
        // loadChallengeSchedule).
        Subscription subscription = mModel.getDaySleepPlan()
                .subscribe(new BaseSubscriber<SleepPlanCompState>(activity) {
                    @Override
                    public void success(SleepPlanCompState model) {
                        mView.onGetPlanCompleteStateSuccess(model);
                    }

                    @Override
                    public void failure(Throwable e) {
                        // A failure is reported through the same success callback with null, so
                        // the view has to treat null as "state unknown".
                        mView.onGetPlanCompleteStateSuccess(null);
                    }
                });
        addSubscription(subscription);
    }


    private void loadRecommendUI() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            mView.renderRecommendUI(false, null, 256);
        } else {
            Subscription subscription = mModel.getNewCourses()
                    .subscribe(new BaseSubscriber<List<HomeRecommendBean>>(activity) {
                        @Override
                        public void success(List<HomeRecommendBean> list) {
                            mView.renderRecommendUI(true, list, -1);
                        }

                        @Override
                        public void failure(Throwable e) {
                            mView.renderRecommendUI(false, null, -1);
                        }
                    });
            addSubscription(subscription);
        }

    }

    private void loadSleepInfo() {
        String mTime;
        // Picks which day's sleep record to request: yesterday's date while isBeforeEndOfDay is
        // true, today's date otherwise.
        if (ChineseDateTimeUtils.isBeforeEndOfDay()) {
            mTime = TimeUtil.getYesterday();
        } else {
            mTime = ChineseDateTimeUtils.getTodayDate();
        }
        // A logged-out user gets null, the same value a failed request produces below.
        if (!LoginModelImpl.isLogin()) {
            mView.renderSleepInfoUI(null);
            return;
        }
        Subscription subscription = mModel.getSleepInfo(mTime)
                .subscribe(new BaseSubscriber<SleepInfoBean>(activity) {
                    @Override
                    public void success(SleepInfoBean sleepInfo) {
                        HomeSleepStateBean sleepStateBean = new HomeSleepStateBean();
                        // Login state is read again when the response arrives and stored with the
                        // info, matching the two-field contract described on renderSleepInfoUI.
                        sleepStateBean.setLogin(LoginModelImpl.isLogin());
                        sleepStateBean.setSleepInfoBean(sleepInfo);
                        mView.renderSleepInfoUI(sleepStateBean);
                    }

                    @Override
                    public void failure(Throwable e) {
                        mView.renderSleepInfoUI(null);
                    }
                });
        addSubscription(subscription);
    }

    private void loadSleepTips() {
        if (!LoginModelImpl.isLogin()) {
            mView.renderSleepTipsUI(false, null);
            return;
        }
        Subscription subscription = mModel.getSleepTips()
                .subscribe(new BaseSubscriber<HomeSleepTipsBean>(activity) {
                    @Override
                    public void success(HomeSleepTipsBean homeSleepTipsBean) {
                        // Only a non-empty tips list is rendered and then persisted through
                        // saveTips. A null bean or an empty list renders false, null.
                        if (homeSleepTipsBean != null) {
                            List<SleepTipsModel> list = homeSleepTipsBean.getList();
                            if (list != null && list.size() != 0) {
                                mView.renderSleepTipsUI(true, list);
                                SleepTipsModel.saveTips(list);
                            } else {
                                mView.renderSleepTipsUI(false, null);
                            }
                        } else {
                            mView.renderSleepTipsUI(false, null);
                        }
                    }

                    @Override
                    public void failure(Throwable e) {
                        mView.renderSleepTipsUI(false, null);
                    }
                });
        addSubscription(subscription);
    }


    private void loadChallengeSchedule() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // Offline reports isNetAvailable false, while logged out reports true with a null
            // model. This matches the contract on renderChallengeSchedule, where null means not
            // logged in.
            mView.renderChallengeSchedule(false,  null);
            return;
        }
        if (!LoginModelImpl.isLogin()) {
            mView.renderChallengeSchedule(true, null);
            return;
        }
        // zip waits for both the plan request and the in-plan flag request and merges them into
        // one model. If either request errors, the subscriber's failure path runs.
        Observable ob = Observable.zip(mModel.getSleepPlan(), mModel.isSleepPlan(),
                new Func2<SleepScheduleModel, String, NewSleepScheduleModel>() {
                    @Override
                    public NewSleepScheduleModel call(SleepScheduleModel sleepScheduleModel, String s) {
                        NewSleepScheduleModel newSleepScheduleModel = new NewSleepScheduleModel();
                        // Any flag other than "0" counts as being in the plan. For example, "1"
                        // gives inPlan true and "0" gives false. A null flag also gives true,
                        // because TextUtils.equals("0", null) is false.
                        newSleepScheduleModel.setInPlan(!TextUtils.equals("0", s));
                        newSleepScheduleModel.setSleepScheduleModel(sleepScheduleModel);
                        return newSleepScheduleModel;
                    }
                });

        // observeOn moves the callbacks onto an io thread, so each view update is posted back with
        // runOnUiThread.
        Subscription subscription2 = ob.observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<NewSleepScheduleModel>(activity) {
                    @Override
                    public void success(final NewSleepScheduleModel newSleepSchedule) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (newSleepSchedule != null) {
                                    Logc.debug("NewSleepScheduleModel:" + newSleepSchedule);
                                    mView.renderChallengeSchedule(true, newSleepSchedule);
                                    // The plan completion state is fetched only after a non-null
                                    // schedule has been rendered.
                                    loadPlanCompleteState();

                                } else {
                                    mView.renderChallengeSchedule(false, null);
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(Throwable e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.renderChallengeSchedule(false, null);
                            }
                        });

                    }
                });
        addSubscription(subscription2);
    }

    /**
     * Shows cached courses when any exist. Otherwise it reports false with a null list, the same
     * result a logged-out user gets.
     */
    private void loadLocalCourses() {
        List<HomeJoinedCourseBeanCopy> dbList = HomeJoinedCourseBeanCopy.loadLocalData();
        if (dbList != null && dbList.size() > 0) {
            // 加载本地数据
            mView.renderMyCourse(true, dbList);
        } else {
            mView.renderMyCourse(false, null);
        }
    }

     
    /**
     * Reloads only the plan, course and card sections. The three requests run independently, so
     * their callbacks can arrive in any order.
     */
    public void loadHomeData() {
        loadChallengeSchedule();
        loadMyCourses();
        loadSleepCards();
    }

    /**
     * 开始加载睡眠卡片
     */

    public void loadSleepCards() {
        // Unlike the other loaders, this uses a plain Subscriber that is not registered with
        // addSubscription. Errors are only logged, and an empty list triggers no callback, so the
        // view keeps whatever cards it already shows.
        mModel.getSleepCards().subscribe(new Subscriber<List<SleepCard>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Logc.info("sleep_card", e.getMessage());
            }

            @Override
            public void onNext(List<SleepCard> sleepCards) {
                Logc.info("sleep_card sleepCards" + sleepCards.toString());
                if (sleepCards != null && sleepCards.size() > 0) {
                    mView.onGetSleepCardListSuccess(sleepCards);
                }
            }
        });
    }

    @Override
    public void onCreate() {

    }

    /**
     * Puts the view into its logged-out state. renderChallengeSchedule(true, null) is the same
     * call loadChallengeSchedule makes for a logged-out user.
     */
    public void resetHomeView() {
        mView.logout();
        mView.showDevIcon(false);
        mView.renderChallengeSchedule(true, null);
    }

    /**
     * Holds the non-empty cached feed list from onLocalSuccess, so onFail can still render it when
     * the network request fails.
     */
    private List<FeedBean> feedList;
    private List<ChannelBean> channelList;

    public void loadFeeds(int type, String channel) {
        // Cleared on every load so that onFail cannot fall back to a list cached by an earlier
        // call, possibly for another channel.
        feedList = null;
        channelList = null;
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            mView.renderRecommendReader(false, null, 256);
        } else {

            fetchFeedList(type, channel, "");
        }
    }

    public void loadFeedsByType(String channel) {
        // Loads the feed with type 2, whereas loadHomeAll uses type 1 for the same channel.
        loadFeeds(2, channel);    }


    /**
     * 已登录时，检查是否有 6_1、6_2、11_1、5_3 类型的设备来决定是否显示设备图标
     */
    private void loadDeviceIcons() {
        if (LoginModelImpl.isLogin()) {
             // A device whose type and subtype join to one of these keys turns the device icon on.
             showDeviceIcon("6_1", "6_2", "11_1", "5_3");
        }
    }

    private void fetchFeedList(int type,String channel,String source){
         // The callbacks are expected to deliver cached data through onLocalSuccess and then
         // either onNetworkSuccess or onFail. Only the last two render anything.
         CommunityProxy.getInstance().getFeedList(type,channel,source,new IFeedCallback<List<FeedBean>>() {
            /**
             * 缓存回调
             *
             * @param list 缓存数据
             */
            @Override
            public void onLocalSuccess(List<FeedBean> list) {
                // The cached list is only remembered here, not shown, so the view changes once the
                // network result or the failure arrives.
                if (list != null && list.size() > 0) {
                    feedList = list;
                    Log.i("getFeedListDropDown","onLocalSuccess has data:"+list);
                }else{
                    Log.i("getFeedListDropDown","onLocalSuccess not has data:"+list);

                }
            }

            /**
             * 网络成功回调
             *
             * @param list 从网络获取的数据
             */
            @Override
            public void onNetworkSuccess(List<FeedBean> list) {
                Log.i("getFeedListDropDown","onNetworkSuccess:"+list);
                // The network result is rendered as is, including a null or empty list.
                mView.renderRecommendReader(true,list, -1);
            }

            /**
             * 加载失败的回调
             *
             * @param code  错误码
             * @param error 错误信息
             */
            @Override
            public void onFail(int code, String error) {
                // On failure, any cached list from this load is shown with status true, so the
                // view cannot tell it apart from fresh data.
                if (feedList != null) {
                    Log.i("getFeedListDropDown","onFail but local has Data:"+feedList);
                    mView.renderRecommendReader(true,feedList, -1);
                } else {
                    Log.i("getFeedListDropDown","onFail"+error);
                    mView.renderRecommendReader(false, null, -1);
                }
            }
        });
    }

    public void deleteCourse2(final int courseId) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            mView.deleteCourse(false, null);
        } else {
            if (!LoginModelImpl.isLogin()) {
                mView.deleteCourse(false, null);
            } else {
                Subscription subscription = mModel.deleteCourse(courseId)
                        .subscribe(new BaseSubscriber<String>(activity) {
                            @Override
                            public void success(String msg) {
                                // The local copy is removed only after the server confirms the
                                // delete. The course list is then fetched again so the view gets
                                // the updated set.
                                HomeJoinedCourseBeanCopy.deleteCourseById(courseId);
                                mModel.getUserCourses().subscribe(
                                        new BaseSubscriber<List<HomeJoinedCourseBeanCopy>>(
                                                activity) {
                                            @Override
                                            public void success(List<HomeJoinedCourseBeanCopy> list) {
                                                mView.deleteCourse(true, list);
                                            }

                                            @Override
                                            public void failure(Throwable e) {
                                                // The delete itself succeeded, so status stays true
                                                // even when the refresh fails and the list is null.
                                                mView.deleteCourse(true, null);
                                            }
                                        });
                            }

                            @Override
                            public void failure(Throwable e) {
                                mView.deleteCourse(false, null);
                            }

                        });
                addSubscription(subscription);
            }
        }
    }

    public void loadActivities() {
        Subscription subscription = mModel.getActivities().subscribe(new BaseSubscriber<String>(activity) {
            @Override
            public void success(String str) {

                Logc.debug(TAG, "getActivitys success:" + str);
                try {
                    // The response string is parsed as a JSON object whose "activitys",
                    // "lotteryInfos" and "luckyInfos" fields each hold a JSON array string,
                    // decoded with Gson into typed lists.
                    JSONObject jsonObject = new JSONObject(str);
                    List<ActivityModel> activitys = new Gson().fromJson(jsonObject.getString("activitys"), (new TypeToken<List<ActivityModel>>() {
                    }).getType());
                    List<LotteryModel> listLottery = new Gson().fromJson(jsonObject.getString("lotteryInfos"), new TypeToken<List<LotteryModel>>() {
                    }.getType());
                    List<LuckyModel> listlucky = new Gson().fromJson(jsonObject.getString("luckyInfos"), new TypeToken<List<LuckyModel>>() {
                    }.getType());
                    mView.onGetActivityListSuccess(activitys, null, listlucky);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getString throws JSONException when one of the keys is missing, and then the
                    // view receives three nulls, the same as a request failure.
                    mView.onGetActivityListSuccess(null, null, null);
                }
            }

            @Override
            public void failure(Throwable e) {
                Logc.debug(TAG, "getActivitys failure:" + e.getMessage());
                mView.onGetActivityListSuccess(null, null,null);
            }
        });
        addSubscription(subscription);
    }


    /**
     * 显示设备图标
     *
     * @param deviceTypes 设备类型，格式为 "类型_子类型"
     */
    private void showDeviceIcon(@NonNull String... deviceTypes) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            mView.showDevIcon(false);
        } else {
            // Login is checked here as well, so a logged-out call makes no request and leaves the
            // icon unchanged.
            if (LoginModelImpl.isLogin() && NetworkUtil.isNetworkAvailable(activity)) {
                DeviceManager.getInstance().getServerDeviceList()
                        .subscribe(new BaseSubscriber<List<DeviceBean>>(activity) {
                            @Override
                            public void success(List<DeviceBean> deviceBeans) {
                                // No devices, or no requested types, hides the icon.
                                if (deviceBeans != null && deviceBeans.size() > 0 && deviceTypes.length > 0) {
                                    List<String> types = Arrays.asList(deviceTypes);
                                    int i = 0;
                                    for (DeviceBean deviceBean : deviceBeans) {
                                        if (deviceBean != null) {
                                            // Builds the same "type_subtype" key as the requested
                                            // types. For example, type id 6 with subtype id 1
                                            // gives "6_1".
                                            String hasDevice = deviceBean.getDeviceTypeId() + "_" + deviceBean.getDeviceSubtypeId();
                                            if (types.contains(hasDevice)) {
                                                // showDevIcon(true) is called once for each matching
                                                // device, so the view may receive it several times.
                                                mView.showDevIcon(true);
                                            } else {
                                                i++;
                                            }
                                        }
                                    }
                                    // i counts the non-matching entries. The icon is hidden only
                                    // when that count equals the list size, meaning no entry
                                    // matched.
                                    if (i == deviceBeans.size()) {//全部都没有
                                        mView.showDevIcon(false);
                                    }
                                } else {
                                    mView.showDevIcon(false);
                                }
                            }

                            @Override
                            public void failure(Throwable e) {
                                mView.showDevIcon(false);
                            }
                        });
            }
        }

    }


 
    /**
     * Starts every home section, including the type-1 feed for the given channel and the activity
     * banners. All requests are asynchronous and report to the view independently.
     */
    public void loadHomeAll(String channel) {
        loadHomeData();
        loadSleepTips();
        loadSleepInfo();
        loadDeviceIcons();
        loadFeeds(1, channel);
        loadActivities();
    }
}
