/*
 * Shows one-off onboarding overlays that point at a given view, through a lazily created
 * singleton. Each show method builds a HighLight with autoRemove(false) and maskColor(0) and adds
 * no tip at build time. Its layout callback adds the tip layout for the target view at a computed
 * offset and then calls show(), and a click calls next(). The go-to-sleep and goodnight sequences
 * also keep a step counter in SharePreferencesUtil under a key the caller chooses.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.view.View;

import com.calsalio.basemodule.R;
import com.calsalio.basemodule.view.highlight.HighLight;
import com.calsalio.basemodule.view.highlight.interfaces.HighLightInterface;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * Single holder of onboarding overlays. mainHighLight is shared by most show methods, so each
 * removes the one before it; sleepHighLight is kept apart for the goodnight sequence.
 */
public class GuideManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object. Without
     * it, another thread could see a non-null reference before the constructor had finished.
     */
    private static volatile GuideManager instance;
    /**
     * Replaced by each main show method. After dismissGuide it still holds the removed overlay, so
     * a non-null value does not mean an overlay is on screen.
     */
    private HighLight mainHighLight;
    /**
     * Assigned and removed only in showGoodnightGuide, either on a repeat call or after the last
     * counted click.
     */
    private HighLight sleepHighLight;

    private GuideManager() {

    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }


    public void showIntegralMallGuide(final Context context, final View view) {
        // Removes a previous mainHighLight first, so an overlay still showing does not lose its
        // reference while staying on screen.
        dismissGuide();
        // The tip is added in onLayouted rather than here, so the target view is queried only when
        // that callback runs, not when this method is called.
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The callback reads the mainHighLight field at the moment it runs, not a
                        // local copy, so it acts on whichever overlay the field holds then.
                        mainHighLight.addHighLight(view, R.layout.guide_integral_mall
                                , new HighlightTipOffset(DensityUtils.dip2px(context, 3), 2.0f), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // No counter is kept for this guide, so calling the method again shows it
                        // again.
                        mainHighLight.next();
                    }
                });
    }

    /**
     * Same pattern as the mall guide, with a larger tip offset of 10 dp and 40f.
     */
    public void showSleepHistoryGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_sleephistory_set
                                , new HighlightTipOffset(DensityUtils.dip2px(context, 10), 40f), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }

    /**
     * Both offset values are converted with dip2px: 256 dp across and 140 dp upward.
     */
    public void showMyCourseGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_my_course
                                , new AbsoluteLayoutParams(DensityUtils.dip2px(context, 256), -DensityUtils.dip2px(context, 140)), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }

    /**
     * Uses the same offset as the integral mall guide, 3 dp and 2.0f.
     */
    public void showSleepLabelGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_sleep_label
                                , new HighlightTipOffset(DensityUtils.dip2px(context, 3), 2.0f), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }

    /**
     * The horizontal 30 dp and the upward 126 dp are both converted to pixels.
     */
    public void showSleepUpTagGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_sleepup_tag, new AbsoluteLayoutParams(
                                DensityUtils.dip2px(context, 30), -DensityUtils.dip2px(context, 126)), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }


    /**
     * Calls remove() directly instead of dismissGuide; the effect is the same, since dismissGuide
     * runs exactly this check and call.
     */
    public void showSleepingStep1Guide(final Context context, final View view) {
        if (mainHighLight != null) {
            mainHighLight.remove();
        }
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The vertical offset is worked out when the callback runs. A view 200
                        // pixels high gives -200 + 80 = -120 in raw pixels, while the horizontal
                        // 72 is converted from dp.
                        mainHighLight.addHighLight(view, R.layout.guide_sleeping_step1
                                , new AbsoluteLayoutParams(DensityUtils.dip2px(context, 72), -view.getHeight() + 80), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }

    public void showSleepingStep2Guide(final Context context, final View view) {
        if (mainHighLight != null) {
            mainHighLight.remove();
        }

        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The second offset value is 0, so only the 100 dp value goes through
                        // dip2px.
                        mainHighLight.addHighLight(view, R.layout.guide_sleeping_step2, new HighlightTipOffset(
                                DensityUtils.dip2px(context, 100), 0), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }


    /**
     * The horizontal 49 dp is converted, but the vertical 2 is passed in raw pixels.
     */
    public void showStartPlanGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_sleep_startplan
                                , new AbsoluteLayoutParams(DensityUtils.dip2px(context, 49), 2), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });

    }

    /**
     * Tip offset of 78 dp and a raw 2; the yesterday-status and home sleep-plan guides use the
     * same form with 51 dp and 108 dp.
     */
    public void showSleepAnalysisGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_sleep_analysis
                                , new HighlightTipOffset(DensityUtils.dip2px(context, 78), 2), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }


    public void showYesterdayStatusGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_sleep_yesterday_status, new HighlightTipOffset(
                                DensityUtils.dip2px(context, 51), 2), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }

    /**
     * startStep counts from 1 and must be at least 1. The loop starts at index startStep - 1, so a
     * value of 0 would read guideViews[-1] and throw ArrayIndexOutOfBoundsException.
     */
    public void showGoToSleepGuide(final Context context, final String key, final int startStep, final View... guideViews) {
        if (mainHighLight != null) {
            mainHighLight.remove();
        }

        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // Only indexes 0 and 1 have layouts. With startStep 2 and two views, only
                        // the second view gets a tip. With startStep 3, nothing is added, yet
                        // show() still runs.
                        for (int i = startStep - 1; i < guideViews.length; i++) {
                            int resId = 0;
                            HighlightOffsetBase offset = null;
                            View view = guideViews[i];
                            // Any view past index 1 is added with resId 0 and a null offset.
                            if (i == 0) {
                                resId = R.layout.guide_go2sleep_step1;
                                // The minus sign applies before the integer division, so a
                                // 101-pixel view gives -101 / 2 = -50, truncated toward zero.
                                offset = new AbsoluteLayoutParams(DensityUtils.dip2px(context, 66), -view.getHeight() / 2);
                            } else if (i == 1) {
                                resId = R.layout.guide_go2sleep_step2;
                                offset = new HighlightTipOffset(DensityUtils.dip2px(context, 5), -80);
                            }

                            mainHighLight.addHighLight(view, resId, offset, null);
                        }
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // next() runs before the counter update, and the count does not decide
                        // whether the overlay continues.
                        mainHighLight.next();

                        // A stored -99999 is treated as 1, and step + 1 is written back. Starting
                        // from -99999, the first click stores 2 and the next stores 3, with no
                        // upper bound here.
                        int step = SharePreferencesUtil.getInt(context, key);
                        step = step == -99999 ? 1 : step;
                        SharePreferencesUtil.putInt(context, key, step + 1);
                    }
                });
    }

    /**
     * Offset 153 dp across and 0 vertically.
     */
    public void showGoodnightFmGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_goodnight_fmplayer
                                , new AbsoluteLayoutParams(DensityUtils.dip2px(context, 153), 0), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }


    public void showHomeSleepPlanGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_home_sleepplan, new HighlightTipOffset(
                                DensityUtils.dip2px(context, 108), 2), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }

    /**
     * Works on sleepHighLight and anchors it to view with R.id.main_guide_sleep_id. A repeat call
     * removes only the previous goodnight overlay, and mainHighLight is left alone.
     */
    public void showGoodnightGuide(final Context context, View view, final String key, final int startStep, final View... guideViews) {
        if (sleepHighLight != null) {
            sleepHighLight.remove();
        }

        sleepHighLight = new HighLight(context)
                .anchor(view, R.id.main_guide_sleep_id)
                .enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {

                        // Follows the same startStep rule as showGoToSleepGuide, with layouts for
                        // indexes 0 to 2. The loop's local view hides the method's view parameter,
                        // which is used only for anchor.
                        for (int i = startStep - 1; i < guideViews.length; i++) {
                            int resId = 0;
                            HighlightOffsetBase offset = null;
                            View view = guideViews[i];
                            switch (i) {
                                case 0:
                                    resId = R.layout.guide_goodnight_step1;
                                    offset = new HighlightTipOffset(DensityUtils.dip2px(context, 84), 0);
                                    break;

                                case 1:
                                    resId = R.layout.guide_goodnight_step2;
                                    offset = new HighlightTipOffset(DensityUtils.dip2px(context, 7), 0);
                                    break;

                                case 2:
                                    resId = R.layout.guide_goodnight_step3;
                                    // Mixes a 157 dp horizontal value with a raw -30 vertical one.
                                    offset = new AbsoluteLayoutParams(DensityUtils.dip2px(context, 157), -30);
                                    break;
                            }

                            sleepHighLight.addHighLight(view, resId, offset, null);
                        }
                        sleepHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // The counter is raised before the decision. From a stored -99999 or 1,
                        // the first click stores 2 and calls next(), the second stores 3 and calls
                        // next(), and the third stores 4 and removes the overlay. If the counter
                        // starts at 2, two clicks end it.
                        int i = SharePreferencesUtil.getInt(context, key);
                        i = i == -99999 ? 1 : i;
                        ++i;
                        SharePreferencesUtil.putInt(context, key, i);
                        if (i <= 3) {
                            sleepHighLight.next();
                        } else {
                            sleepHighLight.remove();
                        }

                    }
                });
    }

    /**
     * Removes mainHighLight without clearing the field and without checking whether it is showing;
     * sleepHighLight is left as it is.
     */
    public void dismissGuide() {
        if (mainHighLight != null)
            mainHighLight.remove();
    }

    /**
     * Same as dismissGuide, but calls remove() only while isShowing() returns true.
     */
    public void dismissGuideIfShowing() {
        if (mainHighLight != null) {
            if (mainHighLight.isShowing())
                mainHighLight.remove();
        }

    }

    /**
     * Offsets of 110 dp across and 120 dp upward, both converted.
     */
    public void showCourseDetailGuide(final Context context, final View view) {
        dismissGuide();
        mainHighLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mainHighLight.addHighLight(view, R.layout.guide_course_detail
                                , new AbsoluteLayoutParams(DensityUtils.dip2px(context, 110), -DensityUtils.dip2px(context, 120)), null);
                        mainHighLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mainHighLight.next();
                    }
                });
    }

}
