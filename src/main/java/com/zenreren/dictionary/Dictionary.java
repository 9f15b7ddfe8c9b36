package com.zenreren.dictionary;

public abstract class Dictionary {

    /** Whether or not to include the originally typed word, if it's a valid word, in the
     * candidates.*/
    protected static final boolean INCLUDE_TYPED_WORD_IF_VALID = false;

    /** Multiply the dictionary frequency by this amount */
    protected static final int FULL_WORD_FREQ_MULTIPLIER = 2;

    /**
     * Whether the given word is in the dictionary.
     */
    public abstract boolean isValidWord(CharSequence word);

    /**
     * Returns true if the first length characters of word equal typedWord exactly.
     */
    protected boolean same(final char[] word, final int length, final CharSequence typedWord) {
        if (typedWord.length() != length) return false;
        for (int i = 0; i < length; i++) {
            if (word[i] != typedWord.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Override to clean up any resources
     */
    public void close() {}

    /**
     * Kinds of dictionary data.
     */
    public static enum DataType {
        UNIGRAM,
        BIGRAM
    }
}
