/*
 * Filters a prepared map of contacts on a background thread and hands the matches to a listener.
 * onPreExecute empties the caller's contact list, doInBackground builds a word pattern from the
 * query and adds the value of every key it matches, and onPostExecute passes the list on. A null
 * or empty query adds nothing, so the listener gets an empty list.
 */
package app.search;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selberio.searchdemo.search.model.ContactItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactSearchTask extends AsyncTask <String, Integer, Void> {

    private static final String TAG = ContactSearchTask.class.getSimpleName();

    private boolean running = true;

    Context context;
    List<ContactItem> contacts;

    /**
     * Keys are the searchable text; values are what gets added to the results in the map's
     * insertion order.
     */
    private LinkedHashMap<String, ContactItem> contactMap;
    private ContactListener listener;

    public boolean isRunning() {
        return this.running;
    }

    public ContactSearchTask(Context context,  List<ContactItem> contacts, LinkedHashMap<String, ContactItem> contactMap, ContactListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.contactMap = contactMap;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        // The caller's list is reused, so it is emptied before each search.
        contacts.clear();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    @Override
    protected Void doInBackground(String... strings) {
        String query = strings[0];
        if(!isCancelled() && query != null && !query.isEmpty()) {
            filterContacts(query);
            // Fires onProgressUpdate, which here does nothing beyond the base call.
            publishProgress(0);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The listener runs while isRunning() still returns true, because the flag is cleared only
        // after the callback.
        listener.onContactsFound(contacts);
        running = false;
    }

    private void filterContacts(String query) {
        Pattern pattern = buildPattern(query);
        for (Map.Entry<String, ContactItem> entry : contactMap.entrySet()) {
            if(isCancelled()) {
                break;
            }
            if(pattern.matcher(entry.getKey()).find()) {
                contacts.add(entry.getValue());
            }
        }
    }

    // Case-insensitive pattern that matches when every word of the query occurs somewhere in the key
    private Pattern buildPattern(String query) {
        StringBuilder patternBuilder = new StringBuilder("(?i)");
        // Splitting on single spaces yields empty strings for runs of spaces; those are skipped
        // below. A query of only spaces leaves just "(?i)", which matches every key.
        String[] partials = query.split(" ");
        for (String word : partials) {
            if(word.length() > 0) {
                // Pattern.quote makes regex symbols in the query literal. For "jo sm" each word
                // gets a lookahead from the same start, so both "John Smith" and "smith jo" match,
                // in either order.
                patternBuilder.append("(?=.*").append(Pattern.quote(word)).append(").*?");
            }
        }
        try {
            String finalPattern = String.valueOf(patternBuilder);
            Pattern pattern = null;
            try {
                pattern = Pattern.compile(finalPattern);
            } catch (Exception e) {
                Log.e(TAG, "Exception in search regex : " + e.getMessage());
            }
            if(pattern != null) {
                return pattern;
            }
        } catch (Throwable e) {
            // An empty pattern finds a match in every key, so on failure every contact is
            // returned.
            return Pattern.compile("");
        }
        return Pattern.compile("");
    }

    public interface ContactListener {
        void onContactsFound(List<ContactItem> contacts);
    }
}
