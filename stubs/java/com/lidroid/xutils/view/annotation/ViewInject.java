/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: names the view id
 * ViewUtils.inject looks up for a field.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
