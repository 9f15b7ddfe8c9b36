package app.search;

/**
 * A string used as a map key for keyed ads.
 */
public class StringHolder {
    private final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringHolder && (value == null ? ((StringHolder) o).value == null
                : value.equals(((StringHolder) o).value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
