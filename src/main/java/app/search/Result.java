package app.search;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class Result<T> {
    private static final Result<?> EMPTY = new Result<>(null);
    private final T value;

    private Result(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> empty() {
        return (Result<T>) EMPTY;
    }

    public static <T> Result<T> of(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return new Result<>(value);
    }

    public static <T> Result<T> ofNullable(T value) {
        return value == null ? Result.<T>empty() : new Result<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
