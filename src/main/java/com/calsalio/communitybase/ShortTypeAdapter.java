/*
 * Parses short and Short values with Integer.decode, so decimal, 0x or # hex, and leading-zero
 * octal all work. Values above Short.MAX_VALUE wrap, so "0xFFFF" yields -1.
 */
package com.calsalio.communitybase;

public class ShortTypeAdapter extends SingleValueConverterBase {

    @Override
    public boolean canConvert(Class type) {
        return type.equals(short.class) || type.equals(Short.class);
    }

    @Override
    public Object fromString(String str) {
        int value = Integer.decode(str).intValue();
        // 允许无符号范围的上限 0xFFFF
        if (value < Short.MIN_VALUE || value > 65535) {
            throw new NumberFormatException("For input string: \"" + str
                    + "\"");
        }
        return new Short((short) value);
    }
}
