/*
 * Builds a dynamic proxy for the interface named by a TypeSpec and routes each call through a
 * gate. While the gate is ON, calls are forwarded to a target fetched once from a ProviderSource.
 * While it is OFF, calls are recorded in two bounded queues and replayed later by flush. The
 * constructor registers a ProxyFlushAction with the gate, so a switch to ON replays the backlog.
 * Calls that cannot reach a target return true for primitive boolean results and null otherwise.
 */
package app.search;

import com.moat.analytics.mobile.aer.an;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

class LazyProxy<T> implements InvocationHandler {

    private final AnalyticsGate gate;
    /**
     * Sliding window of the newest 10 calls after the first five; older entries are evicted from
     * its head.
     */
    private final LinkedList deferredQueue;
    private final LinkedList immediateQueue;
    /**
     * Set after the first attempt to fetch the target, even if that attempt threw.
     * ProxyFlushAction reads it to tell the gate it is done.
     */
    boolean ready;
    private final ProviderSource<T> source;
    private T target;
    private final TypeSpec<T> spec;
    /**
     * Substituted by PendingCall when the proxy passes null arguments, as Proxy does for methods
     * without parameters.
     */
    static final Object[] EMPTY_ARGS = new Object[0];

    LazyProxy(AnalyticsGate gate, ProviderSource<T> source, TypeSpec<T> spec) {
        Checks.checkNotNull(gate);
        Checks.checkNotNull(source);
        Checks.checkNotNull(spec);
        this.gate = gate;
        this.source = source;
        this.spec = spec;
        gate.register(new ProxyFlushAction(this));
        this.immediateQueue = new LinkedList();
        this.deferredQueue = new LinkedList();
    }

    /**
     * Fetches the target at most once: an exception from the provider is swallowed and ready is
     * still set, so there is no retry. Calls replay in order, immediate queue before deferred.
     * Each failure is ignored so the rest still run, and weakly held arguments that were collected
     * arrive as null. With no target the queues are kept.
     */
    final void flush() {
        if (!this.ready) {
            try {
                this.target = this.source.getProvider().orElse(null);
            } catch (Exception e) {
            }
            this.ready = true;
        }
        if (this.target != null) {
            List<LinkedList> queues = new LinkedList<>();
            queues.add(this.immediateQueue);
            queues.add(this.deferredQueue);
            for (List<PendingCall> queue : queues) {
                for (PendingCall call : queue) {
                    try {
                        Object[] args = new Object[call.args.length];
                        int i = 0;
                        for (WeakReference<Object> arg : call.args) {
                            args[i++] = arg.get();
                        }
                        call.method.invoke(this.target, args);
                    } catch (Exception e2) {
                    }
                }
                queue.clear();
            }
        }
    }

    /**
     * Object methods run on the handler itself. For toString, the handler's class name is swapped
     * for the interface's. Example: "app.search.LazyProxy@1a2b" becomes
     * "app.search.ScriptBridge@1a2b" under BridgeSpec.
     */
    private Object dispatch(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (Object.class.equals(method.getDeclaringClass())) {
            String name = method.getName();
            Class<T> type = this.spec.getType();
            if ("getClass".equals(name)) {
                return type;
            }
            if ("toString".equals(name)) {
                return (method.invoke(this, args) + "").replace(LazyProxy.class.getName(), type.getName());
            }
            return method.invoke(this, args);
        } else if (this.ready && this.target == null) {
            // The provider gave no target, so pending and future calls are dropped rather than
            // queued.
            clearQueues();
            return fallbackResult(method);
        } else {
            if (this.gate.getState() == an.ON) {
                flush();
                if (this.target != null) {
                    return method.invoke(this.target, args);
                }
            }
            // Only an OFF reading queues the call, and only while the target is unresolved or
            // present. If ON was read but no target came back, the call is not queued.
            if (this.gate.getState() == an.OFF && (!this.ready || this.target != null)) {
                enqueue(method, args);
            }
            return fallbackResult(method);
        }
    }

    private void clearQueues() {
        this.immediateQueue.clear();
        this.deferredQueue.clear();
    }

    /**
     * Reports the call as handled: a primitive boolean result becomes true, and any other return
     * type gets null.
     */
    private Object fallbackResult(Method method) {
        try {
            if (Boolean.TYPE.equals(method.getReturnType())) {
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    static <T> T create(AnalyticsGate gate, ProviderSource<T> source, TypeSpec<T> spec) {
        Class<T> type = spec.getType();
        // The proxy implements only the spec's interface and is defined in that interface's class
        // loader.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new LazyProxy<>(gate, source, spec));
    }

    // Keeps the first 5 calls, then only the latest 10 after them.
    private void enqueue(Method method, Object[] args) {
        // Example: calls 1–5 go here; calls 6–15 fill the deferred queue; call 16 evicts call 6.
        // At most 15 calls wait at once.
        if (this.immediateQueue.size() < 5) {
            this.immediateQueue.add(new PendingCall(this, method, args));
        } else {
            if (this.deferredQueue.size() >= 10) {
                this.deferredQueue.removeFirst();
            }
            this.deferredQueue.add(new PendingCall(this, method, args));
        }
    }

    /**
     * Any exception from dispatch, including one thrown by the target and wrapped by reflection,
     * is reported and replaced by the fallback result, so it never reaches the caller.
     */
    @Override
    public Object invoke(Object obj, Method method, Object[] args) {
        try {
            return dispatch(method, args);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return fallbackResult(method);
        }
    }
}
