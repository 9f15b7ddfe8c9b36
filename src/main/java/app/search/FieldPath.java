/*
 * Holds one step of a breadth-first field search: the fields read so far from a starting object
 * and the object they lead to. Equality and hashing use only the target, so a set of paths spots
 * an object already reached by another route.
 */
package app.search;

import java.lang.reflect.Field;

class FieldPath {
    final Field[] fields;
    /**
     * The object which can be read from {@link #fields} according to {@link FieldChain#resolve(Object)}.
     */
    final Object target;
    final WebViewClientFinder owner;

    FieldPath(final WebViewClientFinder owner, final Field[] fields, final Object target) {
        this.owner = owner;
        this.fields = fields;
        this.target = target;
    }

    /**
     * Copies the parent fields into an array one longer and appends newField. For example, a
     * parent of length 2 gives length 3 with newField at index 2, and the parent array is left
     * unchanged.
     */
    FieldPath(final WebViewClientFinder owner, final Field[] parentFields, final Field newField, final Object target) {
        this.owner = owner;
        final Field[] fields = new Field[parentFields.length + 1];
        System.arraycopy(parentFields, 0, fields, 0, parentFields.length);
        fields[parentFields.length] = newField;
        this.fields = fields;
        this.target = target;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldPath tags = (FieldPath) o;

        return target.equals(tags.target);

    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }
}
