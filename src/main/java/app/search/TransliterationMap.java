/*
 * Holds static lookup data for converting between Latin letters and Indic script code points.
 * CHAR_MAP turns Devanagari code points into Latin strings. The arrays in TransliterationTables
 * map Latin keys, in their exact case, to code points and are split into consonants, vowels,
 * digits and symbols. All code points are plain decimal ints, and no conversion is performed here.
 */
package app.search;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransliterationMap {
    /**
     * Keys are decimal Unicode code points from the Devanagari block, U+0900 to U+097F; for
     * example 2325 is 0x915, DEVANAGARI LETTER KA, which maps to "k". The double-brace initializer
     * fills an anonymous HashMap subclass, and the unmodifiable wrapper makes any later put or
     * remove throw UnsupportedOperationException. get returns null for a code point with no entry,
     * such as any Latin letter.
     */
    private static final Map<Integer, String> CHAR_MAP = Collections
            .unmodifiableMap(new HashMap<Integer, String>() {
                {
                    // The first three keys, U+0901 to U+0903, are the candrabindu, anusvara and
                    // visarga signs, which give nasal or h endings.
                    put(2305, "ann");
                    put(2306, "an");
                    put(2307, "ah");
                    // These are the independent vowel letters U+0905 to U+0914. Several distinct
                    // letters share one Latin string; for example 2317, 2318 and 2319 all give
                    // "e", so the mapping cannot be reversed uniquely.
                    put(2309, "a");
                    put(2310, "aa");
                    put(2311, "i");
                    put(2312, "ee");
                    put(2313, "u");
                    put(2314, "oo");
                    put(2315, "ri");
                    put(2316, "li");
                    put(2317, "e");
                    put(2318, "e");
                    put(2319, "e");
                    put(2320, "ai");
                    put(2321, "o");
                    put(2322, "o");
                    put(2323, "o");
                    put(2324, "au");
                    // Consonants start at U+0915. Dental and retroflex pairs collapse to the same
                    // Latin letter; for example 2335 (U+091F, TTA) and 2340 (U+0924, TA) both give
                    // "t".
                    put(2325, "k");
                    put(2326, "kh");
                    put(2327, "g");
                    put(2328, "gh");
                    put(2329, "ng");
                    put(2330, "ch");
                    put(2331, "chh");
                    put(2332, "j");
                    // Nukta letters from U+0958 to U+095F, such as 2395 (U+095B, ZA), sit beside
                    // their base consonants; HashMap ignores insertion order, so their position
                    // has no effect.
                    put(2395, "z");
                    put(2333, "jh");
                    put(2334, "ny");
                    put(2335, "t");
                    put(2336, "th");
                    put(2337, "d");
                    put(2396, "d");
                    put(2338, "dh");
                    put(2397, "dh");
                    put(2339, "n");
                    put(2340, "t");
                    put(2341, "th");
                    put(2342, "d");
                    put(2343, "dh");
                    put(2344, "n");
                    put(2346, "p");
                    put(2347, "ph");
                    put(2398, "f");
                    put(2348, "b");
                    put(2349, "bh");
                    put(2350, "m");
                    put(2351, "y");
                    put(2352, "r");
                    put(2354, "l");
                    put(2355, "l");
                    put(2357, "v");
                    put(2358, "sh");
                    put(2359, "sh");
                    put(2360, "s");
                    put(2361, "h");
                    // U+093C, the nukta, maps to the empty string, so it adds nothing to the
                    // output.
                    put(2364, "");
                    // Dependent vowel signs U+093E to U+094C follow consonant strings, which carry
                    // no vowel of their own; 2366, the AA sign, gives "a" while the independent
                    // letter 2310 gives "aa".
                    put(2366, "a");
                    put(2367, "i");
                    put(2368, "ee");
                    put(2369, "u");
                    put(2370, "oo");
                    put(2371, "ru");
                    put(2372, "roo");
                    put(2373, "e");
                    put(2374, "e");
                    put(2375, "e");
                    put(2376, "ai");
                    put(2377, "o");
                    put(2378, "o");
                    put(2379, "o");
                    put(2380, "au");
                    // U+094D, the virama, is likewise dropped as an empty string.
                    put(2381, "");
                    // 2384 is U+0950, OM, the only value written in capitals.
                    put(2384, "OM");
                    // 2400 to 2403 are U+0960 to U+0963, the vocalic RR and LL letters and their
                    // signs.
                    put(2400, "ri");
                    put(2401, "lu");
                    put(2402, "lu");
                    put(2403, "lu");
                    // Devanagari digits U+0966 to U+096F become ASCII 0 to 9, the inverse of
                    // digitTable; 2416, U+0970, the abbreviation sign, becomes a period.
                    put(2406, "0");
                    put(2407, "1");
                    put(2408, "2");
                    put(2409, "3");
                    put(2410, "4");
                    put(2411, "5");
                    put(2412, "6");
                    put(2413, "7");
                    put(2414, "8");
                    put(2415, "9");
                    put(2416, ".");
                }
            });

    /**
     * Groups the Latin-to-code-point tables as public static arrays, so reading them needs no
     * instance.
     */
    public static class TransliterationTables {
        /**
         * Each case spelling is its own row; for example "k", "K", "c", "C", "q" and "Q" all give
         * 2325 (U+0915, KA). Case also separates letters: "t" gives 2340 (TA) but "T" gives 2335
         * (TTA), and "sh" gives 2358 (U+0936, SHA) but "Sh" gives 2359 (U+0937, SSA).
         */
        public static final LongCodedLabel[] consonantTable = new LongCodedLabel[]{
                new LongCodedLabel("k", 2325),
                new LongCodedLabel("K", 2325),
                new LongCodedLabel("c", 2325),
                new LongCodedLabel("C", 2325),
                new LongCodedLabel("q", 2325),
                new LongCodedLabel("Q", 2325),
                new LongCodedLabel("ck", 2325),
                new LongCodedLabel("cK", 2325),
                new LongCodedLabel("CK", 2325),
                new LongCodedLabel("Ck", 2325),
                new LongCodedLabel("kh", 2326),
                new LongCodedLabel("Kh", 2326),
                new LongCodedLabel("KH", 2326),
                new LongCodedLabel("kH", 2326),
                new LongCodedLabel("g", 2327),
                new LongCodedLabel("G", 2327),
                new LongCodedLabel("gh", 2328),
                new LongCodedLabel("Gh", 2328),
                new LongCodedLabel("GH", 2328),
                new LongCodedLabel("gH", 2328),
                new LongCodedLabel("NGN", 2329),
                new LongCodedLabel("ch", 2330),
                new LongCodedLabel("Ch", 2330),
                new LongCodedLabel("CH", 2330),
                new LongCodedLabel("cH", 2330),
                new LongCodedLabel("chh", 2331),
                new LongCodedLabel("cHh", 2331),
                new LongCodedLabel("cHH", 2331),
                new LongCodedLabel("chH", 2331),
                new LongCodedLabel("Chh", 2331),
                new LongCodedLabel("CHh", 2331),
                new LongCodedLabel("CHH", 2331),
                new LongCodedLabel("ChH", 2331),
                new LongCodedLabel("j", 2332),
                new LongCodedLabel("J", 2332),
                new LongCodedLabel("z", 2395),
                new LongCodedLabel("Z", 2395),
                new LongCodedLabel("x", 2333),
                new LongCodedLabel("X", 2333),
                new LongCodedLabel("jh", 2333),
                new LongCodedLabel("Jh", 2333),
                new LongCodedLabel("JH", 2333),
                new LongCodedLabel("jH", 2333),
                new LongCodedLabel("NY", 2334),
                new LongCodedLabel("T", 2335),
                new LongCodedLabel("Th", 2336),
                new LongCodedLabel("TH", 2336),
                new LongCodedLabel("D", 2337),
                new LongCodedLabel("Dh", 2338),
                new LongCodedLabel("DH", 2338),
                new LongCodedLabel("N", 2339),
                new LongCodedLabel("t", 2340),
                new LongCodedLabel("th", 2341),
                new LongCodedLabel("d", 2342),
                new LongCodedLabel("dh", 2343),
                new LongCodedLabel("dH", 2343),
                new LongCodedLabel("n", 2344),
                new LongCodedLabel("p", 2346),
                new LongCodedLabel("P", 2346),
                new LongCodedLabel("ph", 2347),
                new LongCodedLabel("pH", 2347),
                new LongCodedLabel("PH", 2347),
                new LongCodedLabel("Ph", 2347),
                new LongCodedLabel("f", 2398),
                new LongCodedLabel("F", 2398),
                new LongCodedLabel("b", 2348),
                new LongCodedLabel("B", 2348),
                new LongCodedLabel("bh", 2349),
                new LongCodedLabel("Bh", 2349),
                new LongCodedLabel("BH", 2349),
                new LongCodedLabel("bH", 2349),
                new LongCodedLabel("m", 2350),
                new LongCodedLabel("M", 2350),
                new LongCodedLabel("y", 2351),
                new LongCodedLabel("Y", 2351),
                new LongCodedLabel("r", 2352),
                new LongCodedLabel("R", 2352),
                new LongCodedLabel("l", 2354),
                new LongCodedLabel("L", 2355),
                new LongCodedLabel("v", 2357),
                new LongCodedLabel("V", 2357),
                new LongCodedLabel("w", 2357),
                new LongCodedLabel("W", 2357),
                new LongCodedLabel("sh", 2358),
                new LongCodedLabel("sH", 2358),
                new LongCodedLabel("Sh", 2359),
                new LongCodedLabel("SH", 2359),
                new LongCodedLabel("s", 2360),
                new LongCodedLabel("S", 2360),
                new LongCodedLabel("h", 2361),
                new LongCodedLabel("H", 2361)
        };
        /**
         * Each row pairs a Latin key with two code points, which in most rows lie in the Telugu
         * block, U+0C00 to U+0C7F. For example "aa" gives 3078 (U+0C06, letter AA) and 3134
         * (U+0C3E, vowel sign AA). The second value is 0 for "a" and "OM".
         */
        public static final ExtendedRule[] vowelTable = new ExtendedRule[]{
                new ExtendedRule("a", 3077, 0),
                new ExtendedRule("aa", 3078, 3134),
                new ExtendedRule("Aa", 3078, 3134),
                new ExtendedRule("AA", 3078, 3134),
                new ExtendedRule("aA", 3078, 3134),
                new ExtendedRule("A", 3078, 3134),
                new ExtendedRule("i", 3079, 3135),
                new ExtendedRule("I", 3080, 3136),
                new ExtendedRule("ee", 3080, 3136),
                new ExtendedRule("Ee", 3080, 3136),
                new ExtendedRule("EE", 3080, 3136),
                new ExtendedRule("eE", 3080, 3136),
                new ExtendedRule("u", 3081, 3137),
                new ExtendedRule("U", 3081, 3137),
                new ExtendedRule("oo", 3082, 3138),
                new ExtendedRule("Oo", 3082, 3138),
                new ExtendedRule("OO", 3082, 3138),
                new ExtendedRule("oO", 3082, 3138),
                new ExtendedRule("ru", 3083, 3139),
                new ExtendedRule("zlu", 3084, 3170),
                new ExtendedRule("e", 3086, 3142),
                new ExtendedRule("E", 3087, 3143),
                new ExtendedRule("ai", 3088, 3144),
                new ExtendedRule("Ai", 3088, 3144),
                new ExtendedRule("aI", 3088, 3144),
                new ExtendedRule("AI", 3088, 3144),
                new ExtendedRule("o", 3090, 3146),
                new ExtendedRule("O", 3091, 3147),
                new ExtendedRule("au", 3092, 3148),
                new ExtendedRule("Au", 3092, 3148),
                new ExtendedRule("aU", 3092, 3148),
                new ExtendedRule("AU", 3092, 3148),
                new ExtendedRule("zR", 3168, 3140),
                new ExtendedRule("zL", 3169, 3171),
                new ExtendedRule("zAO", 3073, 3073),
                new ExtendedRule("an", 3074, 3074),
                new ExtendedRule("An", 3074, 2306),
                new ExtendedRule("aN", 2306, 2306),
                new ExtendedRule("AN", 2306, 2306),
                new ExtendedRule("zah", 2307, 2307),
                new ExtendedRule("OM", 2384, 0)
        };
        /**
         * ASCII digit keys map to Devanagari digits U+0966 to U+096F, reversing the digit entries
         * of CHAR_MAP.
         */
        public static final ShortCodedLabel[] digitTable = new ShortCodedLabel[]{
                new ShortCodedLabel("0", 2406),
                new ShortCodedLabel("1", 2407),
                new ShortCodedLabel("2", 2408),
                new ShortCodedLabel("3", 2409),
                new ShortCodedLabel("4", 2410),
                new ShortCodedLabel("5", 2411),
                new ShortCodedLabel("6", 2412),
                new ShortCodedLabel("7", 2413),
                new ShortCodedLabel("8", 2414),
                new ShortCodedLabel("9", 2415)
        };
        /**
         * "|" and "||" give U+0964 and U+0965, the danda and double danda, and "zS" gives U+093D,
         * the avagraha.
         */
        public static SimpleRule[] symbolTable = new SimpleRule[]{
                new SimpleRule("zS", 2365),
                new SimpleRule("|", 2404),
                new SimpleRule("||", 2405)
        };

        public TransliterationTables() {
        }
    }
}
