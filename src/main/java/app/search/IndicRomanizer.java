/*
 * Provides romanization data as static tables only, with no methods. A private, unmodifiable map
 * turns code points into roman spellings and is filled once when the class initializes. Public
 * arrays in the nested class pair roman spellings with code points and are the only part reachable
 * from other code. The map is many-to-one, while the arrays give many spellings and
 * capitalisations per code, so the two directions do not invert each other.
 */
package app.search;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IndicRomanizer {
    /**
     * Uses Integer keys from int code points: get with a key of another boxed type, such as
     * Character, returns null just as an unlisted code does.
     */
    private static final Map<Integer, String> codeToRoman;

    static {
        // A local HashMap is filled first, so the final field is set once with complete contents
        // and the mutable map never escapes this block.
        Map<Integer, String> map = new HashMap<>();

        // Chandrabindu, Anusvara, Visarga
        map.put(0x0901, "ann");
        map.put(0x0902, "an");
        map.put(0x0903, "ah");

        // Vowels (standalone)
        map.put(0x0905, "a");
        map.put(0x0906, "aa");
        map.put(0x0907, "i");
        map.put(0x0908, "ee");
        map.put(0x0909, "u");
        map.put(0x090A, "oo");
        map.put(0x090B, "ri");
        map.put(0x090C, "li");
        // 0x090D to 0x090F share "e", and 0x0911 to 0x0913 share "o", so a spelling from this map
        // does not identify a single code.
        map.put(0x090D, "e");
        map.put(0x090E, "e");
        map.put(0x090F, "e");
        map.put(0x0910, "ai");
        map.put(0x0911, "o");
        map.put(0x0912, "o");
        map.put(0x0913, "o");
        map.put(0x0914, "au");

        // Consonants
        map.put(0x0915, "k");
        // Aspirates append "h" to the plain spelling. Joining values can blur boundaries: 0x0915
        // followed by 0x0939 gives "kh", as 0x0916 does, and 0x091A followed by 0x0939 gives
        // "chh", as 0x091B does.
        map.put(0x0916, "kh");
        map.put(0x0917, "g");
        map.put(0x0918, "gh");
        map.put(0x0919, "ng");

        map.put(0x091A, "ch");
        map.put(0x091B, "chh");
        map.put(0x091C, "j");
        map.put(0x095B, "z");
        map.put(0x091D, "jh");
        map.put(0x091E, "ny");

        map.put(0x091F, "t");   // hard t
        map.put(0x0920, "th");
        map.put(0x0921, "d");
        map.put(0x095C, "d");
        map.put(0x0922, "dh");
        map.put(0x095D, "dh");
        map.put(0x0923, "n");

        // 0x0924 to 0x0928 repeat the spellings of 0x091F to 0x0923 pair by pair, so this map
        // loses the case distinction the table keeps: "T" gives 0x091F while "t" gives 0x0924.
        map.put(0x0924, "t");   // soft t
        map.put(0x0925, "th");
        map.put(0x0926, "d");
        map.put(0x0927, "dh");
        map.put(0x0928, "n");

        map.put(0x092A, "p");
        map.put(0x092B, "ph");
        map.put(0x095E, "f");

        map.put(0x092C, "b");
        map.put(0x092D, "bh");

        map.put(0x092E, "m");
        map.put(0x092F, "y");
        map.put(0x0930, "r");
        // 0x0932 and 0x0933 both give "l", and the two sibilants below both give "sh". The
        // consonant table still separates them: "L" gives 0x0933, and "Sh" gives 0x0937 where "sh"
        // gives 0x0936.
        map.put(0x0932, "l");
        map.put(0x0933, "l");
        map.put(0x0935, "v");
        map.put(0x0936, "sh"); // palatal sha
        map.put(0x0937, "sh"); // retroflex sha
        map.put(0x0938, "s");
        map.put(0x0939, "h");

        // Nukta
        map.put(0x093C, ""); // nukta (modifier)

        // Matras (vowel signs)
        map.put(0x093E, "a");
        // Most vowel signs use the same spelling as their standalone vowel, e.g. 0x0940 and 0x0908
        // both give "ee", so the value alone cannot tell the two forms apart.
        map.put(0x093F, "i");
        map.put(0x0940, "ee");
        map.put(0x0941, "u");
        map.put(0x0942, "oo");
        map.put(0x0943, "ru");
        map.put(0x0944, "roo");
        map.put(0x0945, "e");
        map.put(0x0946, "e");
        map.put(0x0947, "e");
        map.put(0x0948, "ai");
        map.put(0x0949, "o");
        map.put(0x094A, "o");
        map.put(0x094B, "o");
        map.put(0x094C, "au");
        // An empty value, not a missing key: as with the nukta, containsKey is true and get
        // returns a zero-length string rather than null.
        map.put(0x094D, ""); // virama

        // Special
        map.put(0x0950, "OM");
        map.put(0x0960, "ri");
        map.put(0x0961, "lu");
        map.put(0x0962, "lu");
        map.put(0x0963, "lu");

        // Digits
        map.put(0x0966, "0");
        // Each digit is 0x0966 plus its value, e.g. 0x0966 + 9 = 0x096F gives "9". These ten
        // entries and the digits table invert each other exactly.
        map.put(0x0967, "1");
        map.put(0x0968, "2");
        map.put(0x0969, "3");
        map.put(0x096A, "4");
        map.put(0x096B, "5");
        map.put(0x096C, "6");
        map.put(0x096D, "7");
        map.put(0x096E, "8");
        map.put(0x096F, "9");

        // Extra
        map.put(0x0970, ".");

        // The unmodifiable view throws UnsupportedOperationException on put, remove or clear, and
        // no other reference to the map remains, so contents are fixed after initialization.
        codeToRoman = Collections.unmodifiableMap(map);
    }

    /**
     * Static arrays of rules from roman spellings to code points, built once when this nested
     * class initializes. Each capitalisation is a separate row, e.g. "gh", "Gh", "GH" and "gH" all
     * give 0x0918, and case can select a different code: "d" gives 0x0926 but "D" gives 0x0921.
     * "c", "k", "q" and "ck" all give 0x0915, so "c" taken to a code and back through codeToRoman
     * becomes "k".
     */
    public static class IndicRomanTables {
        /**
         * Rows are not ordered longest first: "a" precedes "aa", "ai", "au" and "an", and "OM"
         * also reads as "O" plus the consonant "M". Rows beginning with "z" ("zlu", "zR", "zL",
         * "zAO", "zah") also begin with the consonant spelling "z" for 0x095B. Only the "a" and
         * "OM" rows have zero as the sign.
         */
        public static final ExtendedRule[] vowels = new ExtendedRule[]{
            // roman form, independent vowel, vowel sign
            new ExtendedRule("a", 0x0C05, 0x0000),
            new ExtendedRule("aa", 0x0C06, 0x0C3E),
            new ExtendedRule("Aa", 0x0C06, 0x0C3E),
            new ExtendedRule("AA", 0x0C06, 0x0C3E),
            new ExtendedRule("aA", 0x0C06, 0x0C3E),
            new ExtendedRule("A", 0x0C06, 0x0C3E),  // allow casing
            new ExtendedRule("i", 0x0C07, 0x0C3F),
            new ExtendedRule("I", 0x0C08, 0x0C40),
            new ExtendedRule("ee", 0x0C08, 0x0C40),
            new ExtendedRule("Ee", 0x0C08, 0x0C40),
            new ExtendedRule("EE", 0x0C08, 0x0C40),
            new ExtendedRule("eE", 0x0C08, 0x0C40),
            new ExtendedRule("u", 0x0C09, 0x0C41),
            new ExtendedRule("U", 0x0C09, 0x0C41),
            new ExtendedRule("oo", 0x0C0A, 0x0C42),
            new ExtendedRule("Oo", 0x0C0A, 0x0C42),
            new ExtendedRule("OO", 0x0C0A, 0x0C42),
            new ExtendedRule("oO", 0x0C0A, 0x0C42),
            new ExtendedRule("ru", 0x0C0B, 0x0C43),
            new ExtendedRule("zlu", 0x0C0C, 0x0C62),
            new ExtendedRule("e", 0x0C0E, 0x0C46),
            new ExtendedRule("E", 0x0C0F, 0x0C47),
            new ExtendedRule("ai", 0x0C10, 0x0C48),
            new ExtendedRule("Ai", 0x0C10, 0x0C48),
            new ExtendedRule("aI", 0x0C10, 0x0C48),
            new ExtendedRule("AI", 0x0C10, 0x0C48),
            new ExtendedRule("o", 0x0C12, 0x0C4A),
            new ExtendedRule("O", 0x0C13, 0x0C4B),
            new ExtendedRule("au", 0x0C14, 0x0C4C),
            new ExtendedRule("Au", 0x0C14, 0x0C4C),
            new ExtendedRule("aU", 0x0C14, 0x0C4C),
            new ExtendedRule("AU", 0x0C14, 0x0C4C),
            new ExtendedRule("zR", 0x0C60, 0x0C44),
            new ExtendedRule("zL", 0x0C61, 0x0C63),
            new ExtendedRule("zAO", 0x0C01, 0x0C01),
            new ExtendedRule("an", 0x0C02, 0x0C02),
            new ExtendedRule("An", 0x0C02, 0x0902),   // allow casing
            new ExtendedRule("aN", 0x0902, 0x0902),
            new ExtendedRule("AN", 0x0902, 0x0902),
            new ExtendedRule("zah", 0x0903, 0x0903),
            new ExtendedRule("OM", 0x0950, 0),
        };
        // Consonants
        public static final LongCodedLabel[] consonants = new LongCodedLabel[]{
            // roman form, consonant
            new LongCodedLabel("k", 0x0915),
            new LongCodedLabel("K", 0x0915),
            new LongCodedLabel("c", 0x0915),
            new LongCodedLabel("C", 0x0915),
            new LongCodedLabel("q", 0x0915),
            new LongCodedLabel("Q", 0x0915),
            new LongCodedLabel("ck", 0x0915),
            new LongCodedLabel("cK", 0x0915),
            new LongCodedLabel("CK", 0x0915),
            new LongCodedLabel("Ck", 0x0915),
            new LongCodedLabel("kh", 0x0916),
            new LongCodedLabel("Kh", 0x0916),
            new LongCodedLabel("KH", 0x0916),
            new LongCodedLabel("kH", 0x0916),
            new LongCodedLabel("g", 0x0917),
            new LongCodedLabel("G", 0x0917),
            new LongCodedLabel("gh", 0x0918),
            new LongCodedLabel("Gh", 0x0918),
            new LongCodedLabel("GH", 0x0918),
            new LongCodedLabel("gH", 0x0918),
            new LongCodedLabel("NGN", 0x0919),
            new LongCodedLabel("ch", 0x091A),
            new LongCodedLabel("Ch", 0x091A),
            new LongCodedLabel("CH", 0x091A),
            new LongCodedLabel("cH", 0x091A),
            new LongCodedLabel("chh", 0x091B),
            new LongCodedLabel("cHh", 0x091B),
            new LongCodedLabel("cHH", 0x091B),
            new LongCodedLabel("chH", 0x091B),
            new LongCodedLabel("Chh", 0x091B),
            new LongCodedLabel("CHh", 0x091B),
            new LongCodedLabel("CHH", 0x091B),
            new LongCodedLabel("ChH", 0x091B),
            new LongCodedLabel("j", 0x091C),
            new LongCodedLabel("J", 0x091C),
            new LongCodedLabel("z", 0x095B),
            new LongCodedLabel("Z", 0x095B),
            new LongCodedLabel("x", 0x091D),
            new LongCodedLabel("X", 0x091D),
            new LongCodedLabel("jh", 0x091D),
            new LongCodedLabel("Jh", 0x091D),
            new LongCodedLabel("JH", 0x091D),
            new LongCodedLabel("jH", 0x091D),
            new LongCodedLabel("NY", 0x091E),
            new LongCodedLabel("T", 0x091F),
            new LongCodedLabel("Th", 0x0920),
            new LongCodedLabel("TH", 0x0920),
            new LongCodedLabel("D", 0x0921),
            new LongCodedLabel("Dh", 0x0922),
            new LongCodedLabel("DH", 0x0922),
            new LongCodedLabel("N", 0x0923),
            new LongCodedLabel("t", 0x0924),
            new LongCodedLabel("th", 0x0925),
            new LongCodedLabel("d", 0x0926),
            new LongCodedLabel("dh", 0x0927),
            new LongCodedLabel("dH", 0x0927),
            new LongCodedLabel("n", 0x0928),
            new LongCodedLabel("p", 0x092A),
            new LongCodedLabel("P", 0x092A),
            new LongCodedLabel("ph", 0x092B),
            new LongCodedLabel("pH", 0x092B),
            new LongCodedLabel("PH", 0x092B),
            new LongCodedLabel("Ph", 0x092B),
            new LongCodedLabel("f", 0x095E),
            new LongCodedLabel("F", 0x095E),
            new LongCodedLabel("b", 0x092C),
            new LongCodedLabel("B", 0x092C),
            new LongCodedLabel("bh", 0x092D),
            new LongCodedLabel("Bh", 0x092D),
            new LongCodedLabel("BH", 0x092D),
            new LongCodedLabel("bH", 0x092D),
            new LongCodedLabel("m", 0x092E),
            new LongCodedLabel("M", 0x092E),
            new LongCodedLabel("y", 0x092F),
            new LongCodedLabel("Y", 0x092F),
            new LongCodedLabel("r", 0x0930),
            new LongCodedLabel("R", 0x0930),
            new LongCodedLabel("l", 0x0932),
            new LongCodedLabel("L", 0x0933),
            new LongCodedLabel("v", 0x0935),
            new LongCodedLabel("V", 0x0935),
            new LongCodedLabel("w", 0x0935),
            new LongCodedLabel("W", 0x0935),
            new LongCodedLabel("sh", 0x0936),
            new LongCodedLabel("sH", 0x0936),
            new LongCodedLabel("Sh", 0x0937),
            new LongCodedLabel("SH", 0x0937),
            new LongCodedLabel("s", 0x0938),
            new LongCodedLabel("S", 0x0938),
            new LongCodedLabel("h", 0x0939),
            new LongCodedLabel("H", 0x0939),
        };

        /**
         * Digit spellings "0" to "9" give 0x0966 to 0x096F in order. In the specials below, "|" is
         * a prefix of "||", and 0x093D, 0x0964 and 0x0965 are not keys of codeToRoman.
         */
        public static final ShortCodedLabel[] digits = new ShortCodedLabel[]{
            // digits
            new ShortCodedLabel("0", 0x0966),
            new ShortCodedLabel("1", 0x0967),
            new ShortCodedLabel("2", 0x0968),
            new ShortCodedLabel("3", 0x0969),
            new ShortCodedLabel("4", 0x096A),
            new ShortCodedLabel("5", 0x096B),
            new ShortCodedLabel("6", 0x096C),
            new ShortCodedLabel("7", 0x096D),
            new ShortCodedLabel("8", 0x096E),
            new ShortCodedLabel("9", 0x096F),
        };

        // Special symbols
        public static SimpleRule[] specials = new SimpleRule[]{
            new SimpleRule("zS", 0x093D),  // avagraha
            new SimpleRule("|", 0x0964), // danda
            new SimpleRule("||", 0x0965), // double danda
        };
    }
}
