package com.zalrivia.library.basecore.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @BindView fields of an activity or fragment from its content view; with
 * onclick = true the target, if it is a View.OnClickListener, gets the view's clicks.
 */
public class AnnotationUtil {

    public static void bindView(Object target, View rootView) {
        if (target == null || rootView == null) {
            return;
        }
        // 子类和父类的字段都绑定
        Class<?> clazz = target.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = rootView.findViewById(bindView.id());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                    continue;
                }
                if (bindView.onclick() && target instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
