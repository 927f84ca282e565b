/*
 * Shows overlay tips anchored to given views, each through a HighLight with mask colour 0,
 * autoRemove off and a click callback that calls next. Every show method builds a new HighLight
 * and stores it in the one highLight field. Tips are added and shown only inside the layout
 * callback, where offsets that read view.getHeight() are computed. Because there is a single
 * field, a new guide replaces the reference; only some show methods remove the previous guide
 * first, and dismiss, removeGuide and setGuideVisible act on whichever guide is current. The two
 * multi-step guides count clicks in preferences under a key the caller passes in.
 */
package com.calsalio.sleep.dolphin.manager;

import android.content.Context;
import android.view.View;

import com.calsalio.basemodule.view.highlight.HighLight;
import com.calsalio.basemodule.view.highlight.interfaces.HighLightInterface;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AbsoluteLayoutParams;
import com.calsalio.communitybase.HighlightOffsetBase;
import com.calsalio.communitybase.HighlightTipOffset;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.widget.rollview.RollView;

public class SleepGuideManager {
    private static volatile SleepGuideManager instance;
    /**
     * The callbacks read this field when they run, not when they are created, so they act on
     * whatever guide is current at that moment.
     */
    private HighLight highLight;

    private SleepGuideManager() {
    }

    public static SleepGuideManager getInstance() {
        if (instance == null) {
            synchronized (SleepGuideManager.class) {
                if (instance == null) {
                    instance = new SleepGuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the guide only when highLight exists and is showing.
     */
    public void dismiss(){
        if(highLight!=null&& highLight.isShowing()){
            highLight.remove();
        }
    }

    /**
     * Single-tip guide that does not remove an earlier guide before replacing the field. The other
     * single-tip methods follow the same pattern and differ only in layout resource and offset.
     */
    public void showGoodnightFmPlayerGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The x offset is 153 dp converted to pixels and the y offset is 0.
                        highLight.addHighLight(view, R.layout.guide_goodnight_fmplayer, new AbsoluteLayoutParams(DensityUtils.dip2px(context,153),0), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showHomeSleepPlanGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // HighlightTipOffset with 108 dp converted to pixels and a second value of
                        // 2.
                        highLight.addHighLight(view, R.layout.guide_home_sleepplan, new HighlightTipOffset(DensityUtils.dip2px(context, 108), 2), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showIntegralMallGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // HighlightTipOffset with 3 dp converted to pixels and 2.
                        highLight.addHighLight(view, R.layout.guide_integral_mall, new HighlightTipOffset(DensityUtils.dip2px(context, 3), 2), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showSleepHistoryGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // HighlightTipOffset with 10 dp converted to pixels and 40; the 40 is not
                        // passed through dip2px.
                        highLight.addHighLight(view, R.layout.guide_sleephistory_set, new HighlightTipOffset(DensityUtils.dip2px(context, 10), 40), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showMyCourseGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // Both offsets are converted from dp: 256 dp across and 140 dp upward,
                        // since the y value is negated.
                        highLight.addHighLight(view, R.layout.guide_my_course, new AbsoluteLayoutParams(DensityUtils.dip2px(context, 256), -DensityUtils.dip2px(context, 140)), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showSleepUpTagGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // 30 dp across and 126 dp upward, both converted to pixels.
                        highLight.addHighLight(view, R.layout.guide_sleepup_tag, new AbsoluteLayoutParams(DensityUtils.dip2px(context, 30), -DensityUtils.dip2px(context, 126)), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showSleepingStep1Guide(final Context context, final View view) {
        // Removes any previous guide before replacing the field, unlike the single-tip methods
        // above.
        if (highLight != null) {
            highLight.remove();
        }
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The y offset is minus the view height plus a raw 80 px, while x is 72 dp
                        // converted. For example, a 200 px tall view gives y = -120.
                        highLight.addHighLight(view, R.layout.guide_sleeping_step1, new AbsoluteLayoutParams(DensityUtils.dip2px(context, 72), -view.getHeight() + 80), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showSleepingStep2Guide(final Context context, final View view) {
        // Also removes the previous guide first, so the step 1 overlay does not remain under step
        // 2.
        if (highLight != null) {
            highLight.remove();
        }
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // HighlightTipOffset with 100 dp converted to pixels and 0.
                        highLight.addHighLight(view, R.layout.guide_sleeping_step2, new HighlightTipOffset(DensityUtils.dip2px(context, 100), 0), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showStartPlanGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // AbsoluteLayoutParams with 49 dp converted and a raw y of 2.
                        highLight.addHighLight(view, R.layout.guide_sleep_startplan, new AbsoluteLayoutParams(DensityUtils.dip2px(context, 49), 2), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }
    

    public void showSleepAnalysisGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // HighlightTipOffset with 78 dp converted to pixels and 2.
                        highLight.addHighLight(view, R.layout.guide_sleep_analysis, new HighlightTipOffset(DensityUtils.dip2px(context, 78), 2), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    public void showYesterdayStatusGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // HighlightTipOffset with 51 dp converted to pixels and 2.
                        highLight.addHighLight(view, R.layout.guide_sleep_yesterday_status, new HighlightTipOffset(DensityUtils.dip2px(context, 51), 2), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }

    /**
     * Removes the guide before it sets the visibility of the guide's view, so the removal happens
     * even when isVisible is true. Nothing happens when there is no guide or no view.
     */
    public void setGuideVisible(boolean isVisible) {
        if (highLight != null && highLight.getHightLightView() != null) {
            Logc.print("HightLight,不为null。" + isVisible);
            highLight.remove();
            highLight.getHightLightView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            Logc.print("HightLight,为null");
        }
    }

    /**
     * The index is a 1-based first step: 1 adds tips for views[0] and views[1], and 2 adds only
     * the step 2 tip for views[1]. The guide is anchored inside tagView under
     * R.id.main_guide_zzz_id. Any previous guide is removed first.
     */
    public void showCoaxToSleepGuide(final Context context, final View tagView,final String key,int index, final View... views) {
        if (highLight != null) {
            highLight.remove();
        }
        final int startIndex=index;
        highLight = new HighLight(context)
                .anchor(tagView, R.id.main_guide_zzz_id).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        Logc.print("highLight:CoaxToSleepFragment");
                        for (int i = startIndex-1; i < views.length; i++) {
                            final View view = views[i];
                            int layoutId = 0;
                            HighlightOffsetBase offsetBase = null;
                            switch (i) {
                                case 0:
                                    layoutId = R.layout.guide_go2sleep_step1;
                                    // The tip sits 66 dp across and half the view's height upward,
                                    // e.g. -50 for a view 100 px tall.
                                    offsetBase = new AbsoluteLayoutParams(DensityUtils.dip2px(context, 66), -view.getHeight() / 2);
                                    break;
                                case 1:
                                    layoutId = R.layout.guide_go2sleep_step2;
                                    offsetBase = new HighlightTipOffset(DensityUtils.dip2px(context, 5), -80);
                                    break;
                                // Views past index 1 get layout 0 and a null offset.
                                default:
                                    break;
                            }
                            highLight.addHighLight(view, layoutId, offsetBase, null);
                        }
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        int goodNightClick = SharePreferencesUtil.getInt(context, key);
                        // An unset count (-99999) is treated as 1 before the increment, so the
                        // first click stores 2 and advances, and the next click stores 3 and
                        // removes the guide.
                        goodNightClick = goodNightClick == -99999 ? 1 : goodNightClick;
                        goodNightClick += 1;
                        SharePreferencesUtil.putInt(context, key, goodNightClick);
                        if(goodNightClick<=2) {
                            highLight.next();
                            // Marks the day tag as shown on views[0], which the code casts to
                            // RollView; any exception is only printed.
                            try {
                                ((RollView) views[0]).getDayTagView().setTagShown(true);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            highLight.remove();
                        }

                    }
                });
    }
    

    /**
     * Same 1-based start index as showCoaxToSleepGuide, but with up to three steps and without
     * removing the previous guide or anchoring.
     */
    public void showGoodnightStepsGuide(final Context context,final String key,final int startIndex,final View... views) {
        highLight = new HighLight(context)
                .enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        for (int i = startIndex-1; i < views.length; i++) {
                            View view = views[i];
                            int layoutId = 0;
                            HighlightOffsetBase offsetBase = null;
                            switch (i) {
                                case 0:
                                    layoutId = R.layout.guide_goodnight_step1;
                                    offsetBase = new HighlightTipOffset(DensityUtils.dip2px(context, 84), 0);
                                    break;
                                case 1:
                                    layoutId = R.layout.guide_goodnight_step2;
                                    offsetBase = new HighlightTipOffset(DensityUtils.dip2px(context, 7), 0);
                                    break;
                                case 2:
                                    layoutId = R.layout.guide_goodnight_step3;
                                    // The third step uses 157 dp converted across and a raw -30
                                    // upward.
                                    offsetBase = new AbsoluteLayoutParams(DensityUtils.dip2px(context, 157), -30);
                                    break;
                                default:
                                    break;
                            }
                            highLight.addHighLight(view, layoutId, offsetBase, null);
                        }
                        highLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {

                        // Every click advances, then adds one to the value stored under key, with
                        // no limit on the count.
                        highLight.next();

                        int goodNightClick = SharePreferencesUtil.getInt(context, key);
                        goodNightClick += 1;
                        SharePreferencesUtil.putInt(context, key, goodNightClick);
                    }
                });
    }
    
    /**
     * Removes whenever a guide exists, unlike dismiss, which also requires it to be showing.
     */
    public void removeGuide(){
        if(highLight!=null) {
            highLight.remove();
        }
    }

    public void showCourseDetailGuide(final Context context, final View view) {
        highLight = new HighLight(context).enableNext()
                .autoRemove(false)
                .maskColor(0)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // 110 dp across and 120 dp upward, both converted to pixels.
                        highLight.addHighLight(view, R.layout.guide_course_detail, new AbsoluteLayoutParams(DensityUtils.dip2px(context, 110), -DensityUtils.dip2px(context, 120)), null);
                        highLight.show();
                    }
                }).setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.next();
                    }
                });
    }
    
}
