package com.calsalio.communitybase;

import java.util.Date;

/**
 * Today's sleep data day (see DateUtil), the form the sleep save markers are kept in.
 */
public class DateStampUtil {

    public static String getToday() {
        return DateUtil.toDataTime(DateParser.format(new Date(), DateUtil.DATE_TIME_FORMAT));
    }
}
