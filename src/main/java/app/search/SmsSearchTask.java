package app.search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.selberio.searchdemo.search.model.SMSItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Collects the messages of the SMS provider whose text contains the query, or that came from a
 * contact whose name contains it, newest first. The sender is shown by contact name when the
 * number belongs to a contact.
 */
public class SmsSearchTask extends AsyncTask<String, Integer, Void> {
    private static final String TAG = SmsSearchTask.class.getSimpleName();
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final String[] PROJECTION = {"address", "body", "date"};

    private Context context;
    private List<SMSItem> results;
    private Map<String, List<String>> contactNumbers;
    private SmsSearchListener listener;
    private boolean running = true;

    public SmsSearchTask(Context context, List<SMSItem> results, Map<String, List<String>> contactNumbers, SmsSearchListener listener) {
        this.context = context;
        this.results = results;
        this.contactNumbers = contactNumbers;
        this.listener = listener;
    }

    public boolean getRunning() {
        return running;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        results.clear();
    }

    @Override
    protected Void doInBackground(String... strings) {
        String query = strings[0];
        if (isCancelled() || query == null || query.isEmpty()) {
            return null;
        }
        String lowerQuery = query.toLowerCase();
        Set<String> matchingNumbers = new HashSet<>();
        for (Map.Entry<String, List<String>> contact : contactNumbers.entrySet()) {
            if (contact.getKey() != null && contact.getKey().toLowerCase().contains(lowerQuery)) {
                for (String number : contact.getValue()) {
                    matchingNumbers.add(normalize(number));
                }
            }
        }
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(SMS_URI, PROJECTION, null, null, "date DESC");
        } catch (SecurityException e) {
            Log.e(TAG, "doInBackground: no sms permission : " + e.getMessage());
            return null;
        }
        if (cursor == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.getDefault());
        int addressIdx = cursor.getColumnIndex("address");
        int bodyIdx = cursor.getColumnIndex("body");
        int dateIdx = cursor.getColumnIndex("date");
        while (cursor.moveToNext() && !isCancelled()) {
            String number = cursor.getString(addressIdx);
            String body = cursor.getString(bodyIdx);
            if ((body != null && body.toLowerCase().contains(lowerQuery)) || matchingNumbers.contains(normalize(number))) {
                String date = dateFormat.format(new Date(cursor.getLong(dateIdx)));
                results.add(new SMSItem(contactName(number), number, body, date));
            }
        }
        cursor.close();
        return null;
    }

    private String contactName(String number) {
        String key = normalize(number);
        for (Map.Entry<String, List<String>> contact : contactNumbers.entrySet()) {
            for (String contactNumber : contact.getValue()) {
                if (key.equals(normalize(contactNumber))) {
                    return contact.getKey();
                }
            }
        }
        return null;
    }

    private static String normalize(String number) {
        return number == null ? "" : number.replace("-", "").replaceAll("\\s", "");
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        running = false;
        listener.onResults(results);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    public interface SmsSearchListener {
        void onResults(List<SMSItem> messages);
    }
}
