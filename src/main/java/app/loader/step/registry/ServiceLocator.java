/*
 * Synchronized, so two threads asking at once share one instance. Each step class needs a public
 * no-argument constructor, and a failure to make one becomes IllegalStateException.
 */
package app.loader.step.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance of each loader step, made on first use.
 */
public class ServiceLocator {
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                instance = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
