/*
 * Maps a triple of data, resource and transcode classes to a list of classes, locking on the map
 * for each access. get looks up with a reused spare key and returns null for an unknown triple.
 * put stores under a fresh key, since a stored key must not be refilled.
 */
package app.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Thread safe cache of class lists keyed by three classes.
 */
public class ClassHierarchyCache {

    private final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> get(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass,
                              @NonNull Class<?> transcodeClass) {
        // getAndSet empties the slot, so a concurrent get builds its own key rather than refilling
        // this one.
        MultiClassKey key = cachedKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey( dataClass, resourceClass, transcodeClass );
        } else {
            key.set( dataClass, resourceClass, transcodeClass );
        }
        List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        cachedKey.set(key);
        return result;
    }

    public void put(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass,
                    @NonNull Class<?> transcodeClass, @NonNull List<Class<?>> transcodeClasses) {
        synchronized (cache) {
            cache.put(new MultiClassKey( dataClass, resourceClass, transcodeClass ), transcodeClasses);
        }
    }
}
