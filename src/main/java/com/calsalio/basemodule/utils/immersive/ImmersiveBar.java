/*
 * Makes an activity's status and navigation bars immersive through one shared singleton.
 * setImmersive or setupImmersive first runs initActivity, which binds the window, decor view,
 * content view, a fresh BarMetrics and a BarConfig kept per activity class name. On Lollipop and
 * later, unless RomCompat.needsTranslucentBars() says otherwise, bar colors are set directly on
 * the window. On the other path (KitKat, or devices that need translucent bars) the bars are made
 * translucent, coloured placeholder views are added to the decor view and the content view is
 * padded. Both paths then merge the hide and sticky flags and apply them as system UI visibility.
 * Instance fields are overwritten on each call, so they always describe the activity passed last.
 */
package com.calsalio.basemodule.utils.immersive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImmersiveBar {

    /**
     * The only instance, built in the static initializer; every caller shares its per-activity
     * fields.
     */
    private static final ImmersiveBar instance;
    private Activity activity;
    private Window window;
    private String activityName;
    private BarConfig config;
    private BarMetrics barMetrics;
    /**
     * Static and keyed by activity class name, so a BarConfig outlives the activity that created
     * it and is shared by later instances of the same class, including the placeholder views
     * stored in it.
     */
    private static Map<String, BarConfig> activityConfigs = new HashMap<>();
    private static Map<String, BarConfig> navigationBarConfigs = new HashMap<>();
    private static Map<String, ArrayList<String>> activityTags = new HashMap<>();
    private ViewGroup decorView;
    private ViewGroup contentView;
    private String activityClassName;

    static {
        instance = new ImmersiveBar();
    }

    private ImmersiveBar() {
    }

    public static ImmersiveBar getInstance() {
        return instance;
    }



    /**
     * init config and view before initialization
     *
     * @param activity current activity
     */
    private void initActivity(@NonNull Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        this.activity = activityWeakReference.get();
        window = this.activity.getWindow();

        activityClassName = this.activity.getClass().getName();
        activityName = this.activity.getClass().getName();

        // The android.R.id.content frame holds the activity's own layout; applyContentPadding pads
        // this view rather than the decor view.
        decorView = (ViewGroup) window.getDecorView();
        contentView = (ViewGroup) this.decorView.findViewById(android.R.id.content);

        // Rebuilt on every call so bar sizes and the navigation bar's position match the current
        // window.
        barMetrics = new BarMetrics(activity);
        // The first call for a class creates and stores a config; later calls reuse it, so
        // settings made on it carry over to new instances of that class.
        if(activityConfigs.get(activityName) == null){
            config = new BarConfig();
            activityConfigs.put(activityName,config);
        }else {
            config = activityConfigs.get(activityName);
        }
    }

    /**
     * Experience the feeling of full screen navigation bar color
     */
    private void applyNavigationBar() {
        // Reused while it was built for this activity, otherwise recreated with this activity.
        if (config.navigationBarView == null || config.navigationBarView.getContext() != activity) {
            config.navigationBarView = new View(activity);
        }

        FrameLayout.LayoutParams layoutParams;
        // A bottom navigation bar gets a full-width strip as tall as the bar; otherwise the bar is
        // on a side, so the strip is as wide as the bar, spans the full height and sits at the end
        // edge.
        if (barMetrics.isNavigationAtBottom()) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barMetrics.getNavigationBarHeight());
            //Place it at the bottom of the parent container
            layoutParams.gravity = Gravity.BOTTOM;
        } else {
            layoutParams = new FrameLayout.LayoutParams(barMetrics.getNavigationBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            //Place it at the end side of the parent container
            layoutParams.gravity = Gravity.END;
        }
        config.navigationBarView.setLayoutParams(layoutParams);

        //Color toning
        if (config.navigationBarEnabled && config.navigationBarKitkatEnabled) {
            //Transparent or translucent
            if (!config.fullScreen && (config.navigationBarColorTransform == 0)) {
                config.navigationBarView.setBackgroundColor(ColorUtils.blendARGB(config.navigationBarColor, Color.BLACK, config.navigationBarAlpha));
            } else {
                config.navigationBarView.setBackgroundColor(ColorUtils.blendARGB(config.navigationBarColor, config.navigationBarColorTransform, config.navigationBarAlpha));
            }
        } else {
            // When the bar is disabled the placeholder is still added, but it is transparent.
            config.navigationBarView.setBackgroundColor(Color.TRANSPARENT);
        }

        config.navigationBarView.setVisibility(View.VISIBLE); // Control the display and hiding of the NavigationBar

        // A View can have only one parent and addView throws if it already has one; detaching
        // first also keeps repeated calls from stacking copies.
        ViewGroup parent = (ViewGroup) config.navigationBarView.getParent();
        if (parent != null) {
            parent.removeView(config.navigationBarView);
        }
        decorView.addView(config.navigationBarView);
    }

    /**
     * Start the status bar
     */
    private void applyStatusBar() {
        // Same reuse rule as the navigation placeholder: a stored view built for another activity
        // instance is replaced.
        if (config.statusBarView == null || config.statusBarView.getContext() != activity)
            config.statusBarView = new View(activity);

        // A strip exactly as tall as the status bar, pinned to the top of the decor view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barMetrics.getStatusBarHeight());
        //Place it as the parent container on top
        layoutParams.gravity = Gravity.TOP;
        this.config.statusBarView.setLayoutParams(layoutParams);
        // blendARGB moves from statusBarColor toward the second color by statusBarAlpha. Toward
        // Color.TRANSPARENT the alpha channel is blended too, so alpha 1 makes the strip fully
        // clear.
        if (config.statusBarTransformEnabled) {
            this.config.statusBarView.setBackgroundColor(ColorUtils.blendARGB(config.statusBarColor, config.statusBarColorTransform, config.statusBarAlpha));
        } else {
            this.config.statusBarView.setBackgroundColor(ColorUtils.blendARGB(config.statusBarColor, Color.TRANSPARENT, config.statusBarAlpha));
        }
        this.config.statusBarView.setVisibility(View.VISIBLE);

        ViewGroup parent = (ViewGroup) this.config.statusBarView.getParent();
        if (parent != null)
            parent.removeView(this.config.statusBarView);

        decorView.addView(this.config.statusBarView);
    }

    /**
     * Set top padding for activity
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void applyContentPadding() {
        // The first ViewGroup child that fits system windows ends the method with zero padding and
        // lets that view handle the insets. For a DrawerLayout its first child is checked instead.
        // Children that are not ViewGroups are skipped.
        int childCount = contentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = contentView.getChildAt(i);
            // 判断是否为DrawerLayout
            if (childAt instanceof ViewGroup) {
                if (childAt instanceof DrawerLayout) {
                    childAt = ((DrawerLayout) childAt).getChildAt(0);
                    if (childAt != null) {
                        config.fitsSystemWindows = childAt.getFitsSystemWindows();
                        if (config.fitsSystemWindows) {
                            contentView.setPadding(0, 0, 0, 0);
                            return;
                        }
                    }
                } else {
                    config.fitsSystemWindows = childAt.getFitsSystemWindows();
                    if (config.fitsSystemWindows) {
                        contentView.setPadding(0, 0, 0, 0);
                        return;
                    }
                }
            }
        }
        // With no navigation bar, or with full-screen content, only top padding applies. For
        // example, a 63 px status bar and a 147 px action bar give 63 + 147 + 10 = 220 px below
        // the action bar.
        if (!barMetrics.hasNavigationBar() || config.fullScreenContent || config.fullScreen) {
            if (!config.belowActionBar) {
                if (config.contentBelowStatusBar) {
                    contentView.setPadding(0, barMetrics.getStatusBarHeight(), 0, 0);
                } else {
                    contentView.setPadding(0, 0, 0, 0);
                }
            } else {
                contentView.setPadding(0, barMetrics.getStatusBarHeight()+barMetrics.getActionBarHeight()+10, 0, 0);
            }
            return;
        }
        // The navigation bar's size is reserved (bottom padding at the bottom, right padding at
        // the side) only while both navigation flags are set, so the content ends above the
        // coloured placeholder.
        if (barMetrics.isNavigationAtBottom()) {
            if (!config.belowActionBar) {
                if (config.navigationBarEnabled && config.navigationBarKitkatEnabled) {
                    if (config.contentBelowStatusBar) {
                        contentView.setPadding(0, barMetrics.getStatusBarHeight(), 0, barMetrics.getNavigationBarHeight());
                    } else {
                        contentView.setPadding(0, 0, 0, barMetrics.getNavigationBarHeight());
                    }
                } else {
                    if (config.contentBelowStatusBar) {
                        contentView.setPadding(0, barMetrics.getStatusBarHeight(), 0, 0);
                    } else {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            } else {
                if (config.navigationBarEnabled && config.navigationBarKitkatEnabled) {
                    contentView.setPadding(0, barMetrics.getStatusBarHeight()+barMetrics.getActionBarHeight()+10, 0, barMetrics.getNavigationBarHeight());
                } else {
                    contentView.setPadding(0, barMetrics.getStatusBarHeight()+barMetrics.getActionBarHeight()+10, 0, 0);
                }
            }
        } else {
            if (!config.belowActionBar) {
                if (config.navigationBarEnabled && config.navigationBarKitkatEnabled) {
                    if (config.contentBelowStatusBar) {
                        contentView.setPadding(0, barMetrics.getStatusBarHeight(), barMetrics.getNavigationBarWidth(), 0);
                    } else {
                        contentView.setPadding(0, 0, barMetrics.getNavigationBarWidth(), 0);
                    }
                } else {
                    if (config.contentBelowStatusBar) {
                        contentView.setPadding(0, barMetrics.getStatusBarHeight(), 0, 0);
                    } else {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            } else {
                if (config.navigationBarEnabled && config.navigationBarKitkatEnabled) {
                    contentView.setPadding(0, barMetrics.getStatusBarHeight()+barMetrics.getActionBarHeight()+10, barMetrics.getNavigationBarWidth(), 0);
                } else {
                    contentView.setPadding(0, barMetrics.getStatusBarHeight()+barMetrics.getActionBarHeight()+10, 0, 0);
                }
            }
        }
    }

    /**
     * Start setting immersive status bar
     *
     * @param activity Incoming activity
     */
    public void setImmersive(Activity activity) {
        // Delegates to setupImmersive.
        setupImmersive(activity);
    }

    public void setupImmersive(Activity activity) {
        // Must run first: every later step reads the window, views, metrics and config it sets.
        initActivity(activity);

        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LAYOUT_STABLE is kept on every path so the content layout does not jump when bars
            // show or hide.
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RomCompat.needsTranslucentBars()) {
                //Fully transparent status bar navigation bar
                systemUiVisibility = applyTransparentFlags(systemUiVisibility);
            } else {

                // The translucent path: flags, placeholder views, then padding, in that order,
                // because the padding depends on the flags chosen in config.
                applyStatusAndNavBars();
                //Set content top padding
                applyContentPadding();

            }
            // Runs on both paths, so the hide settings and sticky mode always apply.
            systemUiVisibility = mergeSystemUiFlags(systemUiVisibility);
            //Set systemUI flags
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Apply appropriate system UI flags encoding based on configuration
     *
     * @param systemUiVisibility the system UI flags being built
     */
    private int mergeSystemUiFlags(int systemUiVisibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // FLAG_SHOW_BAR adds SYSTEM_UI_FLAG_VISIBLE, which is 0, so it leaves the bits
            // unchanged. The other three cases hide both bars, only the status bar, or only the
            // navigation bar. An unmatched value leaves the flags as they are.
            switch (config.barHide) {
                case FLAG_SHOW_BAR:
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_VISIBLE;
                    break;
                case FLAG_HIDE_BAR:
                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    break;
                case FLAG_HIDE_STATUS_BAR:
                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    break;
                case FLAG_HIDE_NAVIGATION_BAR:
                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    break;
                default:
                    break;
            }
        }

        // Added in every case; IMMERSIVE_STICKY only takes effect together with a hide-navigation
        // or fullscreen flag.
        systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return systemUiVisibility;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private int applyTransparentFlags(int systemUiVisibility) {
        // Lets the content draw under the status bar, which is why the status bar color can be
        // blended toward transparent.
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // The layout extends under the navigation bar only when full screen and the navigation bar
        // is enabled.
        if (config.fullScreen && config.navigationBarEnabled) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        //This method will only be effective after the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag is added
        // See android.view.Window.setStatusBarColor (int color)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_TRANSLUCENT_NAVIGATION is cleared only on devices that have a navigation bar.
        if (barMetrics.hasNavigationBar())
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Uses the same blend as applyStatusBar, so both paths give the same status bar color for
        // the same config.
        if (config.statusBarTransformEnabled) {
            window.setStatusBarColor(ColorUtils.blendARGB(config.statusBarColor, config.statusBarColorTransform, config.statusBarAlpha));
        } else {
            window.setStatusBarColor(ColorUtils.blendARGB(config.statusBarColor, Color.TRANSPARENT, config.statusBarAlpha));
        }
        // Here the navigation color is always blended toward navigationBarColorTransform, with no
        // fallback to black; when it is disabled, the window keeps its current navigation color.
        if (config.navigationBarEnabled)
            window.setNavigationBarColor(ColorUtils.blendARGB(config.navigationBarColor, config.navigationBarColorTransform, config.navigationBarAlpha));
        return systemUiVisibility;
    }

    /**
     * Set translucent status bar and navigation bar with coloured placeholder views
     */
    private void applyStatusAndNavBars() {
        // A translucent status bar lets the decor view draw beneath it, where applyStatusBar
        // places its coloured strip.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        applyStatusBar();
        // The navigation placeholder is added only when the device has a navigation bar; its
        // translucent flag follows the two enable flags.
        if (barMetrics.hasNavigationBar()) {
            if (config.navigationBarEnabled && config.navigationBarKitkatEnabled)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            applyNavigationBar();
        }
    }
}
