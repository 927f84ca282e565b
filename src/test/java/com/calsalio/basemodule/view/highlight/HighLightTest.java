package com.calsalio.basemodule.view.highlight;

import android.app.Activity;
import android.app.Application;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calsalio.basemodule.R;
import com.calsalio.basemodule.view.highlight.interfaces.HighLightInterface;
import com.calsalio.communitybase.AbsoluteLayoutParams;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.HighlightTipOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The first-use guides: a highlight is taken only for a laid-out view, its tip is placed by the
 * position callback (a right margin set aligns it to the right) from the part of the view on the
 * window and lies whole on it, and with enableNext a tap steps to the next guide until the overlay goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighLightTest {

    @Test
    public void guidesStepThroughOneAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().visible().get();
        FrameLayout root = new FrameLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        root.addView(first, new FrameLayout.LayoutParams(100, 50));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 50);
        lp.topMargin = 200;
        root.addView(second, lp);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        final HighLight highLight = new HighLight(activity).enableNext().autoRemove(false);
        assertFalse(highLight.addHighLight(new View(activity), android.R.layout.simple_list_item_1, null, null));

        final float[] tipTop = new float[1];
        assertTrue(highLight.addHighLight(first, android.R.layout.simple_list_item_1, new HighLight.OnPosCallback() {
            @Override
            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                marginInfo.topMargin = rectF.bottom;
                tipTop[0] = rectF.bottom;
            }
        }, null));
        assertTrue(highLight.addHighLight(second, android.R.layout.simple_list_item_1, null, null));
        assertEquals(50f, tipTop[0], 0.01f);

        highLight.setClickCallback(new HighLightInterface.OnClickCallback() {
            @Override
            public void onClick() {
                highLight.next();
            }
        });
        highLight.show();
        assertTrue(highLight.isShowing());
        View overlay = highLight.getHightLightView();
        assertNotNull(overlay);
        // one tip at a time
        assertEquals(1, ((ViewGroup) overlay).getChildCount());

        overlay.performClick();
        assertTrue(highLight.isShowing());
        overlay.performClick();
        assertFalse(highLight.isShowing());
    }

    @Test
    public void aTipWithARightMarginIsAlignedRightInTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().visible().get();
        FrameLayout root = new FrameLayout(activity);
        View icon = new View(activity);
        root.addView(icon, new FrameLayout.LayoutParams(40, 40, Gravity.RIGHT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        // as the points mall's guide: left of the tip at the icon's right edge, right margin 3, top 2
        HighLight highLight = new HighLight(activity).enableNext();
        assertTrue(highLight.addHighLight(icon, R.layout.guide_integral_mall, new HighlightTipOffset(3, 2), null));
        highLight.show();
        ShadowLooper.idleMainLooper();
        ViewGroup overlay = (ViewGroup) highLight.getHightLightView();
        View tip = overlay.getChildAt(0);
        assertEquals(overlay.getWidth() - 3, tip.getRight());
        assertEquals(2, tip.getTop());
        assertTrue(tip.getLeft() >= 0 && tip.getWidth() > icon.getWidth());
    }

    @Test
    public void aTipIsPlacedFromTheViewsPartOnTheWindowAndLiesWholeOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().visible().get();
        FrameLayout root = new FrameLayout(activity);
        View pager = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2000);
        lp.topMargin = 100;
        root.addView(pager, lp);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        // as the course detail's guide, a pager reaching below the window: 100 px above its bottom,
        // its left asked 20 px from the right edge
        HighLight highLight = new HighLight(activity).enableNext();
        assertTrue(highLight.addHighLight(pager, R.layout.guide_my_course,
                new AbsoluteLayoutParams(root.getWidth() - 20, -100), null));
        highLight.show();
        ShadowLooper.idleMainLooper();
        ViewGroup overlay = (ViewGroup) highLight.getHightLightView();
        View tip = overlay.getChildAt(0);
        assertEquals(overlay.getHeight() - 100, tip.getTop());
        assertEquals(overlay.getWidth(), tip.getRight());
        assertEquals(((ViewGroup) tip).getChildAt(0).getWidth(), tip.getWidth());
    }

    @Test
    public void aGuideShownOverAnotherTakesItsPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().visible().get();
        FrameLayout root = new FrameLayout(activity);
        View icon = new View(activity);
        root.addView(icon, new FrameLayout.LayoutParams(40, 40, Gravity.RIGHT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);

        // the sleep history's guide still up when the points mall's guide comes, then dismissed
        GuideManager.getInstance().showSleepHistoryGuide(activity, icon);
        content.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(2, content.getChildCount());
        GuideManager.getInstance().showIntegralMallGuide(activity, icon);
        content.requestLayout();
        ShadowLooper.idleMainLooper();
        GuideManager.getInstance().dismissGuide();
        assertEquals(1, content.getChildCount());
    }
}
