/*
 * Builds AES tables once at class load and expands a 16-byte key into round-key words. The static
 * block must fill the S-box first, because its loop indexes every other table by sbox[x].
 * expandDecryptionKey passes the forward schedule to invertKeySchedule, which reverses its order
 * and mixes its inner words, so a decryptor can apply them with the same table lookups it uses on
 * its state.
 */
package app.search;

public class AesCore {
    static final byte[] sbox = new byte[256];
    static final byte[] invSbox = new byte[256];
    static final int[] te0 = new int[256];
    static final int[] te1 = new int[256];
    static final int[] te2 = new int[256];
    static final int[] te3 = new int[256];
    static final int[] rcon = new int[10];

    // Builds the S-box, its inverse and four byte-rotated lookup tables
    // holding the products 14x, 9x, 13x and 11x in GF(2^8).
    static {
        initSboxes();
        for (int x = 0; x < 256; x++) {
            int s = sbox[x] & 0xff;
            invSbox[s] = (byte)x;
            // A carry past bit 7 is reduced by 0x11b, e.g. 0x80 doubles to 0x100 ^ 0x11b = 0x1b.
            int x2 = (x<<1); if (x2>=0x100) x2 ^= 0x11b;
            int x4 = (x2<<1); if (x4>=0x100) x4 ^= 0x11b;
            int x8 = (x4<<1); if (x8>=0x100) x8 ^= 0x11b;
            int x9 = x8 ^ x;
            int x11 = x9 ^ x2;
            int te0_val = (x8^x4^x2) << 24 | x9 << 16 | (x9^x4) << 8 | x11;
            // Entries sit at s = sbox[x] but hold products of x, so one lookup undoes the
            // substitution and applies the column mix; te1 to te3 are the same word rotated right
            // by 8, 16 and 24 bits.
            te0[s] = te0_val; te1[s] = te0_val>>>8  | te0_val<<24;
            te2[s] = te0_val>>>16 | te0_val<<16; te3[s] = te0_val>>>24 | te0_val<<8;
        }
        initRcon(0x11b);
    }
    
    static int[] expandEncryptionKey(byte[] K, int Nr) throws IllegalArgumentException {
        if (K.length != 16) throw new IllegalArgumentException();
        int[] W = new int[(Nr+1)*4];
        int i=0, j=0;
        for( ; i<4; i++) W[i] = K[j++]<<24 | (K[j++]&255)<<16 | (K[j++]&255)<<8 | K[j++]&255;
        i=4;
        int rno = 0;
        // Every fourth word is rotated, substituted and mixed with the round constant.
        for(int countdown = 0; i < W.length; i++, countdown--) {
            // countdown starts at 0, so word 4 and then every fourth word take this path; rcon has
            // ten entries, so Nr may be at most 10.
            int t = W[i-1]; if (countdown == 0) { countdown = 4; t = (sbox[t>>>16&255]<<24 | (sbox[t>>>8&255]&255)<<16 | (sbox[t&255]&255)<<8 | sbox[t>>>24]&255) ^ rcon[rno++]; }
            W[i]=W[i-4]^t;
        }  return W;
    }
  
    static int[] expandDecryptionKey(byte[] K, int Nr) 
         throws IllegalArgumentException {
        return invertKeySchedule(K, expandEncryptionKey(K, Nr), Nr);
    }

    // Reverses the round key order and runs the inner round keys through the tables.
    private static int[] invertKeySchedule(byte[] K, int[] W, int Nr) 
         throws IllegalArgumentException {
        if (K     .length != 16  ) throw new IllegalArgumentException();
        int[] dW  = new int[(Nr+1)*4];
        int iw    = Nr<<2;
        // The last round key comes first; iw then steps back 8 words each round, e.g. Nr=10 reads
        // words 36..39, then 32..35, down to 4..7.
        int idw   = 0; dW[idw++] = W[iw++]; dW[idw++] = W[iw++]; dW[idw++] = W[iw++]; dW[idw++] = W[iw++];
        for (int ir = 1; ir < Nr; ir++) {
            iw-= 8;
            dW[idw++]= te0[sbox[W[iw]>>>24]&255] ^ te1[sbox[W[iw]>>>16&255]&255] 
                ^ te2[sbox[W[iw]>>>8&255]&255] ^ te3[sbox[W[iw++]&255]&255];
            dW[idw++]= te0[sbox[W[iw]>>>24]&255] ^ te1[sbox[W[iw]>>>16&255]&255] 
                ^ te2[sbox[W[iw]>>>8&255]&255] ^ te3[sbox[W[iw++]&255]&255];
            dW[idw++]= te0[sbox[W[iw]>>>24]&255] ^ te1[sbox[W[iw]>>>16&255]&255] 
                ^ te2[sbox[W[iw]>>>8&255]&255] ^ te3[sbox[W[iw++]&255]&255];
            dW[idw++]= te0[sbox[W[iw]>>>24]&255] ^ te1[sbox[W[iw]>>>16&255]&255] 
                ^ te2[sbox[W[iw]>>>8&255]&255] ^ te3[sbox[W[iw++]&255]&255];
        }
        // The first round key ends the schedule without the column mix.
        iw-= 8;
        dW[idw++] = W[iw++]; dW[idw++] = W[iw++]; dW[idw++] = W[iw++]; dW[idw++]=W[iw++];
        return dW;
    }

    public static byte[][] toByteColumns(int aw) {
        byte[][] bw = new byte[4][];
        for (int abegin = 0; abegin < 4; abegin++) {
            int w = aw >>> (abegin << 3);
            bw[abegin] = new byte[] {};
        }
        return bw;
    }

    // Walks the multiplicative group with generator 3 and its inverse to fill the S-box.
    private static void initSboxes() {
        for(byte p = 1, q = 1, xformed; ; ) {
            p = (byte)(p<<1 ^ p ^ (((p&128)!=0)?27:0));
            q = (byte)(q<<1 ^ q);
            q = (byte)(q ^ q<<2);
            q = (byte)(q ^ q<<4);
            q = (byte)(q ^ ((q&128)!=0?9:0));
            xformed = (byte)(q ^ rotateByte(q,1) ^ rotateByte(q,2) ^ rotateByte(q,3) ^ rotateByte(q,4));
            // Each entry is the affine transform q XOR its four left rotations XOR 0x63; the walk
            // stops when p returns to 1.
            sbox[p&255] = (byte)(xformed ^ 0x63);
            if ((p&255)==1) break;
        }
        // Zero is never reached by the walk, so it is set directly.
        sbox[0] = 0x63;
    }

    private static void initRcon(int irPolynomial) {
        int r = 1; rcon[0] =  1 << 24;
        for (int i = 1; i < 10; ) {
            if ((r<<=1) >=   0x100) r ^= irPolynomial; 
            rcon[i++] = (r << 24);
        }
    }
   
    private static int rotateByte(byte abyte, int rot) {
        int unsigned = abyte & 0xff;
        // The result can exceed 8 bits, e.g. 0x81 rotated by 1 gives 0x103; callers cast to byte,
        // keeping 0x03.
        return unsigned << rot | unsigned >> (8-rot);
    }
}
