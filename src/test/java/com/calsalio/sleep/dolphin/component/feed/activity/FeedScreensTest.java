package com.calsalio.sleep.dolphin.component.feed.activity;

import static org.junit.Assert.assertEquals;
import static com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.manager.FeedNavigator;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's comment page and author home, as the detail page opens them, against a loopback cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeedScreensTest {

    private static final String MIRA = "{\"userId\":\"u2\",\"userName\":\"Mira\",\"avatar\":\"\",\"roleTypeId\":\"1001\"}";

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":null}");
        server.signIn(RuntimeEnvironment.getApplication());
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u1");
        user.setPhone("13800000000");
        user.setAvatar("");
        UserInfoManager.getInstance().setCurrentUser(user);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // the comment page keeps its sign-in subscription after it is gone
        RxBus.getInstance().unregister(FeedCommentActivity.class);
        UserInfoManager.getInstance().clearUser();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    private static Activity opened(Activity from) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            return Robolectric.buildActivity(Class.forName(from.getPackageManager().resolveActivity(next, 0).activityInfo.name)
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String comment(String id, String content, String time, String reply) {
        return "{\"commentId\":\"" + id + "\",\"feedId\":\"51\",\"parentId\":\"0\",\"content\":\"" + content + "\",\"createTime\":\""
                + time + "\",\"userInfo\":" + MIRA + ",\"replyNum\":1,\"replyList\":[{\"commentId\":\"" + id + "1\",\"parentId\":\""
                + id + "\",\"content\":\"" + reply + "\",\"userInfo\":" + MIRA + "}]}";
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void afterPostingACommentTheRepliesOfAnotherCommentOpenThatCommentsThread() throws Exception {
        // the list answers the comments, the post the new comment (the fields the other answers ignore)
        server.body = "{\"code\":0,\"data\":{\"commentNum\":2,\"commentList\":[" + comment("c1", "Works for me too", "1797198600000", "Same here")
                + "," + comment("c2", "Trying it tonight", "1797198000000", "Good luck") + "],\"comment\":"
                + "{\"commentId\":\"c3\",\"feedId\":\"51\",\"parentId\":\"0\",\"content\":\"Lovely\",\"createTime\":\"1797199000000\",\"userInfo\":" + MIRA + "}}}";
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        FeedCommentActivity.start(detail, "51");
        FeedCommentActivity comments = (FeedCommentActivity) opened(detail);
        XRecyclerView list = comments.findViewById(R.id.feed_comment_recyclerview);
        LoopbackServer.idleUntil(() -> rowShowing(list, "Trying it tonight") != null);

        comments.findViewById(R.id.dp_feed_comment_editview).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((androidx.fragment.app.DialogFragment) comments.getSupportFragmentManager()
                .findFragmentByTag("CommentDialogFragment")).getDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("Lovely");
        dialog.findViewById(R.id.tv_send).performClick();
        LoopbackServer.idleUntil(() -> rowShowing(list, "Lovely") != null);
        assertNotNull(server.requests.toString(), rowShowing(list, "Lovely"));

        rowShowing(list, "Trying it tonight").findViewById(R.id.fcl_comment_list).performClick();
        Intent replies = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("c2", ((CommentBean) replies.getSerializableExtra("bean")).getCommentId());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aReplyToTheCommentShowsUnderItAfterItsRepliesFailedToLoad() throws Exception {
        server.body = "{\"code\":500,\"msg\":\"busy\"}";
        UserBean mira = new UserBean();
        mira.setUserId("u2");
        mira.setUserName("Mira");
        CommentBean root = new CommentBean();
        root.setCommentId("c2");
        root.setFeedId("51");
        root.setParentId("0");
        root.setContent("Trying it tonight");
        root.setUserInfo(mira);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        FeedReplyActivity.startWithComment(detail, root);
        FeedReplyActivity replies = (FeedReplyActivity) opened(detail);
        LoopbackServer.idleUntil(() -> replies.findViewById(R.id.dp_feed_comment_errorview).isShown());
        assertTrue(replies.findViewById(R.id.dp_feed_comment_errorview).isShown());

        // the reply's answer
        server.body = "{\"code\":0,\"data\":{\"comment\":{\"commentId\":\"c21\",\"feedId\":\"51\",\"parentId\":\"c2\","
                + "\"content\":\"Sleep well\",\"createTime\":\"1797199000000\",\"userInfo\":" + MIRA + "}}}";
        replies.findViewById(R.id.dp_feed_comment_editview).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((androidx.fragment.app.DialogFragment) replies.getSupportFragmentManager()
                .findFragmentByTag("CommentDialogFragment")).getDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("Sleep well");
        dialog.findViewById(R.id.tv_send).performClick();
        XRecyclerView list = replies.findViewById(R.id.feed_comment_recyclerview);
        LoopbackServer.idleUntil(() -> rowShowing(list, "Sleep well") != null);

        assertNotNull(server.requests.toString(), rowShowing(list, "Sleep well"));
        assertNotNull(rowShowing(list, "Trying it tonight"));
    }

    @Test
    public void theReplyPageOpenedWithOnlyAFeedIdCloses() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        FeedReplyActivity.start(detail, "51");

        assertTrue(opened(detail).isFinishing());
    }

    public static class CommentChanges {
        public final List<CommentChangeEvent> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(CommentChangeEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void deletingACommentTellsTheOtherScreensToLowerTheirCountsByItAndItsReplies() throws Exception {
        server.body = "{\"code\":0,\"data\":{\"commentNum\":1,\"commentList\":[" + comment("c1", "Works for me too", "1797198600000", "Same here") + "]}}";
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        FeedCommentActivity.start(detail, "51");
        FeedCommentActivity comments = (FeedCommentActivity) opened(detail);
        XRecyclerView list = comments.findViewById(R.id.feed_comment_recyclerview);
        LoopbackServer.idleUntil(() -> rowShowing(list, "Works for me too") != null);
        CommentChanges changes = new CommentChanges();
        EventBus.getDefault().register(changes);
        try {
            server.body = "{\"code\":0,\"data\":null}";
            CommentBean c1 = new CommentBean();
            c1.setCommentId("c1");
            comments.onFeedPopupDeleteClick(c1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            LoopbackServer.idleUntil(() -> !changes.seen.isEmpty());
        } finally {
            EventBus.getDefault().unregister(changes);
        }

        assertEquals(server.requests.toString(), 1, changes.seen.size());
        assertEquals(CommentChangeEvent.ACTION_REMOVE, changes.seen.get(0).action);
        assertEquals(2, changes.seen.get(0).count);
    }

    @Test
    public void aSignedInUserWithoutAnAvatarOpensTheCommentPage() throws Exception {
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u1");
        user.setPhone("13800000000");
        UserInfoManager.getInstance().setCurrentUser(user);
        server.body = "{\"code\":0,\"data\":{\"commentNum\":1,\"commentList\":[" + comment("c1", "Works for me too", "1797198600000", "Same here") + "]}}";
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        FeedCommentActivity.start(detail, "51");
        FeedCommentActivity comments = (FeedCommentActivity) opened(detail);
        XRecyclerView list = comments.findViewById(R.id.feed_comment_recyclerview);
        LoopbackServer.idleUntil(() -> rowShowing(list, "Works for me too") != null);

        assertNotNull(rowShowing(list, "Works for me too"));
        assertTrue(comments.findViewById(R.id.dp_feed_comment_editview).isShown());
    }

    @Test
    public void anAuthorOfRole1001OpensAHomeListingTheirFeeds() throws Exception {
        server.first.add("{\"code\":0,\"data\":" + MIRA + "}");
        server.body = "{\"code\":0,\"data\":[{\"feedId\":\"51\",\"feedTitle\":\"Counting waves\",\"publishTime\":\"1797195600000\","
                + "\"userInfo\":" + MIRA + "}]}";
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean author = new UserBean();
        author.setUserId("u2");
        author.setRoleTypeId("1001");
        FeedNavigator.openProfileByRole(detail, author);
        Activity home = opened(detail);
        XRecyclerView list = home.findViewById(R.id.rcv_comment);
        LoopbackServer.idleUntil(() -> rowShowing(list, "Counting waves") != null);

        assertNotNull(server.requests.toString(), rowShowing(list, "Counting waves"));
        assertTrue(server.requests.toString(), server.requests.get(1).contains("/app/it/post/feed/queryUserFeedsByPage"));
    }

    @Test
    public void anAuthorWithoutARoleOpensAHomeShowingThemWithoutTheErrorView() throws Exception {
        server.first.add("{\"code\":0,\"data\":{\"userId\":\"u3\",\"userName\":\"Jon\",\"avatar\":\"\"}}");
        server.body = "{\"code\":0,\"data\":{\"list\":[{\"dynamicType\":1,\"dynamicTime\":1797198000000,\"feedId\":\"51\","
                + "\"feedTitle\":\"Counting waves\"}]}}";
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean author = new UserBean();
        author.setUserId("u3");
        FeedNavigator.openProfileByRole(detail, author);
        Activity home = opened(detail);
        LoopbackServer.idleUntil(() -> texts(home.getWindow().getDecorView()).contains("Jon"));

        assertTrue(server.requests.toString(), texts(home.getWindow().getDecorView()).contains("Jon"));
        assertFalse(home.findViewById(R.id.dp_feed_comment_errorview).isShown());
    }
}
