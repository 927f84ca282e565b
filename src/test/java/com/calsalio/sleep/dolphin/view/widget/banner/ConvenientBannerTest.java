package com.calsalio.sleep.dolphin.view.widget.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The home and mall banners: pages come from the holders, a looping banner wraps its pages
 * endlessly and a tap reports the index in the data list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvenientBannerTest {

    private static class TextHolder implements BannerHolder<String> {
        private TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void updateUI(Context context, int position, String data) {
            view.setText(data);
        }
    }

    @Test
    public void loopingBannerWrapsPagesAndReportsTheTappedItem() {
        Context context = RuntimeEnvironment.getApplication();
        ConvenientBanner<String> banner = new ConvenientBanner<>(context);
        final List<Integer> clicked = new ArrayList<>();
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked.add(position);
            }
        });
        banner.setPages(new CBViewHolderCreator<TextHolder>() {
            @Override
            public TextHolder createHolder() {
                return new TextHolder();
            }
        }, Arrays.asList("a", "b", "c"));

        ViewPager pager = (ViewPager) banner.getChildAt(0);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(0, pager.getCurrentItem() % 3);
        FrameLayout container = new FrameLayout(context);
        // A page far from the start still shows the data of its place in the list.
        TextView page = (TextView) adapter.instantiateItem(container, pager.getCurrentItem() + 4);
        assertEquals("b", page.getText().toString());
        page.performClick();
        assertEquals(Arrays.asList(1), clicked);

        banner.setCanLoop(false);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void aBannerTakenOffTheScreenStopsTurning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner<String> banner = new ConvenientBanner<>(activity);
        banner.setPages(new CBViewHolderCreator<TextHolder>() {
            @Override
            public TextHolder createHolder() {
                return new TextHolder();
            }
        }, Arrays.asList("a", "b", "c"));
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        screen.addView(banner);
        banner.startTurning(2000L);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int first = pager.getCurrentItem();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, pager.getCurrentItem());

        screen.removeView(banner);
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, pager.getCurrentItem());

        // Back on the screen it turns again.
        screen.addView(banner);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(first + 2, pager.getCurrentItem());
    }
}
