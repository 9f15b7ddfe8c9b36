package app.search;

public class ShortCodedLabel extends CodedLabel {

	public ShortCodedLabel(String part, int i) {
		this.label = part;
		this.code = (char) i;
	}
}
