/*
 * Sets up a section algorithm with a character code range, a minimum app count and a US-ASCII
 * encoder, all given once in the constructor.
 */
package app.search;

import com.zenreren.launcher.allapps.AlphabeticalAppsList;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class AsciiSectionKey implements AlphabeticalAppsList.SectionAlgorithm {
    private CharsetEncoder asciiEncoder;
    private int minCode;
    private int maxCode;
    private int codeCount;

    public AsciiSectionKey(int minAsciiCode, int maxAsciiCode, int minAppCount) {
        minCode = minAsciiCode;
        maxCode = maxAsciiCode;
        codeCount = minAppCount;
        // Every Java platform must support US-ASCII.
        asciiEncoder = Charset.forName("US-ASCII").newEncoder();
    }

}
