/*
 * Holds, for its subclasses, the current display state and a cache that pairs one original text
 * with its translated and transliterated forms. Lookups succeed only for that exact original, so a
 * changed source text never returns stale forms.
 */
package com.zenreren.language.translator;

/**
 * Base for views that can show original, translated or transliterated text.
 */
public abstract class LanguageView 
{
	
	/**
	 * Swipe directions
	 */
	enum DetectSwipe
	{
		RIGHTSWIPE, LEFTSSWIPE
	};
	
	/**
	 * Original text together with its translated and transliterated forms
	 */
	protected class TextCache
	{
		private String original;
		private String translated;
		private String transliterated;
		
		/**
		 * Returns the stored form chosen by filter only when originalText equals the cached
		 * original exactly. With original "ghar" and translated "house", lookup("ghar", TRANSLATE)
		 * returns "house", but lookup("Ghar", TRANSLATE) and any null filter return null.
		 */
		protected String lookup(String originalText, State filter)
		{
			String find = null;
			
			if(originalText != null && originalText.equals(original))
			{
				if(filter == State.ORIGINAL)
					find =  original;
				else if(filter == State.TRANSLATE)
					find =  translated;
				else if(filter == State.TRANSLITERATE)
					find =  transliterated;
			}
			
			return find;
		}
		
		protected String getTranslated(String text)
		{
			return lookup(text, State.TRANSLATE);
		}
		
		protected String getTransliterated(String text)
		{
			return lookup(text, State.TRANSLITERATE);
		}
	};
	
	/**
	 * Pairs each display change with whether its result is newly produced or taken from the cache.
	 */
	enum Operation
	{
		NONE,
		ORIGINAL_TO_TRANSLATED_NEW,
		TRANSLATED_TO_ORIGINAL_CACHE,
		ORIGINAL_TO_TRANSLATED_CACHE,

		ORIGINAL_TO_TRANSLITERATED_NEW,
		TRANSLITERATED_TO_ORIGINAL_CACHE,
		ORIGINAL_TO_TRANSLITERATED_CACHE
	};
	
	
	public enum State
	{
		ORIGINAL,
		TRANSLATE,
		TRANSLITERATE
	}

	/**
	 * Both are null until a subclass sets them.
	 */
	protected State state;
	protected TextCache cache;
	
}
