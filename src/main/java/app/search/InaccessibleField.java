/*
 * Marks a field whose read hit an access error, so a traversal can stop on it rather than treat it
 * as a value. Two markers are equal when they wrap the same field.
 */
package app.search;

import java.lang.reflect.Field;

final class InaccessibleField {

    private final Field field;
    final WebViewClientFinder owner;

    InaccessibleField(final WebViewClientFinder owner, final Field field) {
        this.owner = owner;
        Checks.checkNotNull(field);
        this.field = field;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InaccessibleField that = (InaccessibleField) o;

        return field.equals(that.field);

    }

    @Override
    public int hashCode() {
        return field.hashCode();
    }
}
