/*
 * Status bar helpers for Activities. setStatusBarColorWithMode always colors the bar through
 * setStatusBarColor2. In dark mode it also darkens the icons using MIUI extra flags, Flyme's
 * meizuFlags, or, on other ROMs running 6.0+, the stock light-status-bar flag. The two vendor
 * methods reach hidden fields and methods by reflection and return false when they are missing.
 * setTranslucentStatusBar lets content draw under a transparent bar.
 */
package com.calsalio.communitybase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @description: 状态栏工具类
 */
public class StatusBarUtils {


    /**
     * On 5.0+ it clears the translucent flag, lays out fullscreen so content extends under the
     * bar, and paints the bar transparent. On 4.4 it uses the translucent flag instead. Below 4.4
     * nothing changes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容延伸到状态栏下方
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // setSystemUiVisibility replaces the whole flag set, so any earlier flag, such as a
            // light status bar, is dropped here.
            window.getDecorView().setSystemUiVisibility(option);
            // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }





    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     * @param activity           需要设置的activity
     * @param dark               是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean dark) {
        // The result stays false for a null window or if any reflective step throws, so false also
        // signals a ROM without these fields.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads a static field, so no instance is needed.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Dark mode ORs the vendor bit into meizuFlags; light mode clears only that
                    // bit and keeps the rest.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing lp alone does not update the window; setAttributes applies it.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // 非 Flyme 系统时忽略
            }
        }
        return result;
    }


    /**
     * 兼容类型其他手机
     * @param activity
     * @param drakMode
     */
    public static void setStatusBarColorWithMode(final Activity activity, boolean drakMode, int color) {
        // Light mode only recolors. It does not undo dark icons set by an earlier dark-mode call.
        if(!drakMode) {
            setStatusBarColor2(activity,color);
        } else {
            setStatusBarColor2(activity,color);
            // Below 4.4, dark mode gets only the color step.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //小于4.4的版本不做任何处理
                // The MIUI check runs first, so at most one of the three icon paths runs.
                if(RomTypeUtils.isMiui()){ //MIUI
                    setMiuiStatusBarDarkMode(activity, drakMode);
                } else if(RomTypeUtils.isFlyme()){ //魅族
                    setMeizuStatusBarDarkMode(activity, drakMode);
                } else { //判断是否 Android 6.0 以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // Replaces all visibility flags with LIGHT_STATUS_BAR alone, which drops
                        // the layout-fullscreen flags that setTranslucentStatusBar may have set.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }
    }

    /**
     * color is a color resource id, not an ARGB value: it is resolved through
     * getResources().getColor on 5.0+ and passed to setStatusBarTintResource on 4.4. Passing
     * something like Color.RED would fail the resource lookup.
     */
    public static void setStatusBarColor2(Activity activity, int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On 4.4 the bar is made translucent first, and then the tint helper supplies the
            // visible color.
            setTranslucentStatusBar(activity);

            StatusBarTintHelper tintHelper = new StatusBarTintHelper(activity);

            tintHelper.setStatusBarTintEnabled(true);
            tintHelper.setStatusBarTintResource(color);
        }
    }

    /**
     * 把状态栏设为深色或白色
     * @param activity
     * @param dark
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is read as a static int, so the object argument is not used for the
                // lookup.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // setExtraFlags receives the flag as its second argument in both calls. The
                    // first argument is the same flag to turn dark icons on, or 0 to turn them
                    // off.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // This inner try keeps a failure of the stock 6.0+ flag call from turning a
                // successful MIUI call into false.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            // Light mode resets every visibility flag to 0, not only the
                            // light-status-bar bit.
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {

                }
                return true;
            } catch (Exception e) {
                // 非 MIUI 系统时忽略
            }
        }
        return false;
    }
}
