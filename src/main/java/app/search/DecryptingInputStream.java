/*
 * Decrypts a stream of 16-byte blocks with AesCore's inverse tables and a decryption key schedule,
 * and hands out the plaintext through the InputStream read methods. Every read path goes through
 * fillBuffer. It decrypts a new block into outBuf only when the previous one is used up, and it
 * keeps one byte read ahead to spot the last block. The caller's shuffle tables are inverted once,
 * then pick which state word feeds each output byte.
 */
package app.search;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream 
    extends FilterInputStream 
{   private final int[] state   = new int[4];  
    private static final byte[] invSbox = AesCore.invSbox;    
    private static final int[] 
        te0 = AesCore.te0, te1 = AesCore.te1, te2 = AesCore.te2, te3 = AesCore.te3;  
    private final byte[]  inBuf = new byte[16];
    private final byte[] outBuf = new byte[16];
    /**
     * Holds 4*(rounds+1) words in decryption order, consumed four at a time by decryptBlock.
     */
    private final int[]  roundKeys;
    private final int    rounds;

    private final byte[][] invTables;
    /**
     * Integer.MAX_VALUE means nothing has been read ahead yet; -1 means the underlying stream has
     * ended.
     */
    private int lastByte = Integer.MAX_VALUE;
    /**
     * outPos starts at 16 so the first read triggers a decrypt; outLen stays 16 except for the
     * last block, where the padding is cut off.
     */
    private int outPos = 16;
    private int outLen = 16;
  
    public DecryptingInputStream(InputStream in, int numberOfRounds, 
                                 byte[] wordKeys, byte[][] shuffleTables) {
        super(in);
        rounds    = numberOfRounds;
        // wordKeys must be 16 bytes, otherwise IllegalArgumentException is thrown here.
        roundKeys = AesCore.expandDecryptionKey(wordKeys, numberOfRounds);
        invTables = invertTables(shuffleTables);
    }

    @Override public int read() throws IOException {
        // An empty input leaves outLen and outPos both at 16, so the first call returns -1.
        if (fillBuffer() <= outPos) return -1; 
        else return outBuf[outPos++]&0xFF;
    }

    @Override public int read(byte[] outBuff) throws IOException {
        return read(outBuff, 0, outBuff.length);
    }

    @Override public int read(byte[] outBuff, int start, int length) 
        throws IOException {
        int i = start, end = start + length;
        while(i < end) {
            if (fillBuffer() <= outPos){
                // Returns -1 only when nothing was copied; otherwise it returns the count so far,
                // i - start. A zero length returns 0 without reading.
                return (i==start)?-1:length-(end-i);
            } else
                outBuff[i++] = outBuf[outPos++];
        }
        return length;
    }

    @Override public long skip(long n) throws IOException {
        long i = 0;
        while(i< n) { 
            if (read() == -1) break; 
            else i++; 
        }
        return i;
    }

    @Override public int available() throws IOException {        
        // Counts only the decrypted bytes left in the current block and never consults the
        // underlying stream, so it is 0 before the first read.
        return outLen - outPos;
    }

    @Override public void close() throws IOException {        
        super.close();
    }

    @Override public boolean markSupported() { return false; } 
    @Override public synchronized void mark(int readlimit) { } 
    @Override public synchronized void reset() throws IOException { } 
   
    private byte[][] invertTables(byte[][] tables) {
        byte[][] invTables = new byte[tables.length][];
        for(int j=0; j<tables.length; j++) {
            invTables[j] = new byte[tables[j].length];
            // Each table must be a permutation of 0..length-1 with values below 128, since the
            // byte value is used as an index; the result maps each value back to its position.
            for (int i=0; i<tables[j].length; i++)
                invTables[j][tables[j][i]] = (byte)i;
        }
        return invTables;
    }
    
    // Decrypts the next block once the current one is used up; one byte is read ahead
    // so that the last block can drop its padding, whose length is its final byte.
    private int fillBuffer() throws IOException {
        if (lastByte == Integer.MAX_VALUE) lastByte = in.read();
        if (outPos == 16 && lastByte >= 0) {
            inBuf[0] = (byte)lastByte;
            int nread = 1;
            while(nread < 16) {
                int n = in.read(inBuf, nread, 16-nread);
                // Input that ends mid-block is an error, not end of stream.
                if (n < 0) throw new EOFException();
                nread += n;
            }
            decryptBlock(inBuf, 0, outBuf, 0);
            lastByte = in.read();
            outPos = 0;
            // This is the last block only when no byte follows it; its final byte gives the
            // padding length, e.g. 5 leaves 11 bytes.
            outLen = (lastByte<0)?16-(outBuf[15]&0xFF):16;
        }
        return outLen;
    }

    // Inverse rounds; the inverted tables pick the state word that feeds each byte.
    private void decryptBlock(byte[] ctext, int inTop, 
                              byte[] newtext, int outTop) {
        int r, key=roundKeys[0], t0,t1,t2;
        byte[][] iTbl = invTables;
        int[] sx = state;
        // Words are read big-endian and XORed with the first round key before any round.
        sx[0] = (ctext[inTop++]<<24 | (ctext[inTop++]&0xFF)<<16 
                 | (ctext[inTop++]&0xFF)<<8 | ctext[inTop++]&0xFF)                 
            ^ key;
        sx[1] = (ctext[inTop++]<<24 | (ctext[inTop++]&0xFF)<<16 
                 | (ctext[inTop++]&0xFF)<<8 | ctext[inTop++]&0xFF)             
            ^ (key=roundKeys[1]);
        sx[2] = (ctext[inTop++]<<24 | (ctext[inTop++]&0xFF)<<16 
                 | (ctext[inTop++]&0xFF)<<8 | ctext[inTop++]&0xFF)             
            ^ (key=roundKeys[2]);
        sx[3] = (ctext[inTop++]<<24 | (ctext[inTop++]&0xFF)<<16 
                 | (ctext[inTop++]&0xFF)<<8 | ctext[inTop++]&0xFF)             
            ^ (key=roundKeys[3]);
        r     = 4;
         
        for(int rno=1; rno<rounds; rno++) {            
            // The te lookups combine inverse substitution with the column mix. t0 to t2 hold the
            // new words because later columns still read the old sx values, and sx[3] is written
            // directly because it is computed last.
            t0 = te0[sx[iTbl[0][0]]>>>24] ^ te1[sx[iTbl[1][0]]>>>16&0xff] 
                ^ te2[sx[iTbl[2][0]]>>>8&0xff] ^ te3[sx[iTbl[3][0]]&0xff] 
                ^ roundKeys[r++];
            t1 = te0[sx[iTbl[0][1]]>>>24] ^ te1[sx[iTbl[1][1]]>>>16&0xff] 
                ^ te2[sx[iTbl[2][1]]>>>8&0xff] ^ te3[sx[iTbl[3][1]]&0xff] 
                ^ roundKeys[r++];
            t2 = te0[sx[iTbl[0][2]]>>>24] ^ te1[sx[iTbl[1][2]]>>>16&0xff] 
                ^ te2[sx[iTbl[2][2]]>>>8&0xff] ^ te3[sx[iTbl[3][2]]&0xff] 
                ^ roundKeys[r++];
            sx[3] = te0[sx[iTbl[0][3]]>>>24] ^ te1[sx[iTbl[1][3]]>>>16&0xff] 
                ^ te2[sx[iTbl[2][3]]>>>8&0xff] ^ te3[sx[iTbl[3][3]]&0xff] 
                ^ roundKeys[r++];
            sx[0] = t0; sx[1] = t1; sx[2] = t2;
        }

        // r has reached 4*rounds here; the final round uses invSbox and the last round key without
        // the column mix.
        key = roundKeys[r++]; 
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[0][0]]>>>24] ^ key>>>24);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[1][0]]>>>16&0xff] ^ key>>>16);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[2][0]]>>>8&0xff] ^ key>>>8);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[3][0]]&0xff] ^ key);

        key = roundKeys[r++]; 
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[0][1]]>>>24] ^ key>>>24);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[1][1]]>>>16&0xff] ^ key>>>16);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[2][1]]>>>8&0xff] ^ key>>>8);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[3][1]]&0xff] ^ key);

        key = roundKeys[r++]; 
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[0][2]]>>>24] ^ key>>>24);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[1][2]]>>>16&0xff] ^ key>>>16);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[2][2]]>>>8&0xff] ^ key>>>8);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[3][2]]&0xff] ^ key);

        key = roundKeys[r++]; 
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[0][3]]>>>24] ^ key>>>24);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[1][3]]>>>16&0xff] ^ key>>>16);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[2][3]]>>>8&0xff] ^ key>>>8);
        newtext[outTop++] = (byte)
            (invSbox[sx[iTbl[3][3]]&0xff] ^ key);
    }
}
