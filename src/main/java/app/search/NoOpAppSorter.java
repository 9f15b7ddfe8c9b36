/*
 * Declares a section algorithm that has no fields or methods.
 */
package app.search;

import com.zenreren.launcher.allapps.AlphabeticalAppsList;

public final class NoOpAppSorter implements AlphabeticalAppsList.SectionAlgorithm {

}
