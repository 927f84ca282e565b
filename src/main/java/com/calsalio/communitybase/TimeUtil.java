package com.calsalio.communitybase;

import java.util.Calendar;

/**
 * Time fields of the BLE protocol head.
 */
public class TimeUtil {

    /**
     * The current local time as 7 bytes: year (high, low), month (1-12), day, hour, minute,
     * second.
     */
    public static byte[] getCurrentTimeBytes() {
        Calendar c = Calendar.getInstance();
        return new byte[]{
                HexUtils.highByte(c.get(Calendar.YEAR)),
                HexUtils.lowByte(c.get(Calendar.YEAR)),
                (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)
        };
    }
}
