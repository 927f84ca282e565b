package com.calsalio.sleep.dolphin.component.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The good night tab's radio: tapping the radio shows the player over the sky, and its album menu
 * opens the album list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AlbumListActivityTest {

    @Test
    public void theRadioPlayersMenuOpensTheAlbums() {
        // the sky's waves redraw for ever: the frames and the looper run in steps
        ShadowChoreographer.setPaused(true);
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        activity.findViewById(R.id.rb_goodnight).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        activity.findViewById(R.id.iv_night_radio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View menu = activity.findViewById(R.id.iv_fm_menu);
        assertTrue(activity.findViewById(R.id.fm_player).isShown());
        assertTrue(menu.getHeight() > 0);
        menu.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }
}
