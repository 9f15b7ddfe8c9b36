/*
 * Keeps four kinds of coded labels in 256 buckets each, indexed by the first char of the label.
 * addEntries puts each supplied array into its buckets and then re-sorts every bucket with the
 * longest label first. A scan of one bucket therefore meets the longest candidate before its
 * shorter prefixes.
 */
package app.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/* Tables of coded labels, bucketed by the first char of each label.
 * There are 256 buckets per table, and each bucket is sorted so that
 * longer labels come before shorter ones.
 */

public abstract class LongestMatchTable {
	protected ArrayList<Vector<LongCodedLabel>> wordBuckets;
	protected ArrayList<Vector<ExtendedRule>> ruleBuckets;
	protected ArrayList<Vector<SimpleRule>> shortBuckets;
	protected ArrayList<Vector<ShortCodedLabel>> tailBuckets;

	protected StringBuilder buffer = new StringBuilder();

	protected char delimiter;

	public LongestMatchTable() {
		initBuckets();
	}

	protected void initBuckets() {
		ruleBuckets = new ArrayList<>(256);
		wordBuckets = new ArrayList<>(256);
		tailBuckets = new ArrayList<>(256);
		shortBuckets = new ArrayList<>();
		fillBuckets(ruleBuckets, 256);
		fillBuckets(wordBuckets, 256);
		fillBuckets(tailBuckets, 256);
		fillBuckets(shortBuckets, 256);
	}

	protected <T> void fillBuckets(ArrayList<Vector<T>> buckets, int bucketCount) {
		for (int ii = 0; ii < bucketCount; ++ii) {
			buckets.add(new Vector<T>());
		}
	}

	/**
	 * A null array or a zero count skips that table, and only the first count elements of each
	 * array are read. Repeated calls add to the buckets already filled, while the delimiter is
	 * replaced each time.
	 */
	protected void addEntries(ExtendedRule[] rules, int rule_count,
			LongCodedLabel[] entries, int entry_count,
			ShortCodedLabel[] final_entries, int final_count, SimpleRule[] shortRules,
			int shortRuleCount,
			char delim) {

		if (rules != null && rule_count != 0) {
			insertSorted(ruleBuckets, rules, rule_count);
		}
		if (entries != null && entry_count != 0) {
			insertSorted(wordBuckets, entries, entry_count);
		}
		if (final_entries != null && final_count != 0) {
			insertSorted(tailBuckets, final_entries, final_count);
		}
		if (shortRules != null && shortRuleCount != 0) {
			insertSorted(shortBuckets, shortRules, shortRuleCount);
		}
		delimiter = delim;
	}

	@SuppressWarnings("unchecked")
	private <T> void insertSorted(ArrayList<Vector<T>> targetList, T[] tags, int entryCount) {
		for (int ii = 0; ii < entryCount; ++ii) {
			T next = tags[ii];
			// Each label must be non-empty and start with a char below 256; otherwise charAt or
			// the bucket lookup throws.
			CodedLabel tag = (CodedLabel) next;
			// each entry goes into the bucket of its label's first char
			targetList.get(tag.label.charAt(0)).add(next);
		}

		// follow up sort on each Vector
		for (int ii = 0; ii < 256; ++ii) {
			// Every bucket is re-sorted, including entries from earlier calls. Collections.sort is
			// stable, so labels of equal length keep their insertion order. For example, "ab",
			// "abc", "a" become "abc", "ab", "a".
			Collections.sort(targetList.get(ii), new Comparator<T>() {
				@Override
				public int compare(T o0, T o1) {
					if (o0 instanceof CodedLabel && o1 instanceof CodedLabel) {
						return ((CodedLabel) o1).label.length() - ((CodedLabel) o0).label.length();
					}
					return Integer.MAX_VALUE;
				}
			});
		}
	}
}
