/*
 * Wraps a feed item with one of five type codes and posts it on the default EventBus. The read
 * event, type five, is posted at once; types one to four are posted after DELAY_MS, one second,
 * through a Handler.
 */
package com.calsalio.sleep.dolphin.event;

import android.os.Handler;

import androidx.annotation.Keep;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.log.Logc;

import org.greenrobot.eventbus.EventBus;

public class FeedActionEvent {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final long DELAY_MS = 1000;

    public int type;
    public FeedBean feed;

    public static FeedActionEvent createTypeOne(FeedBean feed) {
        return new FeedActionEvent(feed, TYPE_ONE);
    }

    public static FeedActionEvent createTypeTwo(FeedBean feed) {
        return new FeedActionEvent(feed, TYPE_TWO);
    }

    public static FeedActionEvent createReadEvent(FeedBean feed) {
        // Reads the feed's read count for the log, so a null feed throws here; postReadEvent's
        // null check keeps that from happening.
        Logc.log("ReadEvent getReadEvent:" + feed.getReadNum());
        return new FeedActionEvent(feed, TYPE_FIVE);
    }

    public static FeedActionEvent createTypeThree(FeedBean feed) {
        return new FeedActionEvent(feed, TYPE_THREE);
    }

    public static FeedActionEvent createTypeFour(FeedBean feed) {
        return new FeedActionEvent(feed, TYPE_FOUR);
    }

    public static void postReadEvent(FeedBean feed) {
        if (feed != null) {
            EventBus.getDefault().post(createReadEvent(feed));
        }
    }

    public static void postDelayedTypeOne(final FeedBean feed) {
        // new Handler() binds to the calling thread's Looper, so these delayed posts must be
        // started on a thread that has one, such as the main thread, and the runnable later runs
        // there. Unlike postReadEvent, these methods still post a null feed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(createTypeOne(feed));
            }
        }, DELAY_MS);
    }

    public static void postDelayedTypeTwo(final FeedBean feed) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(createTypeTwo(feed));
            }
        }, DELAY_MS);
    }

    public static void postDelayedTypeThree(final FeedBean feed) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(createTypeThree(feed));
            }
        }, DELAY_MS);
    }

    public static void postDelayedTypeFour(final FeedBean feed) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(createTypeFour(feed));
            }
        }, DELAY_MS);
    }

    @Keep
    public FeedActionEvent(FeedBean feed, int type) {
        this.feed = feed;
        this.type = type;
    }

    @Keep
    public FeedActionEvent() {
    }
}
