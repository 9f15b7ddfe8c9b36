/*
 * Wraps a native dictionary engine: either constructor places the dictionary bytes in a direct
 * ByteBuffer and hands it to openNative, whose handle in mNativeDict is the argument to every
 * later native lookup. isValidWord and getFrequencyOfWord copy the word into a char array and
 * query that handle. close releases the handle once, and finalize calls close if the owner never
 * did. The direct buffer stays referenced in a field for as long as the handle is in use.
 */
package com.zenreren.dictionary;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;

public class BinaryDictionary extends Dictionary {

    protected static final int MAX_WORD_LENGTH = 48;
    private static final int MAX_WORDS = 18;
    private static final int MAX_ALTERNATIVES = 16;
    private static final int MAX_BIGRAMS = 60;

    private static final String TAG = "BinaryDictionary";
    private static final boolean ENABLE_MISSED_CHARACTERS = true;
    private static final int TYPED_LETTER_MULTIPLIER = 2;
    private int mDicTypeId;
    private long mNativeDict;
    private int mDictLength;
    /**
     * Buffer sizes are products of the limits above: 16 alternatives times 48 characters gives 768
     * input codes, 18 words times 48 gives 864 output characters, and 60 bigrams times 48 gives
     * 2880.
     */
    private int[] mInputCodes = new int[MAX_ALTERNATIVES * MAX_WORD_LENGTH];
    private char[] mOutputChars = new char[MAX_WORDS * MAX_WORD_LENGTH];
    private char[] mOutputChars_bigrams = new char[MAX_BIGRAMS * MAX_WORD_LENGTH];
    private int[] mFrequencies = new int[MAX_WORDS];
    private int[] mFrequencies_bigrams = new int[MAX_BIGRAMS];

    // Keep a reference to the native dict direct buffer in Java to avoid
    // unexpected deallocation of the direct buffer.
    private ByteBuffer mNativeDictDirectBuffer;

    static {
        // Every native method below resolves only after this library has been loaded, which
        // happens once when the class initializes.
        System.loadLibrary("jni_mofirstdictionary");
        try {
            System.loadLibrary("jni_mofirstdictionary");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Could not load native library jni_latindictionary");
        }
    }

    /*Constructor for a dictionary read from a stream*/
    public BinaryDictionary(Context context,InputStream contents, int mDicTypeId) {

        // A null stream leaves mNativeDict at 0, which close treats as nothing to release, and
        // mDictLength at 0.
        if (contents != null) {
            loadDictionary(context,contents);
            Log.i(TAG, "BinaryDict resId:-" + contents);
        }
        this.mDicTypeId = mDicTypeId;

    }
    /*Constructor for a dictionary already held in a buffer*/
    public BinaryDictionary(Context context,ByteBuffer buffer, int mDicTypeId) {

        if(buffer!=null) {
            // openNative is given a direct buffer, so a heap buffer is copied into a new direct
            // one; rewind comes first so put copies from position 0 rather than from the current
            // position.
            if (buffer.isDirect()) {
                mNativeDictDirectBuffer = buffer;
            } else {
                // Didn't receive a direct ByteBuffer!
                mNativeDictDirectBuffer = ByteBuffer.allocateDirect(buffer.capacity());
                buffer.rewind();
                mNativeDictDirectBuffer.put(buffer);
            }
            this.mDictLength = buffer.capacity();
            // The two arguments 2 and 2 match TYPED_LETTER_MULTIPLIER and
            // Dictionary.FULL_WORD_FREQ_MULTIPLIER.
            mNativeDict = openNative(mNativeDictDirectBuffer, 2,2);
        }
        this.mDicTypeId = mDicTypeId;

    }

    /*This method reads the dictionary from the stream into a direct buffer and opens it natively*/
    private final void loadDictionary(Context ctxt,InputStream contents) {
        InputStream[]  resourceId= null;
        int total = 0;
        try {
            resourceId = new InputStream[1];
            resourceId[0] = contents;
            int size = 0;
            // The buffer size is taken from available(), the stream's estimate of the bytes it can
            // deliver without blocking, not from a length stored in the data.
            for (int i = 0; i < resourceId.length; i++) {
                size += resourceId[i].available();
            }
            mNativeDictDirectBuffer = ByteBuffer.allocateDirect(size).
                    order(ByteOrder.nativeOrder());
            total = 0;
            // A single channel read may fill only part of the buffer, so reads repeat until the
            // byte count reaches size.
            while (total < size) {
                total += Channels.newChannel(resourceId[0]).read(mNativeDictDirectBuffer);
            }
            // Both branches open the dictionary natively; a count mismatch only logs and records
            // the bytes actually read as the length.
            if (total != size) {
                Log.e(TAG, "Read " + total + " bytes, expected " + size);
                mNativeDict = openNative(mNativeDictDirectBuffer, 2,2);
                this.mDictLength = total;
            } else {
                mNativeDict = openNative(mNativeDictDirectBuffer, 2, 2);
                this.mDictLength = size;
            }
        }
        catch (IOException e) {
        } finally {
            // The stream is closed here on success and on IOException alike, so the caller must
            // not use it after construction.
            try {
                if (resourceId != null)
                    for (int i = 0; i < resourceId.length; i++) {
                        resourceId[i].close();
                    }
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    private native int getSuggestionsNative(long dict, int[] inputCodes,
                                              int codesSize, char[] outputChars, int[] frequencies,
                                              int maxWordLength, int maxWords, int maxAlternatives, int dicTypeId,
                                              int[] nextLettersFrequencies, int nextLettersSize);

    @Override
    public boolean isValidWord(CharSequence word) {
        // A null word returns false without reaching native code.
        if (word == null) {
            return false;
        }
        char[] chars = word.toString().toCharArray();
        return isValidWordNative(mNativeDict, chars, chars.length);
    }

    private native boolean isValidWordNative(long nativeData, char[] word, int wordLength);

    private native int getBigramsNative(long dict, char[] context, int contextLength, int[] inputCodes,
                                        int codesSize, char[] outputChars, int[] frequencies,
                                        int maxWordLength, int maxBigrams, int maxAlternatives);

    public int getFrequencyOfWord(CharSequence word) {
            if (word == null) {
                // -1 marks a null word; any other result comes from the native lookup.
                return -1;
            }
            char[] chars = word.toString().toCharArray();
            return getFrequencyOfWordNative(mNativeDict, chars, chars.length);
    }

    public native int getFrequencyOfWordNative(long nativeData, char[] word, int wordLength);

    public int getSize() {
        // Holds the bytes read from the stream or the buffer capacity, and 0 when no dictionary
        // was loaded.
        return this.mDictLength;
    }

    @Override
    public synchronized void close() {
        // Zeroing the handle after closeNative lets repeated close calls, including the one from
        // finalize, skip the native release.
        if (mNativeDict != 0) {
            closeNative(mNativeDict);
            mNativeDict = 0;
        }
    }

    private native void closeNative(long dict);

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Returns the native handle that is stored in mNativeDict and passed to the lookup and close
     * methods.
     */
    private native long openNative(ByteBuffer bb, int typedLetterMultiplier,
                                   int fullWordMultiplier);

}
