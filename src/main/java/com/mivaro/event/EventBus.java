/*
 * Subscribers sit in a copy-on-write list. For each one, post finds the best matching
 * onSuningEvent method of its class by reflection and calls it synchronously. A subscriber without
 * a match is skipped, and an exception from a handler stops delivery to the subscribers after it.
 */
package com.mivaro.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. A subscriber receives each posted event in its public methods named
 * onSuningEvent whose one parameter accepts the event; they run on the posting thread.
 */
public class EventBus {

    private static final String METHOD_NAME = "onSuningEvent";
    private static volatile EventBus defaultInstance;

    /**
     * A post iterates a snapshot, so a register or unregister inside a handler takes effect from
     * the next post and never throws ConcurrentModificationException.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        // Null and equal subscribers are ignored, so each one gets an event at most once per post.
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        for (Object subscriber : subscribers) {
            // The lookup runs on every post for every subscriber; nothing is cached.
            Method method = findMethod(subscriber.getClass(), event.getClass());
            if (method == null) {
                continue;
            }
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // A handler's unchecked exception reaches the poster as it is; a checked exception
                // or an Error arrives wrapped in IllegalStateException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    /** The most specific onSuningEvent method for the event type, or null. */
    private static Method findMethod(Class<?> subscriberClass, Class<?> eventClass) {
        Method best = null;
        for (Method method : subscriberClass.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (METHOD_NAME.equals(method.getName()) && params.length == 1 && params[0].isAssignableFrom(eventClass)) {
                // Replaces best when the new parameter is the same type or narrower. With
                // onSuningEvent(Object) and onSuningEvent(String), a String event picks the String
                // one in either order. Two unrelated matching types, such as CharSequence and
                // Serializable, are settled by getMethods order, which is unspecified.
                if (best == null || best.getParameterTypes()[0].isAssignableFrom(params[0])) {
                    best = method;
                }
            }
        }
        return best;
    }
}
