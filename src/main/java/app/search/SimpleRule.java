/*
 * A CodedLabel built from a label and an int code cut to char.
 */
package app.search;

public class SimpleRule extends CodedLabel {

	public SimpleRule(String part, int i) {
		this.label = part;
		this.code = (char) i;
	}
}
