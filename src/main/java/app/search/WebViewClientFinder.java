package app.search;

import android.content.Context;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Finds the WebViewClient inside a WebView by breadth-first reflection over its fields, once per
 * process, then reuses the field chain it found for every WebView.
 */
class WebViewClientFinder implements WebViewClientLocator {

    /**
     * A chain of {@link Field}s which are expected to be traversable according to {@link FieldChain#resolve(Object)},
     * or an empty {@link Result} if no such chain was found.
     * Stored in a static field so that we re-use the result for each WebView and don't need to
     * re-discover this information.
     */
    private final static AtomicReference<Result<FieldChain<WebViewClient>>> clientCache = new AtomicReference<>();

    /**
     * @param context The {@link Context} in which to create a sample {@link WebView} to reverse engineer.
     */
    WebViewClientFinder(final Context context) {
        // Initialize the client cache if this hasn't already been done
        if (clientCache.get() == null) {
            // A sample WebView with a known client gives an object to search for by identity.
            final WebView webView = new WebView(context);
            final WebViewClient webViewClient = new WebViewClient();
            webView.setWebViewClient(webViewClient);
            final FieldChain<WebViewClient> chainToClient;
            try {
                chainToClient = findClientChain(webView, webViewClient);
            } finally {
                webView.destroy();
            }
            // If two constructors race, compareAndSet keeps whichever result was stored first. A
            // null chain is still stored, wrapped by Result.ofNullable, so a failed search is not
            // run again.
            clientCache.compareAndSet(null, Result.ofNullable(chainToClient));
        }
    }

    /**
     * @param instance The object from which to read {@code field}, or <code>null</code> if the field is {@code static}.
     * @param field The field to attempt to read.
     * @return The result of reading the {@code field} from {@code instance}, or a {@link InaccessibleField} if
     * {@code field} was inaccessible.
     */
    Object readField(final Object instance, final Field field) {
        // Accessibility is restored in finally, even when get throws. Only IllegalAccessException
        // becomes an InaccessibleField; any other exception from get propagates to the caller.
        final boolean originalAccess = field.isAccessible();
        final InaccessibleField inaccessibleField;
        try {
            field.setAccessible(true);
            return field.get(instance);
        } catch (final IllegalAccessException e) {
            inaccessibleField = new InaccessibleField(this, field);
        } finally {
            // Put field back to original accessibility state
            field.setAccessible(originalAccess);
        }
        return inaccessibleField;
    }

    /**
     * @param instance The object from which to read the {@link Field}s.
     * @param fields The {@link Field}s to read.
     * @return A map from each field in {@code fields} to the result of applying {@link #readField(Object, Field)}
     * on {@code instance} and that field.
     */
    private Map<Field, Object> readFields(final Object instance, final Set<Field> fields) {
        final Map<Field, Object> map = new HashMap<>();
        for (final Field field : fields) {
            map.put(field, readField(instance, field));
        }
        return map;
    }

