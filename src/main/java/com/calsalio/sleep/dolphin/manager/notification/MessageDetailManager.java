/*
 * Turns a message id or message bean into a screen. It looks up the message's detail in memory,
 * then in the database, and otherwise records a pending request and starts
 * MessageDetailGetService; that service's listener caches and saves the result, and can also open
 * it. Opening reads the detail's url: an originpage number picks a main tab or feature screen, an
 * activityId url goes to a web screen with the access token added when logged in, and any other
 * url opens in MyWebViewActivity. A sleep-plan opening that needs login is replayed by the
 * login_success event within one minute.
 */
package com.calsalio.sleep.dolphin.manager.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.lib.router.Router;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.sleep.dolphin.component.album.activity.AlbumListActivity;
import com.calsalio.sleep.dolphin.component.invitation.activity.InvitationActivity;
import com.calsalio.sleep.dolphin.event.ValueEvent;
import com.calsalio.sleep.dolphin.event.CodeEvent;
import com.calsalio.sleep.dolphin.manager.notification.model.MessageDetailModel;
import com.calsalio.sleep.dolphin.model.NewSleepScheduleModel;
import com.calsalio.sleep.dolphin.model.SignModel;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.DpMyGradeActivity;
import com.calsalio.sleep.dolphin.view.activity.IntegralMallActivity;
import com.calsalio.sleep.dolphin.view.activity.LotteryH5Activity;
import com.calsalio.sleep.dolphin.view.activity.MyWebViewActivity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class MessageDetailManager {

    private static final String TAG = "MessageDetailManager";

    private Context context;
    /**
     * Copied from the last schedule passed to setPlanState and sent as isInPlan when the sleep
     * plan screen opens; it is false when no schedule was given.
     */
    private boolean inPlan = false;
    private SignModel signModel;
    /**
     * Message ids with a detail fetch in progress, from startDetailFetch until the listener's
     * success or failure removes them; openMessage checks it to avoid starting a second fetch for
     * the same id.
     */
    private HashMap<String, PendingMessage> pendingRequests;
    /**
     * Details already loaded, keyed by message id; filled from the database on lookup or from a
     * successful fetch, and never evicted here.
     */
    private HashMap<String, MessageDetailModel> detailCache;
    /**
     * Set from outside through setMainShown; it decides which event showAlbumList posts.
     */
    private boolean mainShown = false;
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private volatile static MessageDetailManager instance;
    private static final int LOGIN_REQUEST_CODE = 21;
    /**
     * Only LOGIN_REQUEST_CODE is ever stored here, by openPlanOrLogin; pendingActionTime records
     * when, so onLoginSuccess can ignore logins that happen more than a minute later.
     */
    private int pendingAction = 0;
    private long pendingActionTime = 0;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static MessageDetailManager getInstance(Context context) {
        if (null == instance) {
            synchronized (MessageDetailManager.class) {
                if (null == instance) {
                    instance = new MessageDetailManager(context);
                }
            }
        }
        return instance;
    }

    private MessageDetailManager(Context context) {
        this.context = context;
        detailCache = new HashMap<>();
        pendingRequests = new HashMap<>();
        // Registered once for the life of the shared instance, so every login_success event on
        // RxBus reaches onLoginSuccess.
        RxBus.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                onLoginSuccess();
            }
        }, MessageDetailManager.class);
    }

    public void setSignModel(SignModel signModel) {
        this.signModel = signModel;
    }

    public void setPlanState(NewSleepScheduleModel sleepScheduleModel) {
        inPlan = sleepScheduleModel == null ? false : sleepScheduleModel.isInPlan();
    }

    public void setMainShown(boolean mainShown) {
        this.mainShown = mainShown;
    }

    /**
     * Checks memory first, then the database through getModelBySceneId. A database hit is copied
     * into detailCache so the next lookup stays in memory. Returns true when either source has the
     * id.
     */
    private boolean isDetailDownloaded(String messageId) {
        boolean isContain = false;
        if (detailCache.containsKey(messageId)) {
            isContain = true;
            Logc.d(TAG, "isDetailDownloaded messageId in memory;messageId=" + messageId);
        } else {
            Logc.d(TAG, "isDetailDownloaded messageId not in memory;messageId=" + messageId);
            MessageDetailModel model = MessageDetailModel.getModelBySceneId(messageId);
            if (model != null) {
                isContain = true;
                Logc.d(TAG, "isDetailDownloaded messageId in db;messageId=" + messageId);
                detailCache.put(messageId, model);
            } else {
                Logc.d(TAG, "isDetailDownloaded messageId not in db;messageId=" + messageId);
            }
        }
        Logc.d(TAG, "isDetailDownloaded isContain:" + isContain + ";messageId=" + messageId);
        return isContain;
    }

    private boolean isPending(String messageId) {
        return pendingRequests.containsKey(messageId);
    }

    private void removePending(String messageId) {
        pendingRequests.remove(messageId);
        MessageDetailGetManager.getInstance(context).removeListener(messageId);
    }

    /**
     * Precondition: the id must be in pendingRequests, which openMessage checks with isPending
     * first. Turns a prefetch into a fetch that opens when its detail arrives.
     */
    private void markAutoOpen(String messageId) {
        PendingMessage message = pendingRequests.get(messageId);
        message.autoOpen = true;
    }

    /**
     * Three outcomes: a known detail opens now; an unknown id starts a fetch that opens on
     * arrival; an id already being fetched, for example by fetchDetail, is marked to open on
     * arrival instead of starting a second fetch.
     */
    public void openMessage(String messageId) {
        if (isDetailDownloaded(messageId)) {
            Logc.d(TAG, "openMessage open pager;messageId=" + messageId);
            openModel(detailCache.get(messageId));
        } else {
            if (!isPending(messageId)) {
                PendingMessage pendingMessage = new PendingMessage(messageId, true);
                startDetailFetch(pendingMessage);
            } else {
                markAutoOpen(messageId);
            }
        }
    }

    private void openAlbumList() {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("isPlaying", false);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, and the index extra
     * tells DolphinMainActivity which tab to show. The four methods below differ only in that
     * index.
     */
    private void openMainTabIndex1() {
        Intent intent = new Intent();
        intent.putExtra("index", 1);
        intent.setClass(context, DolphinMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    private void openMainTabIndex2() {

        Intent intent = new Intent();
        intent.putExtra("index", 2);
        intent.setClass(context, DolphinMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    private void openMainTabIndex3() {

        Intent intent = new Intent();
        intent.putExtra("index", 3);
        intent.setClass(context, DolphinMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    private void openMainTabIndex4() {

        Intent intent = new Intent();
        intent.putExtra("index", 4);
        intent.setClass(context, DolphinMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    private void openMainTabIndex5() {

        Intent intent = new Intent();
        intent.putExtra("index", 5);
        intent.setClass(context, DolphinMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 设置登录回调
     *
     * @param pendingAction
     */
    private void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
        // The timestamp starts the one-minute window that onLoginSuccess checks.
        pendingActionTime = System.currentTimeMillis();
    }

    private void onLoginSuccess() {
        // abs keeps the check working if the clock moved backward. With pendingActionTime still 0
        // from construction, the difference is far above 60000 ms, so a login without an earlier
        // openPlanOrLogin opens nothing.
        boolean effectHandleTime = Math.abs(System.currentTimeMillis() - pendingActionTime) < 60 * 1000;
        if (effectHandleTime && pendingAction == LOGIN_REQUEST_CODE) {
            openSleepPlan();
        }
    }

    /**
     * Does nothing without a SignModel from setSignModel; the sign_model bundle is passed only
     * when logged in, and null is passed otherwise.
     */
    private void openGrade() {
        if (signModel != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("sign_model", signModel);
            Bundle loginBundle = null;
            if (LoginModelImpl.isLogin()) {
                loginBundle = bundle;
            }
            ActivityJumper.startActivity(context, DpMyGradeActivity.class, loginBundle);
        }
    }

    private void openSleepPlan() {
        UIRouter.getInstance().build("Het://sleepplanmodule/sleepPlanMainActivity")
                .withBoolean("isInPlan", inPlan).navigate(context);
    }

    /**
     * When logged out, launches the login screen and records LOGIN_REQUEST_CODE, so a
     * login_success within 60 seconds opens the sleep plan.
     */
    public void openPlanOrLogin() {
        if (LoginModelImpl.isLogin()) {
            openSleepPlan();
        } else {
            HetLoginActivity.launchWithAccount(context, null);
            setPendingAction(LOGIN_REQUEST_CODE);
        }
    }

    /**
     * With the main screen shown, posts CodeEvent(31) for it to handle. Otherwise it posts
     * ValueEvent(2) and opens AlbumListActivity 500 ms later. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    public void showAlbumList() {
        if (isMainShown()) {
            EventBus.getDefault().post(new CodeEvent(31));
        } else {
            EventBus.getDefault().post(new ValueEvent(2));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openAlbumList();
                }
            }, 500);
        }

    }

    private boolean isMainShown() {
        return mainShown;
    }

    public void openIntegralMall() {
        Intent intent = new Intent(context, IntegralMallActivity.class);
        context.startActivity(intent);
    }

    /**
     * Null models are skipped, so a missing cache entry opens nothing.
     */
    private void openModel(MessageDetailModel model) {
        if (model != null) {
            Logc.d(TAG, "open:" + model.toString());
            openDetail(model);
        }

    }
    /**
     * Precondition: context must be an Activity, or the cast throws ClassCastException.
     */
    public void openCourseList(){
        Router.getInstance((Activity)context).addAction("CourseListActivity").navigateNow();
    }

    /**
     * Prefetch: starts a fetch without autoOpen only when the detail is neither in memory nor in
     * the database. It does not check isPending, so a call while a fetch is in flight puts a new
     * entry with autoOpen false under the same id.
     */
    public void fetchDetail(String messageId) {
        if (!isDetailDownloaded(messageId)) {
            PendingMessage pendingMessage = new PendingMessage(messageId);
            startDetailFetch(pendingMessage);
        }
    }

    @NonNull
    private MessageDetailGetManager.DetailListener createDetailListener() {
        return new MessageDetailGetManager.DetailListener() {
            @Override
            public void onSuccess(String messageId, MessageDetailModel messageDetailModel) {
                // A missing entry means the request was already removed, so the result is dropped
                // and not cached. On success the detail is cached and saved, so later lookups find
                // it in memory or in the database.
                PendingMessage pendingMessage = pendingRequests.get(messageId);
                if (pendingMessage != null) {
                    removePending(messageId);
                    detailCache.put(messageId, messageDetailModel);
                    messageDetailModel.save();
                    if (pendingMessage.autoOpen) {
                        openModel(messageDetailModel);
                    }
                }
            }

            @Override
            public void onFailed(String messageId) {
                // Clearing the pending entry lets a later openMessage or fetchDetail start a new
                // fetch for this id.
                removePending(messageId);
            }
        };
    }

    private void startDetailFetch(PendingMessage pendingMessage) {
        // The entry is added before the listener and service start, so it already exists when any
        // callback arrives.
        pendingRequests.put(pendingMessage.messageId, pendingMessage);
        MessageDetailGetManager.DetailListener detailListener = createDetailListener();
        MessageDetailGetManager.getInstance(context).addListener(pendingMessage.messageId, detailListener);
        Intent service = new Intent(context, MessageDetailGetService.class);
        // The id reaches MessageDetailGetService under the messageid extra key.
        service.putExtra("messageid", pendingMessage.messageId);
        context.startService(service);
    }

    /**
     * Opens a bean directly, with no caching or saving; the bean's description becomes the url
     * that openDetail reads.
     */
    public void openMessageBean(MessageBean messageBean) {
        MessageDetailModel model = new MessageDetailModel(messageBean);
        openModel(model);
    }

    /**
     * 根据 url 中的 originpage 或 activityId 跳转到对应页面
     */
    public void openDetail(MessageDetailModel model) {
        model.getTitle();
        String url = model.getUrl();
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }


        // Any url containing originpage takes this branch even when no number follows it. In that
        // case parseOriginPage returns -1, nothing opens, and the activityId handling is skipped.
        if (url.contains("originpage")) {
            int originpage = parseOriginPage(url);
            // Numbers not listed below open nothing. 2, 3 and 4 map to tabs 1, 2 and 4, while 1
            // maps to tab 3.
            switch (originpage) {
                case -1:
                    //没有值
                    break;
                case 1:
                    openMainTabIndex3();
                    break;
                case 5:
                    openMainTabIndex5();
                    break;
                case 31:
                    showAlbumList();
                    break;
                case 12:
                    // 弹出我的成绩页面
                    openGrade();
                    break;
                case 21:
                    // 跳转到我的计划页  判断是否登录，登录后，判断计划
                    openPlanOrLogin();
                    break;
                case 51:
                    // 邀请
                    InvitationActivity.start(context);
                    break;
                case 2:
                    openMainTabIndex1();
                    break;
                case 3:
                    openMainTabIndex2();
                    break;
                case 4:
                    openMainTabIndex4();
                    break;
                case 41:
                    // 积分
                    openIntegralMall();
                    break;
                case 22:
                    //跳转到课程列表页
                    openCourseList();
                    break;
            }

        } else {

            if (url.contains("activityId=")) {
                int id = parseActivityId(url);
                // The token is appended after &, so the url must already carry a query, which the
                // activityId= parameter implies; for example p?activityId=42 becomes
                // p?activityId=42&accessToken= followed by the token.
                if (LoginModelImpl.isLogin() && UserInfoManager.getInstance().getCurrentUser() != null) {
                    url += "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();
                }
                // Urls under this path open LotteryH5Activity with the parsed id; other activity
                // urls open WebViewActivity with the cover picture.
                if (url.contains("/manages/mobile/zalriVia/sleepEgg/page/")){
                    LotteryH5Activity.start(context, url, model.getTitle(), id, model.getPictureUrl());
                }else {
                    WebViewActivity.startWithCover(context, model.getTitle(), url, model.getPictureUrl(), true,true,true,true);
                }
            } else {
                openWebPage(model.getTitle(), url);
            }
        }

    }

    /**
     * 11 is the length of activityId=, so the value starts right after it and runs to the next &
     * or the end of the url: p?activityId=42&x=1 gives 42. The value must be all digits within int
     * range, or parseInt throws NumberFormatException, which is not caught here.
     */
    private int parseActivityId(String url) {
        String id = url.substring(url.indexOf("activityId=") + 11);
        int index = id.indexOf("&");
        if (index != -1) {
            id = id.substring(0, index);
        }
        return Integer.parseInt(id);
    }

    private int parseOriginPage(String content) {

        //得到content中的originpage值
        Pattern p = Pattern.compile(".*(originpage=(\\d+)).*");
        // The greedy leading .* makes the match land on the last originpage= followed by digits:
        // a?originpage=12&b&originpage=31 gives 31. Digits beyond int range make parseInt throw;
        // that is caught and yields -1, the same as no match.
        Matcher m = p.matcher(content);
        if (m.find()) {
            try {
                return Integer.parseInt(m.group(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logc.d(TAG, "not Found value: ");
        }

        return -1;
    }

    /**
     * Title and url go in the passContent and passContent2 extras; NEW_TASK allows starting from a
     * non-Activity context.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, MyWebViewActivity.class);
        intent.putExtra("passContent", title);
        intent.putExtra("passContent2", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * One in-flight fetch. autoOpen stays false for prefetches and is true when the detail should
     * open as soon as it arrives.
     */
    private static class PendingMessage {
        public String messageId;
        public boolean autoOpen;

        public PendingMessage(String messageId) {
            this.messageId = messageId;
        }

        public PendingMessage(String messageId, boolean autoOpen) {
            this.messageId = messageId;
            this.autoOpen = autoOpen;
        }
    }
}
