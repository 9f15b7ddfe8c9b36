/*
 * A CodedLabel with a second code; both codes are ints cut to char.
 */
package app.search;

public class ExtendedRule extends CodedLabel {
	public char code2;

	public ExtendedRule(String part, int i, int i1) {
		this.label = part;
		this.code = (char) i;
		this.code2 = (char) i1;
	}
}
