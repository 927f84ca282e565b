package com.calsalio.sleep.dolphin.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.adapter.FeedListAdapter;
import com.calsalio.sleep.dolphin.event.CommentChangeEvent;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Home tab of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeFragmentTest {

    @Test
    public void theClosedHomeTabNoLongerListensToThePlayer() {
        ActivityController<DolphinMainActivity> controller = Robolectric.buildActivity(DolphinMainActivity.class).setup();
        controller.get().findViewById(R.id.rb_home).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("Home");

        controller.pause().stop().destroy();

        List<PlayManager.UICallBack> callbacks = ReflectionHelpers.getStaticField(PlayManager.class, "callbacks");
        assertFalse(callbacks.contains(ReflectionHelpers.<PlayManager.UICallBack>getField(home, "playCallback")));
    }

    @Test
    public void aNewCommentRaisesTheFeedsCount() {
        ActivityController<DolphinMainActivity> controller = Robolectric.buildActivity(DolphinMainActivity.class).setup();
        controller.get().findViewById(R.id.rb_home).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("Home");
        FeedBean feed = new FeedBean();
        feed.setFeedId("feed-1");
        feed.setCommentNum("3");
        ReflectionHelpers.<FeedListAdapter>getField(home, "feedAdapter").addAll(0, Collections.singletonList(feed));
        CommentBean comment = new CommentBean();
        comment.setFeedId("feed-1");
        comment.setParentId("0");

        EventBus.getDefault().post(CommentChangeEvent.createRootAdd(comment, null, 0));

        assertEquals("4", feed.getCommentNum());
        controller.pause().stop().destroy();
    }
}
