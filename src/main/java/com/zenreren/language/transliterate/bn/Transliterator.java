/*
 * Fills the inherited longest-match table with the shared Indic vowel, consonant, digit and
 * special tables, passing the Bengali virama.
 */
package com.zenreren.language.transliterate.bn;

import app.search.IndicRomanizer;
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
    	// '\u09cd' is the Bengali virama
    	addEntries(IndicRomanizer.IndicRomanTables.vowels, IndicRomanizer.IndicRomanTables.vowels.length,
    			   IndicRomanizer.IndicRomanTables.consonants, IndicRomanizer.IndicRomanTables.consonants.length,
    			   IndicRomanizer.IndicRomanTables.digits, IndicRomanizer.IndicRomanTables.digits.length,
    			   IndicRomanizer.IndicRomanTables.specials, IndicRomanizer.IndicRomanTables.specials.length,
    			   '\u09cd');	
    }
}
