package app.search;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Simple thread safe cache for looking up {@link DataLoadPath} for particular data, resource, transcode classes.
 */
public class LoadPathCache {
    /**
     * Stored in place of a null path. This tells a cached "no path" apart from a triple that was
     * never put, for which get returns null.
     */
    private static final DataLoadPath<?, ?, ?> emptyLoadPath =
            new DataLoadPath( Object.class, Object.class, Object.class,
            Collections.singletonList( new DataDecodePath<Object, Object, Object>(Object.class, Object.class, Object.class,
									   Collections.<Decoder<Object, Object>>emptyList(), new DefaultTranscoder<Object>(),
									   null ) ), null );

    private final ArrayMap<ClassTripleKey, DataLoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<ClassTripleKey> cachedKey = new AtomicReference<>();

    public boolean isEmptyLoadPath( @Nullable DataLoadPath<?, ?, ?> path ) {
        return emptyLoadPath.equals( path );
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> DataLoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        ClassTripleKey key = getKey(dataClass, resourceClass, transcodeClass);
        DataLoadPath<?, ?, ?> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The key is handed back for reuse only after the synchronized read is done with it.
        cachedKey.set(key);

        return (DataLoadPath<Data, TResource, Transcode>) result;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                    @Nullable DataLoadPath<?, ?, ?> path) {
        synchronized (cache)
            { cache.put(new ClassTripleKey( dataClass, resourceClass, transcodeClass ), path != null ? path : emptyLoadPath); }
    }

    private ClassTripleKey getKey(Class<?> dataClass, Class<?> resourceClass,
                                         Class<?> transcodeClass) {
        // getAndSet(null) makes sure two threads never mutate the same key. A thread that finds no
        // spare allocates one.
        ClassTripleKey key = cachedKey.getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey();
        }

        key.set( dataClass, resourceClass, transcodeClass );
        return key;
    }
}
