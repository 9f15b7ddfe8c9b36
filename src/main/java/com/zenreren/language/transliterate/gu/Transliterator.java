/*
 * Declares a transliterator with its two directions and no mappings of its own.
 */
package com.zenreren.language.transliterate.gu;

import app.search.LongestMatchTable;

public class Transliterator extends LongestMatchTable
{
    enum GujTransliterateDirection
    {
        EngToGuj, GujToEng
    }
}
