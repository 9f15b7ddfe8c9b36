/*
 * Reuses the hi transliterator's mappings and only adds a direction enum.
 */
package com.zenreren.language.transliterate.mr;

public class Transliterator extends com.zenreren.language.transliterate.hi.Transliterator{
	
	enum MarTransliterateDirection
	{
	    EngToMar, MarToEng
	}
	
}
