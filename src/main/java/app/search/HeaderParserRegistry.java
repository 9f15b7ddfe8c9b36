/*
 * Collects image header parsers in insertion order behind the registry's lock.
 */
package app.search;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class HeaderParserRegistry
{
	private final List<ImageHeaderParser> parsers = new ArrayList<>();

	@NonNull
	public synchronized List<ImageHeaderParser> getParsers() {
		// Returns the live list, not a copy, so later additions show through.
		return parsers;
	}

	public synchronized void addParser( @NonNull ImageHeaderParser parser ) {
		parsers.add( parser );
	}
}
