/*
 * Date helpers on the device's default calendar: a day-of-year comparison against now, and an age
 * string computed from a year-month-day birth string.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.log.Logc;

import java.util.Calendar;

public class DateUtils {
    public static boolean isSameDay(long time) {
        Calendar current = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        int currentDay = current.get(Calendar.DAY_OF_YEAR);
        int targetDay = target.get(Calendar.DAY_OF_YEAR);
        return currentDay == targetDay;
    }

    public static String getAge(String birthStr) {
        if (TextUtils.isEmpty(birthStr)) {
            return "0岁";
        }
        // Expects three dash-separated numeric parts, year first; any other part count leaves age
        // 0, and non-numeric parts make parseInt throw NumberFormatException.
        String[] birth = birthStr.split("-");
        int age = 0;
        if (birth.length == 3) {
            Logc.log("getAge birth:" + birth.toString());
            Calendar calendar = Calendar.getInstance();
            int years = calendar.get(Calendar.YEAR) - Integer.parseInt(birth[0]);
            Logc.log("getAge year:" + calendar.get(Calendar.YEAR));
            if (years > 0) {
                // Calendar.MONTH is zero-based, hence the +1: a birth month of 5 while MONTH is 3
                // (the fourth month) gives -1, so the birthday has not come yet and years drops by
                // one; 0 means the same month, settled by the day.
                int month = calendar.get(Calendar.MONTH) - Integer.parseInt(birth[1]) + 1;
                Logc.log("getAge MONTH:" + calendar.get(Calendar.MONTH));
                if (month == 0) {
                    int day = calendar.get(Calendar.DAY_OF_MONTH) - Integer.parseInt(birth[2]);
                    Logc.log("getAge DAY_OF_MONTH:" + calendar.get(Calendar.DAY_OF_MONTH));
                    if (day < 0) {
                        years--;
                    }
                } else if (month < 0) {
                    years--;
                }
                age = years;
            }
        }
        // An age above 100 yields an empty string.
        if(age>100||age<0){
            return "";
        }
        return age + "岁";
    }

}
