/*
 * Field annotation kept at runtime so reflection can read it. It carries a view id and an onclick
 * flag that defaults to false.
 */
package com.zalrivia.library.basecore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int id();
    boolean onclick() default false;
}
