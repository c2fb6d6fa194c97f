/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: the view injection
 * behind @ContentView, @ViewInject and @OnClick, by reflection. inject(activity) sets the
 * @ContentView layout, fills each @ViewInject field with the view of that id and makes a click on
 * each @OnClick id call its method with the clicked view; the activity's base class calls it in
 * onCreate.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    field.setAccessible(true);
                    try {
                        field.set(activity, activity.findViewById(viewInject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                final Object handler = activity;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(handler, v);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }
}
