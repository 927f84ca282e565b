/*
 * Parses text into a Float for both primitive float and boxed Float, and Float.valueOf throws
 * NumberFormatException on text it can't parse.
 */
package com.calsalio.communitybase;

public class FloatConverter extends SingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        return (type.equals(Float.TYPE) || type.equals(Float.class));
    }

    @Override
    public Object fromString(String str) {
        return Float.valueOf(str);
    }
}
