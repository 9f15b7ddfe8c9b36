/*
 * Maps thirteen languages to two-letter codes and looks them up by code through a static map.
 */
package com.zenreren.language.transliterate.newalgo;

import java.util.HashMap;
import java.util.Map;

public enum IndusLanguage
{
    Hindi("hi"), Marathi("mr"), Tamil("ta"), Punjabi("pa"), Telegu("te"), Malayalam("ml"), Oriya("or"), Urdu("ur"),
    Kannada("kn"), Assamese("as"), Bengali("bn"), Gujarati("gu"), English("en");
    
    private final String code;
    
    private IndusLanguage(String code)
    {
        this.code = code;
    }
    
    /**
     * Built once the constants exist; the codes are unique, so it holds one entry per constant.
     */
    private static final Map<String, IndusLanguage> languagesByCode = new HashMap<String, IndusLanguage>();
    static
    {
        for(IndusLanguage language: IndusLanguage.values())
        {
            languagesByCode.put(language.getCode(), language);
        }
    }
    
    /**
     * Trims and lowercases first, so " HI " gives Hindi; an unknown code gives null, and a null
     * code throws NullPointerException.
     */
    public static final IndusLanguage fromCode(String code)
    {
        return languagesByCode.get(code.trim().toLowerCase());
    }
    
    public String getCode()
    {
        return code;
    }
}
