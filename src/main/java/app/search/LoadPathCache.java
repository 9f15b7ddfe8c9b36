/*
 * Caches load paths by data, resource and transcode class, locking on the map for each access. put
 * records a missing path as a shared empty sentinel. get can then tell a known dead end, checked
 * with isEmptyLoadPath, from an unknown triple, which returns null. Lookups reuse one spare key
 * through an atomic reference.
 */
package app.search;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Simple thread safe cache for looking up {@link LoadPath} for particular data, resource, transcode classes.
 */
public class LoadPathCache {
    /**
     * Sentinel: one decode path with no decoders and a unit transcoder, all typed to Object.
     */
    private static final LoadPath<?, ?, ?> emptyLoadPath =
            new LoadPath( Object.class, Object.class, Object.class,
            Collections.singletonList( new DecodePath<Object, Object, Object>(Object.class, Object.class, Object.class,
									   Collections.<ResourceDecoder<Object, Object>>emptyList(), new UnitTranscoder<Object>(),
									   null ) ), null );

    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();

    public boolean isEmptyLoadPath( @Nullable LoadPath<?, ?, ?> path ) {
        return emptyLoadPath.equals( path );
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
        LoadPath<?, ?, ?> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The key served only for lookup and was never stored, so it is offered back for the next
        // call.
        cachedKey.set(key);

        return (LoadPath<Data, TResource, Transcode>) result;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                    @Nullable LoadPath<?, ?, ?> path) {
        synchronized (cache)
            { cache.put(new MultiClassKey( dataClass, resourceClass, transcodeClass ), path != null ? path : emptyLoadPath); }
    }

    private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass,
                                         Class<?> transcodeClass) {
        // Taking the spare out with getAndSet keeps two threads from filling the same key. set
        // runs either way because a new key starts empty.
        MultiClassKey key = cachedKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }

        key.set( dataClass, resourceClass, transcodeClass );
        return key;
    }
}
