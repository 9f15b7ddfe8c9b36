/*
 * Searches installed launcher apps and phone contacts as the user types, and opens a web search
 * when the keyboard's done action fires. onCreate starts ContactLoadTask, which fills the shared
 * contacts map and appList in the background. Each text change cancels the running SearchTask and
 * starts a new one. That task scans apps first and contacts second, collecting hits in a pending
 * list that onProgressUpdate moves into results on the UI thread. If contacts are still loading,
 * the contact pass is deferred to the loader's finish callback.
 */
package com.selberio.minusone.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.minusone.R;
import com.selberio.minusone.model.ContactItem;
import com.selberio.minusone.model.SearchResult;
import com.selberio.plusi.content_provider.Wallpaper;
import com.selberio.plusi.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.search.Analytics;
import app.search.AppConstants;
import app.search.PreferenceStore;
import app.search.SearchResultsAdapter;

public class SearchActivity extends AppCompatActivity {

    private static final String TAG = SearchActivity.class.getCanonicalName();
    /**
     * This field is static, so every instance shares it. It holds a String.format pattern with one
     * %s slot for the encoded query and is read from PreferenceStore in onCreate.
     */
    public static String searchUrlFormat = null;

    private CoordinatorLayout rootLayout;
    private EditText searchInput;
    private RecyclerView resultsView;
    private ProgressBar progressBar;

    private SearchTask searchTask;
    private ContactLoadTask contactLoadTask;

    private SearchResultsAdapter resultsAdapter;
    /**
     * ContactLoadTask fills contacts and appList off the UI thread, and each SearchTask reads
     * them. results is the list the adapter draws, and it is changed only from UI-thread
     * callbacks.
     */
    private HashMap<String, ContactItem> contacts = new HashMap<>();
    private Pattern digitPattern = Pattern.compile("\\d");
    private List<ResolveInfo> appList = new ArrayList<>();
    private List<SearchResult> results = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchInput = findViewById(R.id.search_query);
        resultsView = findViewById(R.id.content_recycler);
        progressBar = findViewById(R.id.progress_bar);
        rootLayout = findViewById(R.id.layout_root);

        searchUrlFormat = PreferenceStore.getInstance(this).loadString(AppConstants.endpointKey, "https://www.google.com/search?q=%s");

        resultsAdapter = new SearchResultsAdapter(this, results);
        resultsView.setLayoutManager(new LinearLayoutManager(this));
        resultsView.setAdapter(resultsAdapter);

        // This task is never executed. Since its searching flag starts true, the first keystroke
        // calls cancel on it before starting a real search.
        searchTask = new SearchTask();
        contactLoadTask = new ContactLoadTask(contacts, appList);

