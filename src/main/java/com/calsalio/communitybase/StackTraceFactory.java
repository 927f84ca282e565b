/*
 * Builds StackTraceElement objects that hold chosen class, method, file and line values. Each
 * public method fills in a file name and line number and calls buildFrame. buildFrame takes a real
 * frame from a new Throwable and overwrites its private fields by reflection, so the names used
 * must match the fields of StackTraceElement. Any reflection failure is rethrown as an XStream
 * ConversionException. Line -2 marks a native frame and -1 marks an unknown line, which is how
 * StackTraceElement reports them.
 */
package com.calsalio.communitybase;

import com.thoughtworks.xstream.converters.ConversionException;

import java.lang.reflect.Field;

/**
 * Creates artificial stack trace frames.
 */
public class StackTraceFactory {

    public StackTraceElement nativeFrame(String declaringClass, String method) {
        return buildFrame(declaringClass, method, "Native Method", -2);
    }

    public StackTraceElement unknownSourceFrame(String declaringClass, String method) {
        return buildFrame(declaringClass, method, "Unknown Source", -1);
    }

    public StackTraceElement frameWithFile(String declaringClass, String method, String fileName) {
        return buildFrame(declaringClass, method, fileName, -1);
    }

    public StackTraceElement frameWithLine(String declaringClass, String method, String fileName,
                                           int lineNumber) {
        return buildFrame(declaringClass, method, fileName, lineNumber);
    }

    protected StackTraceElement buildFrame(String declaringClass, String method, String fileName,
                                           int lineNumber) {
        // Index 0 is this method's own frame; every field that frame shows is replaced below.
        StackTraceElement frame = new Throwable().getStackTrace()[0];
        setField(frame, "declaringClass", declaringClass);
        setField(frame, "methodName", method);
        setField(frame, "fileName", fileName);
        // The line number is boxed because Field.set takes an Object, then unboxed into the int
        // field.
        setField(frame, "lineNumber", new Integer(lineNumber));
        return frame;
    }

    private void setField(StackTraceElement frame, String name, Object value) {
        try {
            Field field = StackTraceElement.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(frame, value);
        } catch (Exception e) {
            throw new ConversionException(e);
        }
    }
}
