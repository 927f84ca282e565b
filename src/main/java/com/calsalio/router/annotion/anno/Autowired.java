package com.calsalio.router.annotion.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that the generated $$Router$$Autowired class fills from the intent extras.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Autowired {

    /**
     * 参数名，为空时使用字段名
     */
    String name() default "";

    /**
     * 是否必须
     */
    boolean required() default false;

    String desc() default "";
}
