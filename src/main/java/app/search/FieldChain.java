package app.search;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

final class FieldChain<T> {
    private final List<Field> chain;
    final WebViewClientFinder owner;

    /**
     * Rejects an empty chain, and a chain whose last field's declared type cannot be assigned to
     * type. Arrays.asList wraps the array without copying it, so later writes to fields show
     * through.
     */
    FieldChain(final WebViewClientFinder owner, final Class type, final Field[] fields) {
        this.owner = owner;
        if (fields.length == 0) {
            throw new IllegalArgumentException("Must have at least one field in the chain.");
        }
        // Check the last type to make sure it has the type we expect.
        if (!type.isAssignableFrom(fields[fields.length-1].getType())) {
            throw new IllegalArgumentException("Last field must be of type " + type.getSimpleName() + ".");
        }

        this.chain = Arrays.asList(fields);
    }

    /**
     * Equality follows only the list of fields and ignores owner.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldChain that = (FieldChain) o;

        return chain.equals(that.chain);

    }

    @Override
    public int hashCode() {
        return chain.hashCode();
    }

    /**
     * @param instance The object from which to start the reflective operation to obtain the object at the end of {@link #chain}.
     * @return The object obtained by reflectively going through all of the {@link #chain}, or the <code>null</code>
     * or {@link InaccessibleField} at which the traversal stopped.
     */
    public Object resolve(final Object instance){
        //Traverse the chain from the instance to obtain the object at its end
        Object intermediateObject = instance;
        // Stopping early avoids reading a field from null or from an InaccessibleField. The value
        // that stopped the walk is returned as it is, so callers must check for both.
        for (final Field field : this.chain) {
            intermediateObject = owner.readField(intermediateObject, field);
            if (intermediateObject == null || intermediateObject instanceof InaccessibleField) {
                break;
            }
        }
        return intermediateObject;
    }
};
