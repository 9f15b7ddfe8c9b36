/*
 * Runs a news search off the main thread and hands the parsed articles to a listener. onPreExecute
 * empties the shared article list, and doInBackground passes the query to performNewsSearch.
 * performNewsSearch builds the request parameters and sends them through a static method found by
 * reflection, then parses the response's JSON text into that same list. onPostExecute passes the
 * list to ArticleListener. Two request strings come from decode, which reads slices of the static
 * alphabet table filled by loadAlphabet in the static initializer.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class NewsSearchTask extends AsyncTask<String, Integer, Void> {

    /**
     * Character table that decode copies slices from; assigned once in the static block before any
     * decode call.
     */
    private static char[] alphabet;
    private ArticleListener listener;
    private List<NewsArticle> articles;
    private static final String TAG;
    /**
     * Starts true and is cleared by onPostExecute or onCancelled; isRunning reports it directly.
     */
    private boolean finished = true;

    static {
        // Runs once when the class loads, so the table is ready before any task instance can call
        // decode.
        loadAlphabet();
        TAG = NewsSearchTask.class.getSimpleName();
    }

    private Context context;
    /**
     * The articles list is held by reference: it is cleared and refilled in place, so the caller
     * sees the same list object in the callback.
     */
    public NewsSearchTask(Context context, List<NewsArticle> articles, ArticleListener articleListener) {
        this.context = context;
        this.articles = articles;
        this.listener = articleListener;
    }

    public boolean isRunning() { return finished; }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing here, on the main thread before the background work starts, keeps entries from
        // an earlier search out of this one.
        articles.clear();
        finished = true;
    }

    @Override
    protected Void doInBackground(String... params) {
        String query = params[0];
        // A null query skips the request, leaving the list empty for the callback.
        if (!isCancelled() && query != null) {
            Log.d(TAG, "doInBackground: " );
            performNewsSearch(query);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The flag is cleared before the callback, so the listener already sees the task as not
        // running.
        finished = false;
        listener.onArticlesLoaded(articles);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        finished = false;
    }


    /**
     * Any exception from building, sending or parsing is logged and swallowed, so the callback
     * then gets whatever the list holds, possibly nothing.
     */
    private void performNewsSearch(String query) {
        Calendar now = Calendar.getInstance();
        // The from date is ten days before now, in year-month-day form; the request asks for at
        // most ten results sorted by popularity.
        now.add(Calendar.DAY_OF_YEAR, -10);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ContentValues values = new ContentValues();
        values.put("", query);
        values.put("from", dateFormat.format(now.getTime()));
        values.put("pageSize", 10);
        values.put("sortBy", "popularity");
        values.put("language", "");
        values.put("excludeDomains", "lifehacker.com");
        try {
            String firstParam = decode(false,
                    new byte[]{}, new int[]{}).intern();
            String lastParam = decode(true,
                    new byte[]{}, new int[]{}).intern();
            ApiResponse response;
            // The request method is looked up and invoked reflectively
            try {
                // The resolved class's static method takes the context, the two decoded strings
                // and the parameter map; invoke passes null as the receiver.
                response = (ApiResponse) ((Class<?>) ClassResolver.resolve('\u57a9', 4, 4))
                        .getMethod("", Context.class, String.class, Object.class, Object.class,
                                String.class)
                        .invoke(null, context, firstParam, values, null, lastParam);
            } catch (Throwable e) {
                // Reflection wraps an error thrown by the target in another throwable, so its
                // cause is rethrown when present to bring the real error to the outer catch.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(e);
            }
            // The response's string form has to be JSON text; parseNewsResponse fills articles
            // from the parsed object.
            String str = response.toString();
            JSONObject jsonObject = new JSONObject(str);
            ApiUtils.parseNewsResponse(jsonObject, articles);
        } catch (Exception e) {
            Log.e(TAG, "performNewsSearch: error : "+ e.getMessage());
        }
    }

    // Rebuilds an obfuscated string from a slice of the alphabet table
    private static String decode(boolean reverse, byte[] mask, int[] params) {
        // The first four params are offset, length, shift and rotation; length chars starting at
        // offset are copied from the table, then the mask, rotation, reverse and shift steps run
        // in that fixed order.
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(alphabet, offset, chars, 0, length);
        if (mask != null) {
            char[] decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                if (mask[i] == 1) {
                    // Each output char is twice the input plus the mask bit, minus the previous
                    // output: inputs 3 and 5 with mask bits 1 and 0 give 2*3+1-0=7, then 2*5-7=3.
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            // This is a left rotation: for abcde with rotation 2, the first two chars move to the
            // end, giving cdeab.
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                // Every char is lowered by the shift value, which is params[2].
                chars[i] -= params[2];
            }
        }
        return new String(chars);
    }

    static void loadAlphabet() {
        alphabet = new char[]{};
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables escape methods that don't declare them; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Called on the main thread from onPostExecute only, not after cancellation.
     */
    public interface ArticleListener {
        void onArticlesLoaded(List<NewsArticle> articles);
    }
}
