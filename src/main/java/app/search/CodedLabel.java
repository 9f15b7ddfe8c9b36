package app.search;

/**
 * A label (the roman letters typed) with the code point it stands for.
 */
public class CodedLabel {
	public String label;
	public char code;
}
