package com.calsalio.router.annotion.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module's IApplicationLike, so that an AppLikeProcessor is generated for it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AppLike {

    /**
     * 是否已经注册
     */
    boolean isRegisted() default false;
}
