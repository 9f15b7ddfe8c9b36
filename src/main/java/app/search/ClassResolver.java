package app.search;

/**
 * Resolves a class whose name the code keeps hidden: (key, offset, length) address the name in an
 * encoded table that this program does not hold, so no class is found.
 */
public final class ClassResolver {
    private ClassResolver() {
    }

    public static Object resolve(char key, int offset, int length) throws ClassNotFoundException {
        throw new ClassNotFoundException("hidden class name (" + (int) key + ", " + offset + ", " + length + ")");
    }
}
