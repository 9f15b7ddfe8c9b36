package app.search;

public final class DurationUtils {
    /**
     * How long an ad may take to render when its placement gives no timeout.
     */
    static final long DEFAULT_TIMEOUT_MILLIS = 10000L;

    private DurationUtils() {
    }

    public static long toMillis(Long timeoutMillis) {
        return timeoutMillis != null ? timeoutMillis : DEFAULT_TIMEOUT_MILLIS;
    }
}
