/*
 * Links a LazyProxy to the gate. A switch to ON triggers the proxy's flush, and other states do
 * nothing. It counts as done once the proxy has tried to fetch its target, which lets purge drop
 * it. Its creation time marks the five-minute expiry.
 */
package app.search;

class ProxyFlushAction implements PendingCallback {
    final LazyProxy owner;
    private long createdAt;

    ProxyFlushAction(LazyProxy proxy) {
        this.owner = proxy;
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public boolean isDone() {
        return this.owner.ready;
    }

    @Override
    public long getTimestamp() {
        return this.createdAt;
    }

    @Override
    public void onAvailable() {
        this.owner.flush();
    }

    @Override
    public void onUnavailable() {
    }
}
