/*
 * Replacement for the org.simple.eventbus library, written for this project from what its
 * callers use; not the library's code.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers an event posted under a tag to every registered @Subscriber method with that tag whose
 * single parameter accepts the event (an Integer or Boolean event reaches an int or boolean
 * parameter). Delivery always happens on the main thread: at once when posted there, otherwise
 * through a Handler on the main looper.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        // A method overridden in a subclass is registered once; invoking it runs the override.
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation != null && method.getParameterTypes().length == 1
                        && seen.add(method.getName() + method.getParameterTypes()[0].getName())) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
                }
            }
        }
    }

    /**
     * Nothing in this project posts sticky events, so this is the same as register.
     */
    public void registerSticky(Object subscriber) {
        register(subscriber);
    }

    public void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    /**
     * Only tagged posting exists here. The library also offers post(event) under a default tag,
     * and postSticky.
     */
    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tag);
                }
            });
        }
    }

    private void deliver(Object event, String tag) {
        List<Subscription> targets = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (s.tag.equals(tag) && s.accepts(event)) {
                targets.add(s);
            }
        }
        for (Subscription s : targets) {
            // A subscriber unregistered by an earlier receiver of this event is skipped.
            if (subscriptions.contains(s)) {
                s.invoke(event);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> paramType;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            Class<?> type = method.getParameterTypes()[0];
            if (type == int.class) {
                type = Integer.class;
            } else if (type == boolean.class) {
                type = Boolean.class;
            }
            this.paramType = type;
        }

        boolean accepts(Object event) {
            return event == null ? !method.getParameterTypes()[0].isPrimitive() : paramType.isInstance(event);
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