    /**
     * @param webView The {@link WebView} that has the {@link WebViewClient} we are searching for.
     * @param webViewClient The {@link WebViewClient} that we are trying to find an access path to.
     * @return A chain of {@link Field}s which if you start at {@code webView} then apply the first, then apply the next
     * field to the result, etc. will result in {@code webViewClient}.
     * If such a chain cannot be found, <code>null</code> is returned.
     */
    private FieldChain<WebViewClient> findClientChain(final WebView webView, final WebViewClient webViewClient) {
        // If more than 5 tokens must be traversed to find the webViewClient, we fail.
        final int MAX_TOKENS = 5;
        // If traversing the fields takes more than 250 objects, we fail.
        final int MAX_CYCLES = 250;

        // This stays null when the queue empties or the cycle budget runs out before a match.
        FieldChain<WebViewClient> clientChain = null;

        // Covers cyclic references
        final Set<FieldPath> known = new HashSet<>();
        final Queue<FieldPath> keysToCheck = new LinkedList<>();

        // Start with a field access path of length zero on the webView.
        keysToCheck.add(new FieldPath(this, new Field[]{}, webView));

        // Loop variable for finding MAX_CYCLES
        int cycles = 0;
        loop: while (!keysToCheck.isEmpty() && cycles < MAX_CYCLES) {
            ++cycles;

            final FieldPath next = keysToCheck.poll();
            // Check to see if we've been here before. If we have, let's move on.
            if (known.contains(next)) {
                continue;
            }
            known.add(next);

            // Read each field that has a reference
            final Map<Field, Object> pathToHere = collectReferenceFields(next.target);
            boolean first = true;
            for (final Field field : pathToHere.keySet()) {
                // The budget counts every field read, not only dequeued objects. The first field
                // of each object shares the count already taken when that object was polled.
                if (cycles >= MAX_CYCLES) {
                    break;
                }
                // Since this is not the first time we've performed a new read on this object,
                // increment cycles.
                if (!first) {
                    ++cycles;
                }
                first = false;
                final Object readFromField = pathToHere.get(field);
                final FieldPath newChain = new FieldPath(this, next.fields, field, readFromField);
                // The value must match the sample client by identity, and the field's declared
                // type must accept a WebViewClient, because FieldChain rejects a chain whose last
                // field type does not.
                if (readFromField == webViewClient && WebViewClient.class.isAssignableFrom(field.getType())) {
                    // The actual webViewClient has been found.
                    clientChain = new FieldChain<>(this, WebViewClient.class, newChain.fields);
                    break loop;
                }
                // If the field's value is not null and we have not reached the end,
                // continue examining the chain
                if (readFromField != null && !(readFromField instanceof InaccessibleField) && newChain.fields.length < MAX_TOKENS) {
                    // Null and unreadable values are not expanded. Only paths shorter than
                    // MAX_TOKENS are queued, so a chain of up to 5 fields can still match, but a
                    // 5-field path is never expanded further.
                    keysToCheck.add(newChain);
                }
            }
        }
        return clientChain;
    }

    /**
     * @param target The object whose class and fields will be examined to find a set of {@link Field}s to read.
     * @return The results of reading all the {@link Field}s declared in the class of {@code target}
     * whose types are neither {@code primitive}s nor in the {@code java.lang} package.
     */
    private Map<Field, Object> collectReferenceFields(final Object target) {
        // Only fields declared directly on the target's class are read, so inherited fields are
        // not searched. Primitive fields and fields typed in java.lang, such as String, are
        // skipped.
        final Set<Field> fields = new HashSet<>();
        for (final Field field : target.getClass().getDeclaredFields()) {
            // We only care about references to objects, not primitives
            final Class<?> type = field.getType();
            if (!type.isPrimitive()) {
                final Package p = type.getPackage();
                final String pkg;
                if (p != null) {
                    pkg = p.getName();
                } else {
                    // A type with no Package is kept, because its name cannot be java.lang.
                    pkg = "";
                }
                if (pkg == null || !pkg.equals("java.lang")) {
                    fields.add(field);
                }
            }
        }
        return readFields(target, fields);
    }


    /**
     * Searches for a {@link WebViewClient} by analyzing the passed in {@link WebView}.
     *
     * @param webView the {@link WebView} being searched within.
     * @return a 2-tuple containing a new {@link Result} containing the {@link WebViewClient}, or an error if
     * none was found, and the tag corresponding to the search's status.
     */
    @Override
    public Pair<com.moat.analytics.mobile.aer.bf, Result<WebViewClient>> findWebViewClient(final WebView webView) {
        // Obtain the chain of fields leading to the WebViewClient. If no chain
        // was found, return without getting the client.
        final Result<FieldChain<WebViewClient>> cacheResult = clientCache.get();
        // An instance only exists after its constructor has stored a result, so cacheResult is
        // non-null here.
        if (!cacheResult.isPresent()) {
            return new Pair<>(com.moat.analytics.mobile.aer.bf.FAIL, Result.<WebViewClient>empty());
        }
        final FieldChain<WebViewClient> clientChain = cacheResult.get();

        final Object webViewClientMaybe = clientChain.resolve(webView);
        // If the resolved object is neither null nor a WebViewClient,
        // the accessed field is not a WebViewClient.
        if (webViewClientMaybe == null || webViewClientMaybe instanceof WebViewClient) {
            // A null read at any step of the chain is also reported OKAY and passed to Result.of.
            // An InaccessibleField or any other non-client object gives FAIL.
            final WebViewClient webViewClient = (WebViewClient) webViewClientMaybe;
            return new Pair<>(com.moat.analytics.mobile.aer.bf.OKAY, Result.of(webViewClient));
        } else {
            return new Pair<>(com.moat.analytics.mobile.aer.bf.FAIL, Result.<WebViewClient>empty());
        }
    }
}
