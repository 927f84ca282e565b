package com.calsalio.communitybase;

/**
 * Converter for byte values, accepting decoded values from -128 to 255.
 */
public class ByteConverter extends SingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        return type.equals(byte.class) || type.equals(Byte.class);
    }

    @Override
    public Object fromString(String str) {
        // Integer.decode also accepts "0x", "#" and leading-zero octal forms. Values from 128 to
        // 255 wrap when cast, for example 200 becomes -56.
        int value = Integer.decode(str).intValue();
        if (value < -128 || value > 255) {
            throw new NumberFormatException("For input string: \"" + str + "\"");
        }
        return new Byte((byte) value);
    }

    /**
     * The low 8 bits of value, as a signed byte.
     */
    public static byte toByte(long value) {
        return (byte) (value & 0xFF);
    }
}
