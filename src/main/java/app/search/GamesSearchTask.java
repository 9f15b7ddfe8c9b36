/*
 * Searches a local SQLite 'games' table for a text query on a background thread and hands the
 * matches to a listener on the UI thread. When the table is empty, a run requests a game catalogue
 * from a remote endpoint instead, stores it in one transaction and reports no results; later runs
 * search the stored rows. The results list is shared with the caller: onPreExecute clears it, the
 * background search fills it, and onPostExecute passes that same list to the listener.
 * doInBackground opens the database handle, and the fetch and the search each close it when they
 * finish.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesSearchTask extends AsyncTask<String,Integer,Void> {
    private static final String TAG = GamesSearchTask.class.getSimpleName();

    private Context context;
    private List<MediaRecord> results;
    private GamesResultListener listener;
    private SQLiteDatabase database;
    private boolean running = true;
    /**
     * The size a short match set is topped up to with random rows; it does not cap direct matches,
     * which can reach ten.
     */
    private int maxResults = 6;

    public GamesSearchTask(Context context,List<MediaRecord> results,GamesResultListener listener){
        this.context = context;
        this.results = results;
        this.listener = listener;
    }

    public boolean isRunning(){
        return running;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing here on the UI thread, before doInBackground starts, keeps a reused list from
        // mixing old and new results.
        results.clear();
        running = true;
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
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        running = false;
        // The listener is required; it receives the list object the caller passed in, which is
        // empty after a fetch or when nothing matched.
        listener.onGamesFound(results);
    }

    @Override
    protected Void doInBackground(String... strings) {
        String query = strings[0];

        database = SearchDatabaseHelper.getInstance(context).getWritableDatabase();
        // The row count picks the path: zero means the table has not been filled and must be
        // fetched.
        long c = DatabaseUtils.queryNumEntries(database, "games", null, null);

        if(c==0){
            fetchGamesFromServer();
        }else {
            // A cancel or a null query returns with the list still empty.
            if(isCancelled() || query==null)
                return null;
            Log.d(TAG, "doInBackground: ");
            searchLocal(query);
        }
        return null;
    }

    private void fetchGamesFromServer(){
        try{
            ContentValues params = new ContentValues();
            // The parameters ask for English text, and the parsing below reads only the 'en'
            // entries.
            params.put("lang","en");
            params.put("id","YOUR_APP_ID");
            String url = "https://pub.gamezop.com/v3/games";
            try {
                ApiResponse response;
                // The request method is resolved reflectively; the real cause of a failed invocation is rethrown
                try {
                    response = (ApiResponse) ((Class) ClassResolver.resolve('\u57a9', 4, 4))
                            .getMethod("\u02cb", Context.class, String.class, Object.class, Object.class, String.class)
                            .invoke(null, context, url, params, null, "");
                } catch (Throwable e) {
                    // A rethrown Exception is logged by the catch below; any other throwable
                    // reaches the outer catch.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String responseStr = response.toString();
                // The response text must be a JSON object holding a 'games' array; anything else
                // throws and is logged, which leaves the table empty so the next run fetches
                // again.
                JSONObject jsonResponse = new JSONObject(responseStr);
                JSONArray gamesArray = jsonResponse.getJSONArray("games");
                // All inserts share one transaction: one bad game entry rolls back every row,
                // because setTransactionSuccessful is then never reached.
                database.beginTransaction();
                try {
                    for (int i = 0; i < gamesArray.length(); i++) {
                        JSONObject game = (JSONObject) gamesArray.get(i);
                        ContentValues gameInsertParams = new ContentValues();
                        JSONArray categoryArray = game.getJSONObject("categories").getJSONArray("en");
                        // Categories are joined with a leading comma, e.g. ['Action','Puzzle']
                        // gives ',Action,Puzzle', which the LIKE search then matches as a
                        // substring.
                        String category = "";
                        for (int j = 0; j < categoryArray.length(); j++) {
                            category += ","+categoryArray.get(j);
                        }

                        gameInsertParams.put("title", game.getJSONObject("name").getString("en"));
                        gameInsertParams.put("description", game.getJSONObject("description").getString("en"));
                        gameInsertParams.put("url",game.getString("url"));
                        gameInsertParams.put("thumbnailUrl",game.getJSONObject("assets").getString("square"));
                        gameInsertParams.put("bannerUrl",game.getJSONObject("assets").getString("cover"));
                        gameInsertParams.put("category",category);

                        database.insert("games",null,gameInsertParams);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e){
                    Log.e(TAG, "fetchAndInsertGames: sql error : "+e.getMessage());
                } finally {
                    // endTransaction commits, or rolls back if the loop failed; the database is
                    // then closed, so this run does no search after fetching.
                    database.endTransaction();
                    database.close();
                }
            } catch (Exception e){
                Log.e(TAG, "performGamesFetch: error : "+e.getMessage());
            }
        }catch (Throwable t){
            // Only throwables that are not Exceptions get here; sneakyThrow passes them on
            // unchecked.
            throw sneakyThrow(t);
        }
    }

    private void searchLocal(String query){
        String columns[] = {"title", "url", "thumbnailUrl", "bannerUrl"};
        String selection = "title LIKE ? OR description LIKE ? OR category LIKE ? ";
        // Each pattern wraps the query in %, so it matches anywhere in the field, and a % or _ in
        // the query also acts as a LIKE wildcard; the arguments are bound, not spliced into the
        // SQL.
        String selectionArgs[] = {"%" + query + "%","%" + query + "%","%" + query + "%"};
        String limit = "10";
        try {
            // At most ten matches, in ascending _id order.
            Cursor cursor = database.query("games", columns, selection, selectionArgs, null, null, "_id ASC", limit);
            int titleIdx = cursor.getColumnIndex("title");
            int urlIdx = cursor.getColumnIndex("url");
            int thumbUrlIdx = cursor.getColumnIndex("thumbnailUrl");
            int bgIdx = cursor.getColumnIndex("bannerUrl");

            if (cursor.moveToFirst()) {
                do {
                    MediaRecord record = new MediaRecord();
                    // Fields are mapped by position as set here: title to caption, url to summary,
                    // thumbnailUrl to category and bannerUrl to icon URL; code that reads
                    // MediaRecord must follow this mapping.
                    record.setCaption(cursor.getString(titleIdx));
                    record.setSummary(cursor.getString(urlIdx));
                    record.setCategory(cursor.getString(thumbUrlIdx));
                    record.setIconUrl(cursor.getString(bgIdx));
                    results.add(record);
                } while (cursor.moveToNext());
            }
            // Too few matches: top up with random games
            if(results.size()>0 && results.size()<maxResults){
                // The top-up runs only for one to five matches, and zero matches stay empty; the
                // first cursor's column indexes still apply because the same columns are
                // requested.
                cursor.close();
                cursor = database.query("games", columns, null, null, null, null, "RANDOM()", limit);
                if (cursor.moveToFirst()) {
                    do {
                        // The loop condition is tested after each add, so the list stops at
                        // exactly six, e.g. two matches get four random rows.
                        MediaRecord record = new MediaRecord();
                        record.setCaption(cursor.getString(titleIdx));
                        record.setSummary(cursor.getString(urlIdx));
                        record.setCategory(cursor.getString(thumbUrlIdx));
                        record.setIconUrl(cursor.getString(bgIdx));
                        results.add(record);
                    } while (cursor.moveToNext() && results.size()!=maxResults);
                }
            }
            cursor.close();

        } catch (Exception e){
            Log.e(TAG, "performGamesSearch: error : "+e.getMessage());
        } finally {
            // Closes the database after every search, including failed ones; doInBackground opens
            // it again on the next run.
            database.close();
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown unchanged; the
        // RuntimeException return type lets a caller write throw sneakyThrow(t) to end a code
        // path.
        throw (T) thrown;
    }


    public interface GamesResultListener {
        /**
         * Called on the UI thread with the shared results list.
         */
        void onGamesFound(List<MediaRecord> gamesList);
    }
}
