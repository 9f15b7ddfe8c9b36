package app.search;

import java.util.Map;

/**
 * The parameters a click on a native ad carries.
 */
public final class ClickParams {

    private ClickParams() {
    }

    public static boolean isLockScreenClick(Map<String, String> params) {
        return params != null && "true".equals(params.get("lockscreen"));
    }
}