        // Below API 23 the permission comes with the install, so loading starts at once. Otherwise
        // loading waits for request 10384 unless READ_CONTACTS is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 10384);
            } else {
                contactLoadTask.execute(this);
            }
        } else {
            contactLoadTask.execute(this);
        }

        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10384) {
            // An empty result array, as on a dismissed dialog, counts as a denial.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                allPermissionsGranted = allPermissionsGranted && grantResult == PackageManager.PERMISSION_GRANTED;
            }

            // On a grant the activity restarts itself in a cleared task, and the new instance runs
            // the load in onCreate. On a denial the load runs here and fills only the app list,
            // since contacts cannot be read.
            if (allPermissionsGranted) {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                contactLoadTask.execute(this);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setupListeners() {
        Drawable dr = Wallpaper.getWallpaper(this);

        if(dr!=null)
            rootLayout.setBackground(dr);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action with non-blank text opens a search. Returning false
                // otherwise leaves the action to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    Analytics.logNewsClick(SearchActivity.this, "SEARCH_WINDOW", null, "WEB_SEARCH");
                    Utility.openChromeCustomTab(SearchActivity.this, buildSearchUrl());
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().trim();
                // The trimmed text decides the branch: '  ma ' searches for 'ma', while text of
                // only spaces clears results and hands the adapter an empty query.
                if (!TextUtils.isEmpty(query) && query.length() > 0) {
                    if (searchTask.isSearching()) {
                        searchTask.cancel(true);
                    }
                    // A new task is needed for each keystroke because an AsyncTask runs only once.
                    // The cancelled task's loops check isCancelled, and its onProgressUpdate drops
                    // its hits.
                    searchTask = (SearchTask) new SearchTask().execute(query);
                } else {
                    if (searchTask.isSearching()) {
                        searchTask.cancel(true);
                    }
                    results.clear();
                    resultsAdapter.setSearchQuery(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Trims the query, URL-encodes it as UTF-8 and places it in searchUrlFormat, or in the
     * built-in format if that field is null. For example, 'cafe au lait' becomes 'cafe+au+lait'.
     */
    public String buildSearchUrl() {
        String query = searchInput.getText().toString().trim();
        String encoded = "";
        try {
            encoded = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return searchUrlFormat != null ? String.format(searchUrlFormat, encoded) : String.format("https://www.google.com/search?q=%s", encoded);
    }

    /**
     * Each instance runs once on a background thread. It appends every launcher activity to the
     * shared app list and, only when READ_CONTACTS is held, adds phone contacts to the shared map.
     * A search that finds it still loading registers an OnFinishedListener, which onPostExecute
     * calls on the UI thread.
     */
    static class ContactLoadTask extends AsyncTask<Context, Integer, Void> {
        static final String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NUMBER};
        private boolean loading = true;
        private HashMap<String, ContactItem> contacts;
        private List<ResolveInfo> apps;
        private OnFinishedListener listener;

        ContactLoadTask(HashMap<String, ContactItem> contacts, List<ResolveInfo> apps) {
            this.contacts = contacts;
            this.apps = apps;
        }

        void setOnFinishedListener(OnFinishedListener l) {
            listener = l;
        }

        boolean isLoading() {
            return loading;
        }

        /**
         * A cancelled load clears the partial contacts and never calls the listener, so a deferred
         * contact search does not run.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            loading = false;
            contacts.clear();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
            OnFinishedListener l;
            // SearchTask takes the same class lock while it checks isLoading and sets the
            // listener. A search therefore either sees loading still true and registers a listener
            // that is called here, or sees it false and searches contacts itself.
            synchronized (ContactLoadTask.class) {
                loading = false;
                l = listener;
            }
            if (l != null) {
                l.onFinished();
            }
        }

        protected Void doInBackground(Context... params) {
            Context context = params[0];
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Returns the MAIN/LAUNCHER activities that a home screen lists. They are appended to
            // apps, not swapped in.
            apps.addAll(context.getPackageManager().queryIntentActivities(mainIntent, PackageManager.GET_META_DATA));

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Cursor cur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
            try {
            if (cur != null && cur.getCount() > 0) {
                int dataIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int photoIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                // The loop stops early on cancel. Only numbers that are non-empty and match
                // Patterns.PHONE are kept, with dashes and whitespace removed, so '98-765 43210'
                // becomes '9876543210'.
                while (cur.moveToNext() && !isCancelled()) {
                    String name = cur.getString(nameIndex);
                    String photoUri = cur.getString(photoIndex);
                    String number = cur.getString(dataIndex);

                    // Skip if phone number is missing
                    if (number == null || number.isEmpty()) {
                        continue;
                    }

                    // Validate by pattern matching
                    if (Patterns.PHONE.matcher(number).matches()) {
                        String formattedNumber = number.replace("-", "").replaceAll("\\s", "");
                        ContactItem item = new ContactItem(formattedNumber, name, photoUri);
                        // A row whose item already equals a stored value is skipped. Rows with the
                        // same name and cleaned number also share one key, so only one entry
                        // remains.
                        if (!contacts.containsValue(item)) {
                            contacts.put(contactKey(item), item);
                        }
                    }
                }
            }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return null;
        }

        /**
         * Builds the key 'name:number', trimmed, for example 'Home:12345'; a null name appears as
         * the text null. Searches match the query against this key, so a contact is found by name
         * or by digits.
         */
        public static String contactKey(ContactItem item) {
        return String.format("%s:%s", item.getName(), item.getNumber()).trim();
    }

        public interface OnFinishedListener {
            void onFinished();
        }
    }

    /**
     * As an inner class, the task uses the activity's lists and progress bar directly.
     * doInBackground adds hits to pending under that list's lock, and each publishProgress has
     * onProgressUpdate copy them into results and refresh the adapter.
     */
    class SearchTask extends AsyncTask<String, Integer, Void> {

        private boolean searching = true;
        String query;
        private final List<SearchResult> pending = new ArrayList<>();

        /**
         * This runs when the background pass returns, so the progress bar hides even while a
         * deferred contact pass is still waiting on the loader.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "onPostExecute: ");
            searching = false;
            progressBar.setVisibility(View.GONE);
        }

        public boolean isSearching() {
            return searching;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(TAG, "onCancelled: ");
            progressBar.setVisibility(View.GONE);
            searching = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");
            searching = true;
            // Clears the previous query's hits before the new search shows its progress bar.
            results.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread. Hits from a cancelled task are discarded, but pending is
            // still emptied, and the adapter is refreshed with this task's query in either case.
            synchronized (pending) {
                if (!isCancelled()) {
                    results.addAll(pending);
                }
                pending.clear();
            }
            resultsAdapter.setSearchQuery(query);
        }

        protected Void doInBackground(String... params) {
            query = params[0];
            // The progress bar is changed through runOnUiThread because this method runs on a
            // worker thread.
            if (!isCancelled()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                Log.d(TAG, "doInBackground: ");
                searchApps(query);
                publishProgress(0);
                synchronized (ContactLoadTask.class) {
                    if (contactLoadTask != null && contactLoadTask.isLoading()) {
                        // While the loader runs, contacts are searched later from its
                        // onPostExecute on the UI thread, and the hits are published from there.
                        contactLoadTask.setOnFinishedListener(new ContactLoadTask.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                Log.d(TAG, "onFinished: ");
                                if (!isCancelled()) {
                                    searchContacts(query);
                                    publishProgress(0);
                                }
                            }
                        });
                    } else if (!isCancelled()) {
                        searchContacts(query);
                        publishProgress(0);
                    }
                }
            }
            return null;
        }

        /**
         * Builds one quoted lookahead for each space-separated word and makes the match
         * case-insensitive, so every word must occur somewhere in the key, in any order. Empty
         * words from repeated spaces are skipped. For example, 'ho 12' becomes
         * (?i)(?=.*\Qho\E)(?=.*\Q12\E), which finds 'Home:12345'. If compiling fails, the empty
         * pattern returned matches every key.
         */
        private Pattern buildPattern(String keyword) {
            String[] split = keyword.split(" ");
            StringBuilder sb = new StringBuilder("(?i)");
            for (String secWord : split) {
                if (secWord.length() > 0)
                    sb.append("(?=.*").append(Pattern.quote(secWord)).append(")");
            }
            try {
                return Pattern.compile(String.valueOf(sb));
            } catch (Exception e) {
                Log.e(TAG, "Exception in search regex : " + e.getMessage());
            }
            return Pattern.compile("");
        }

        private void searchContacts(String query) {
            Pattern pattern = buildPattern(query);
            for (Map.Entry<String, ContactItem> mapEntry : contacts.entrySet()) {
                if (isCancelled()) {
                    break;
                }
                if (pattern.matcher(mapEntry.getKey()).find()) {
                    synchronized (pending) {
                        pending.add(new SearchResult(SearchResult.ResultType.CONTACT, mapEntry.getValue(), null));
                    }
                }
            }
        }

        private void searchApps(String query) {
            for (int i = 0; i < appList.size() && !isCancelled(); i++) {
                String label = appList.get(i).activityInfo.loadLabel(getPackageManager()).toString();
                // Apps use a case-insensitive substring test on the whole query, not the per-word
                // pattern, so 'ma ps' does not match the label 'Maps'.
                if (label.toLowerCase().contains(query.toLowerCase())) {
                    synchronized (pending) {
                        pending.add(new SearchResult(SearchResult.ResultType.APP, null, appList.get(i)));
                    }
                }
            }
        }
    }
}
