/*
 * Runs a 16-round Feistel network over four chars packed as two 32-bit halves, writes the result
 * back into data and also returns it as two ints.
 */
package app.search;

public class FeistelCipher {

    // Sixteen Feistel rounds over the four chars; with mode false the key is used in reverse order.
    public static int[] cryptBlock(char[] data, int[] key, boolean mode) {
        int left = (data[0] << 16) + data[1];
        int right = (data[2] << 16) + data[3];
        // Reversing the key in place lets the same loop run the rounds backwards; it is restored
        // at the end, and key must hold at least 18 words.
        if (!mode) reverseArray(key);

        for (int i = 0; i < 16; i++) {
            int temp = left ^ key[i];
            left = right ^ sboxRound(temp);
            right = temp;
        }

        // The halves leave swapped: right, XORed with key[17], fills data[0] and data[1].
        int res1 = right ^ key[17];
        int res0 = left ^ key[16];
        int[] result = {res1, res0};
        data[0] = (char)(result[0] >>> 16);
        data[1] = (char)result[0];
        data[2] = (char)(result[1]  >>> 16);
        data[3] = (char)result[1];
        if (!mode) reverseArray(key);
        return result;
    }

    private static void reverseArray(int[] k) {
        for (int i = 0; i < k.length / 2; i++) {
            int t = k[i];
            k[i] = k[k.length - i - 1];
            k[k.length - i - 1] = t;
        }
    }

    private static int sboxRound(int a_inp) {
        SboxTables sboxTables = SboxTables.instance;
        return (sboxTables.tables[0][a_inp >>> 24]
                + sboxTables.tables[1][(a_inp >>> 16) & 0xFF]
                ^ sboxTables.tables[2][(a_inp >>> 8) & 0xFF])
                + sboxTables.tables[3][a_inp & 0xFF];
    }
}
