/*
 * Keeps resource decoders in named buckets whose order sets the order of lookup results. register
 * adds an entry to a bucket and appends a new bucket name at the end. reorderKeys moves the listed
 * names to the front. getDecoders and getResourceClasses walk the buckets in that order and pick
 * entries whose classes fit the query. Every method locks on the registry.
 */
package app.search;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoderRegistry
{
	/**
	 * Bucket order. A name can sit here with no entries yet, and lookups skip it.
	 */
	private final List<String> keys = new ArrayList<String>();
	private final Map<String, List<Entry<?, ?>>> entriesByKey = new HashMap<String, List<Entry<?, ?>>>();

	// Puts the given keys first, followed by the previously known keys that are not in the list.
	public synchronized void reorderKeys(@NonNull List<String> order)
	{
		// Example: keys [a, b, c] and order [c, x] give [c, x, a, b].
		List<String> oldKeys = new ArrayList<String>( keys );
		keys.clear();
		for ( String key : order )
			keys.add( key );
		for ( String oldKey : oldKeys )
			if ( ! order.contains( oldKey ) )
				keys.add( oldKey );
	}

	@NonNull
	public synchronized <T, R> List<ResourceDecoder<T, R>> getDecoders( @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass )
	{
		List<ResourceDecoder<T, R>> result = new ArrayList<ResourceDecoder<T, R>>();
		for ( String key : keys )
		{
			List<Entry<?, ?>> entries = entriesByKey.get( key );
			if ( entries == null )
				continue;
			for ( Entry<?, ?> entry : entries )
				if ( entry.matches( dataClass, resourceClass ) )
					result.add( (ResourceDecoder<T, R>)entry.decoder );
		}
		return result;
	}

	@SuppressWarnings( "unchecked" )
	@NonNull
	public synchronized <T, R> List<Class<R>> getResourceClasses( @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass )
	{
		List<Class<R>> result = new ArrayList<Class<R>>();
		for ( String key : keys )
		{
			List<Entry<?, ?>> entries = entriesByKey.get( key );
			if ( entries == null )
				continue;
			for ( Entry<?, ?> entry : entries )
				if ( entry.matches( dataClass, resourceClass ) && !result.contains( entry.resourceClass ) )
					result.add( (Class<R>)entry.resourceClass );
		}
		return result;
	}

	public synchronized <T, R> void register( @NonNull String key, @NonNull ResourceDecoder<T, R> decoder, @NonNull Class<T> dataClass,
									   @NonNull Class<R> resourceClass ) {
		getOrCreateEntries( key ).add( new Entry<T, R>( dataClass, resourceClass, decoder ) );
	}

	@NonNull
	private synchronized List<Entry<?, ?>> getOrCreateEntries( @NonNull String key )
	{
		if ( !keys.contains( key ) )
			keys.add( key );
		List<Entry<?, ?>> entries = entriesByKey.get( key );
		if ( entries == null )
		{
			entries = new ArrayList<Entry<?, ?>>();
			entriesByKey.put( key, entries );
		}
		return entries;
	}

	static class Entry<T, R>
	{
		private final Class<T> dataClass;
		final Class<R> resourceClass;
		final ResourceDecoder<T, R> decoder;

		public Entry( @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass, ResourceDecoder<T, R> decoder ) {
			this.dataClass = dataClass;
			this.resourceClass = resourceClass;
			this.decoder = decoder;
		}

		public boolean matches( @NonNull Class<?> dataClass, @NonNull Class<?> resourceClass ) {
			// The entry's data class must be a supertype of the queried one, and the queried
			// resource class a supertype of the entry's. An entry for InputStream to Bitmap
			// matches a query for FileInputStream to Object.
			return this.dataClass.isAssignableFrom( dataClass ) && resourceClass.isAssignableFrom( this.resourceClass );
		}
	}
}
