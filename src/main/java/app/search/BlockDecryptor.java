package app.search;

public class BlockDecryptor {
    // Sixteen TEA-style decryption rounds on two 16-bit halves with four key chars.
    public static void decryptBlock(char[] block, char k0, char k1,
                                    char k2, char k3) {
        char sum = (char)0xe370;
        for(int i = 0; i < 16; i++) {
            block[1] -= (block[0] << 4) + k2 ^ (block[0] + sum) ^
                    (block[0] >>> 5) + k3;
            block[0] -= (block[1] << 4) + k0 ^ (block[1] + sum) ^
                    (block[1] >>> 5) + k1;
            sum -= 40503;
        }
    }
}
