package com.calsalio.router.annotion.enums;

/**
 * Kinds of route parameters; the generated routers store each parameter's ordinal.
 */
public enum Type {
    // Base type
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    CHAR,
    FLOAT,
    DOUBLE,

    // Other type
    STRING,
    PARCELABLE,
    OBJECT
}
