/*
 * Converts between the Language enum, lowercase language names and two-letter ISO codes, and
 * tracks edits to a shown text. When the text shown in TRANSLATE or TRANSLITERATE state stops
 * matching the cached form for sourceText, the inherited state drops back to ORIGINAL. The state
 * and cache fields come from LanguageView.
 */
package com.zenreren.language.translator;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenreren.dictionary.BinaryDictionary;

public class LanguageHandler extends LanguageView implements TextWatcher 
{
	/**
	 * NONE stands for an unknown language; toString, toEnum and getISOCode all map it or any
	 * unmatched input to "none" or NONE.
	 */
	public static enum Language
	{
		NONE,
		HINDI, ENGLISH, GUJARATI, BENGALI, TAMIL, TELUGU, PUNJABI, URDU, MALAYALAM,
		KANNADA, MARATHI, ASSAMESE, ORIYA;
		
		@Override
		public final String toString()
		{
		    // Every non-NONE constant maps to its name in lowercase, so toEnum(x.toString())
		    // returns x for each of them.
		    switch(this)
		    {
	    	case ENGLISH: return "english";
	    	case HINDI: return "hindi";
	    	case GUJARATI: return "gujarati";
	    	case BENGALI: return "bengali";
	    	case PUNJABI: return "punjabi";
	    	case MALAYALAM: return "malayalam";
	    	case KANNADA: return "kannada";
	    	case MARATHI: return "marathi";
	    	case ASSAMESE: return "assamese";
	    	case ORIYA: return "oriya";
	    	case TELUGU: return "telugu";
	    	case TAMIL: return "tamil";
	    	case URDU: return "urdu";
			default: return "none";
		    }
		  }
		
		/**
		 * Case-insensitive: "Hindi" and "HINDI" both give HINDI, while an unknown name such as
		 * "french" gives NONE. A null argument throws NullPointerException.
		 */
		public static Language toEnum(String string)
		{
			if(string.toLowerCase().equals("hindi")) return HINDI;
			if(string.toLowerCase().equals("english")) return ENGLISH;
			if(string.toLowerCase().equals("gujarati")) return GUJARATI;
			if(string.toLowerCase().equals("bengali")) return BENGALI;
			if(string.toLowerCase().equals("punjabi")) return PUNJABI;
			
			if(string.toLowerCase().equals("tamil")) return TAMIL;
			if(string.toLowerCase().equals("telugu")) return TELUGU;
			if(string.toLowerCase().equals("assamese")) return ASSAMESE;
			if(string.toLowerCase().equals("urdu")) return URDU;
			if(string.toLowerCase().equals("malayalam")) return MALAYALAM;
			if(string.toLowerCase().equals("kannada")) return KANNADA;
			if(string.toLowerCase().equals("marathi")) return MARATHI;
			if(string.toLowerCase().equals("oriya")) return ORIYA;
			
			return NONE;
		}
		
		/**
		 * NONE yields "none" rather than an ISO code, so callers must check for NONE before using
		 * the code.
		 */
		public String getISOCode()
		{
			String code;
			
			switch(this)
			{
			case ENGLISH:
				code = "en";
				break;
			case HINDI:
				code = "hi";
				break;
			case GUJARATI:
				code = "gu";
				break;
			case BENGALI:
				code = "bn";
				break;
			case PUNJABI:
				code = "pa";
				break;
			case MALAYALAM:
				code = "ml";
				break;
			case KANNADA:
				code = "kn";
				break;
			case MARATHI:
				code = "mr";
				break;
			case ASSAMESE:
				code = "as";
				break;
			case ORIYA:
				code = "or";
				break;
			case TELUGU:
				code = "te";
				break;
			case TAMIL:
				code = "ta";
				break;
			case URDU:
				code = "ur";
				break;
			default:
				code = "none";
				break;
			}
			return code;
		}
	}
	/**
	 * The original text whose cached forms are compared in onTextChanged.
	 */
	private String sourceText;
	/**
	 * Static, so shared by every LanguageHandler in the process.
	 */
	private static boolean initialized = false;
	private static BinaryDictionary dictionary = null;
	
	/**
	 * Required by TextWatcher; only onTextChanged reacts to edits.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{ }

	/**
	 * If the shown text no longer matches the cached translation or
	 * transliteration of the source text, the user has edited it, so the
	 * state falls back to ORIGINAL.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		/*
		 * what we had set the text to earlier?
		 */
		if(state == State.TRANSLATE)
		{
			// lookup returns null when sourceText does not equal the cached original, and then the
			// state is kept; cache must be set whenever state is TRANSLATE.
			String translation = cache.getTranslated(sourceText);
			// contentEquals compares characters, so the Editable passed in can be checked without
			// turning it into a String first.
			if(translation != null && translation.contentEquals(s) == false)
				state = State.ORIGINAL;
		}
		else if(state == State.TRANSLITERATE)
		{
			// Same check as the TRANSLATE branch, using the cached transliteration.
			String transliteration = cache.getTransliterated(sourceText);
			if(transliteration!=null && transliteration.contentEquals(s) == false)
				state = State.ORIGINAL;
		}
	}

	@Override
	public void afterTextChanged(Editable s) 
	{	
	}
}
