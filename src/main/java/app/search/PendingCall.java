/*
 * Records a method and its arguments for later replay. Arguments are held only weakly, so a queued
 * call does not keep them alive, and null arguments become an empty array. On replay, collected
 * arguments are passed as null.
 */
package app.search;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

class PendingCall {
    final LazyProxy owner;
    final WeakReference[] args;
    final Method method;

    PendingCall(LazyProxy proxy, Method method, Object... args) {
        this.owner = proxy;
        if (args == null) {
            args = LazyProxy.EMPTY_ARGS;
        }
        WeakReference<Object>[] refs = new WeakReference[args.length];
        int i = 0;
        for (Object arg : args) {
            refs[i++] = new WeakReference<>(arg);
        }
        this.args = refs;
        this.method = method;
    }
}
