/*
 * Holds static values and mutable state shared across the app: a default limit, the current
 * language, the supported languages, a feed cache, a pending counter and an MD5 digest.
 * generateMd5 hashes a string and stores the digest, which getMd5Hash returns, or a marker string
 * before generation or after failure.
 */
package com.selberio.plusi.utils;

import com.selberio.plusi.content_provider.database.Feed;
import com.zenreren.language.translator.LanguageHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Constants {

    public static final Integer defaultLimit = 4;

    private static String generatedMd5;
    public volatile static LanguageHandler.Language currentLanguage = null;
    /**
     * Arrays.asList gives a fixed-size list, so adding or removing languages at runtime throws.
     */
    public final static List<LanguageHandler.Language> supportedLanguages = Arrays.asList(LanguageHandler.Language.ENGLISH,
            LanguageHandler.Language.HINDI, LanguageHandler.Language.MARATHI, LanguageHandler.Language.TAMIL,
            LanguageHandler.Language.TELUGU, LanguageHandler.Language.GUJARATI, LanguageHandler.Language.KANNADA,
            LanguageHandler.Language.PUNJABI, LanguageHandler.Language.MALAYALAM, LanguageHandler.Language.BENGALI);
    public static ArrayList<Feed> feedCache = new ArrayList<>();
    public static int pendingCount = 0;
    public static String fallbackId = "123456789101112";

    public static boolean isTestMode(){
        return false;
    }

    public enum FLAVOR_TYPE {
        MO_INDIAN, MO_GIONEE
    }

    public static String getMd5Hash(){
        if(generatedMd5 == null) return "NOT_GENERATED_YET";
        return generatedMd5;
    }

    public static void generateMd5(final String data){

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII input the digest
            // depends on that charset.
            md.update(data.getBytes());

            byte byteData[] = md.digest();

            //convert the byte to hex format
            StringBuilder sb = new StringBuilder();
            for (byte aByteData : byteData) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 5 gives 261, "105", then "05"; byte -1 gives 255+256=511, "1ff", then "ff".
                sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
            }

            generatedMd5 = sb.toString().toUpperCase();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            generatedMd5 = "GENERATION_FAILED";
        }
    }
}
