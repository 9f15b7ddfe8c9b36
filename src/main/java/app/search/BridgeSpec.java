/*
 * Gives LazyProxy the ScriptBridge interface as its type. At class load it also looks up two of
 * that interface's methods by reflection: the one taking a Map and the one taking no arguments.
 */
package app.search;

import java.lang.reflect.Method;
import java.util.Map;

class BridgeSpec implements TypeSpec<ScriptBridge> {
    private static final Result<Method> closeMethod;
    private static final Result<Method> handleMethod;

    static {
        Result<Method> handle = Result.empty();
        Result<Method> close = Result.empty();
        try {
            Method handleMethodM = ScriptBridge.class.getMethod("\u0971", new Class[]{Map.class});
            Method closeMethodM = ScriptBridge.class.getMethod("\u02ca", new Class[0]);
            // Neither Result is set until both lookups succeed, so if either name is missing both
            // fields stay empty and the exception goes to ErrorReporter.
            handle = Result.of(handleMethodM);
            close = Result.of(closeMethodM);
        } catch (NoSuchMethodException e) {
            ErrorReporter.report(e);
        }
        handleMethod = handle;
        closeMethod = close;
    }

    @Override
    public Class<ScriptBridge> getType() {
        return ScriptBridge.class;
    }
}
