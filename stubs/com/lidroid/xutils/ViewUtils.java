// Stand-in for the xUtils view-injection library (not served): real injection by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the @ContentView layout, then binds @ViewInject fields and @OnClick methods. */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                activity.setContentView(cv.value());
                break;
            }
        }
        bind(activity, activity.getWindow().getDecorView());
    }

    /** Binds the handler's @ViewInject fields and @OnClick methods against views under root. */
    public static void inject(Object handler, View root) {
        bind(handler, root);
    }

    private static boolean isOwn(Class<?> c) {
        if (c == null) {
            return false;
        }
        String n = c.getName();
        return !(n.startsWith("android.") || n.startsWith("java.") || n.startsWith("androidx."));
    }

    private static void bind(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View v = root.findViewById(vi.value());
                if (v == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new RuntimeException("@ViewInject " + c.getName() + "." + f.getName(), e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) {
                    continue;
                }
                m.setAccessible(true);
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v == null) {
                        continue;
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (m.getParameterTypes().length == 0) {
                                    m.invoke(handler);
                                } else {
                                    m.invoke(handler, view);
                                }
                            } catch (InvocationTargetException e) {
                                Throwable t = e.getCause();
                                if (t instanceof RuntimeException) {
                                    throw (RuntimeException) t;
                                }
                                if (t instanceof Error) {
                                    throw (Error) t;
                                }
                                throw new RuntimeException(t);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }
}
