/*
 * Rewrites slot (iteration+3)%4 of both arrays with the quotient and remainder by 65535 of
 * products with 32718 plus a target char.
 */
package app.search;

public class CharMixer {
    public static void mixChars(char[] source, char[] target, int iteration) {
        char temp = (char) ((source[iteration % 4] * 32718
                + target[(iteration + 2) % 4]) % 65535);
        target[(iteration + 3) % 4] = (char) ((source[(iteration + 3)
                % 4] * 32718 + target[(iteration + 2) % 4]) / 65535);
        source[(iteration + 3) % 4] = temp;
    }
}
