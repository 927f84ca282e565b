/*
 * Builds the settings menu labels from string resources. getMenuList assembles five fixed entries
 * plus up to two optional ones, and getMenuArray and getDefaultMenuArray copy that list into a
 * String array, the latter with both optional entries switched on.
 */
package com.calsalio.hetsettingsdk.utils;

import android.content.Context;

import com.calsalio.hetsettingsdk.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsMenuItems {
    public SettingsMenuItems() {
        super();
    }

    public static String[] getMenuArray(Context context, boolean logForMayShow, boolean
            logoutMayShow) {
        List<String> menuList = SettingsMenuItems.getMenuList(context, logForMayShow,
                logoutMayShow);
        // The array is sized to the list, so it holds exactly the 5 to 7 labels in list order.
        String[] retArray = new String[menuList.size()];
        for(int i = 0; i < menuList.size(); ++i) {
            retArray[i] = menuList.get(i);
        }

        return retArray;
    }

    public static List<String> getMenuList(Context context, boolean logForMayShow, boolean
            logoutMayShow) {
        // Entries keep insertion order, so an entry's index shifts whenever an earlier line is
        // added or removed.
        List<String> menuList = new ArrayList<>();
        menuList.add(context.getString(R.string.common_setting_suggestion_desc));
        menuList.add(context.getString(R.string.common_setting_hardware_device));
        menuList.add(context.getString(R.string.common_setting_network_rel));
        menuList.add(context.getString(R.string.common_setting_suggestion_));
        // This label alone gets five trailing spaces appended after the resource string.
        menuList.add(context.getString(R.string.common_setting_others)+"     ");
        // Each flag adds one entry at the end: both false gives 5 items, one true gives 6, and
        // both true gives 7. The logout label is always last when present.
        if(logForMayShow) {
            menuList.add(context.getString(R.string.common_setting_take_photos));
        }

        if(logoutMayShow) {
            menuList.add(context.getString(R.string.account_logout));
        }

        return menuList;
    }

    public static String[] getDefaultMenuArray(Context context) {
        // Equivalent to getMenuArray(context, true, true), giving all seven labels.
        List<String> menuList = SettingsMenuItems.getMenuList(context, true, true);
        String[] retArray = new String[menuList.size()];
        for(int i = 0; i < menuList.size(); ++i) {
            retArray[i] = menuList.get(i);
        }

        return retArray;
    }
}
