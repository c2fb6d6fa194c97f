/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: names the views
 * whose clicks ViewUtils.inject routes to a method taking the clicked View.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
