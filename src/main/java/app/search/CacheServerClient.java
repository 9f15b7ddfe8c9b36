/*
 * Reads values from a cache server that arrives asynchronously through a Future. Each lookup waits
 * up to 500 ms and yields null if the server is not ready, failed or the wait was interrupted.
 */
package app.search;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CacheServerClient {

    private static final String TAG = CacheServerClient.class.getSimpleName();

    private Future<CacheServer> future;

    public CacheServerClient(Future<CacheServer> future) {
        this.future = future;
    }

    @Nullable
    private CacheServer awaitResult() {
        try {
            // Each call waits afresh, but a completed future returns at once, so only lookups made
            // before completion pay the timeout.
            return future.get(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Log.e(TAG, "Timed out waiting for cache server.", e);
            return null;
        }
    }

    @Nullable
    public String getCachedValue(String key) {
        final CacheServer result = awaitResult();
        // A null result does not tell an unavailable server apart from whatever get returns for
        // the key.
        return result == null ? null : result.get(key);
    }
}
