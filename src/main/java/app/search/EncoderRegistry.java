/*
 * Holds encoders in insertion order and returns the first whose data class accepts the queried
 * class, or null if none does. Both methods lock on the registry.
 */
package app.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages, adds, and retrieves {@link Encoder}s by data class.
 */
public class EncoderRegistry
{

    private final List<Entry<?>> entries = new ArrayList<Entry<?>>();

    @SuppressWarnings( "unchecked" )
	@Nullable
    public synchronized <T> Encoder<T> getEncoder( @NonNull Class<T> dataClass )
	{
        // Order decides ties: an encoder for Object added before one for String wins for a String
        // query.
        for ( Entry<?> entry : entries )
		{
            if ( entry.handles( dataClass ) )
                return (Encoder<T>)entry.encoder;
        }
        return null;
    }

    public synchronized <T> void addEncoder( @NonNull Class<T> dataClass, @NonNull Encoder<T> encoder )
	{
        entries.add( new Entry<T>( dataClass, encoder ) );
    }

    static final class Entry<T>
	{
        private final Class<T> dataClass;
        final Encoder<T> encoder;

        Entry( @NonNull Class<T> dataClass, @NonNull Encoder<T> encoder ) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles( @NonNull Class<?> dataClass ) {
            // True for the registered class and any subclass or implementor of it.
            return this.dataClass.isAssignableFrom( dataClass );
        }
    }
}
