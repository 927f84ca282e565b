package com.calsalio.router.annotion.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity as a route of its component; the generated UiRouter maps the path to it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RouteNode {

    /**
     * 路径，以"/"开头
     */
    String path();

    /**
     * 优先级
     */
    int priority() default -1;

    /**
     * 描述
     */
    String desc() default "";
}
