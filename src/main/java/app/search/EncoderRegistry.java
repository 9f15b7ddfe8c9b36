package app.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages, adds, and retrieves {@link DataEncoder}s by data class.
 */
public class EncoderRegistry
{

    private final List<Entry<?>> entries = new ArrayList<Entry<?>>();

    @SuppressWarnings( "unchecked" )
	@Nullable
    public synchronized <T> DataEncoder<T> getEncoder( @NonNull Class<T> dataClass )
	{
        for ( Entry<?> entry : entries )
		{
            if ( entry.handles( dataClass ) )
                return (DataEncoder<T>)entry.encoder;
        }
        return null;
    }

    public synchronized <T> void addEncoder( @NonNull Class<T> dataClass, @NonNull DataEncoder<T> encoder )
	{
        // Appended, never replacing an earlier entry. A class that an earlier entry already covers
        // keeps resolving to that earlier entry.
        entries.add( new Entry<T>( dataClass, encoder ) );
    }

    static final class Entry<T>
	{
        private final Class<T> dataClass;
        final DataEncoder<T> encoder;

        Entry( @NonNull Class<T> dataClass, @NonNull DataEncoder<T> encoder ) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles( @NonNull Class<?> dataClass ) {
            return this.dataClass.isAssignableFrom( dataClass );
        }
    }
}
