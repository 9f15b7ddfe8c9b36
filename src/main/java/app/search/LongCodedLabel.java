package app.search;

public class LongCodedLabel extends CodedLabel {

	public LongCodedLabel(String part, int i) {
		this.label = part;
		this.code = (char) i;
	}
}
