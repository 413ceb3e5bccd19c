/** Stand-in for xUtils 2 (com.lidroid.xutils): ViewUtils.inject(Activity) for @ContentView / @ViewInject. */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    /** Sets the @ContentView layout, then fills the @ViewInject fields; does nothing without @ContentView. */
    public static void inject(Activity activity) {
        ContentView contentView = null;
        for (Class<?> c = activity.getClass(); c != null && contentView == null && isAppClass(c); c = c.getSuperclass()) {
            contentView = c.getAnnotation(ContentView.class);
        }
        if (contentView == null) {
            return;
        }
        activity.setContentView(contentView.value());
        for (Class<?> c = activity.getClass(); c != null && isAppClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    // stop at the framework classes (Activity, support-v4 FragmentActivity)
    private static boolean isAppClass(Class<?> c) {
        return !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
    }
}
