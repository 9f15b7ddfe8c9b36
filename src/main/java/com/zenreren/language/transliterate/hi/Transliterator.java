/*
 * Fills the inherited longest-match table with the vowel, consonant, digit and special tables of
 * BengaliRomanizer, passing the Devanagari virama.
 */
package com.zenreren.language.transliterate.hi;

import app.search.BengaliRomanizer;
import app.search.LongestMatchTable;

public class Transliterator extends LongestMatchTable
{
    enum HinTransliterateDirection
    {
	    EngToHin, HinToEng
    }
    
    protected Transliterator()
    {
        // Runs in the constructor so the table is filled before any lookup.
        loadMappings();
    }
    
    private void loadMappings()
    {
    	// '\u094d' is the Devanagari virama
    	addEntries(BengaliRomanizer.RomanTables.vowels, BengaliRomanizer.RomanTables.vowels.length,
    			   BengaliRomanizer.RomanTables.consonants, BengaliRomanizer.RomanTables.consonants.length,
    			   BengaliRomanizer.RomanTables.digits, BengaliRomanizer.RomanTables.digits.length,
    			   BengaliRomanizer.RomanTables.specials, BengaliRomanizer.RomanTables.specials.length,
    			   '\u094d');	
    }
}
