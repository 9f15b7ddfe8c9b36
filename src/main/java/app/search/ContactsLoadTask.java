/*
 * Reads every phone row from the platform contacts provider on a background thread, sorted by
 * display name, and fills two maps that the caller supplies through the constructor. One map holds
 * contact items keyed by name and normalized number; the other holds a list of distinct numbers
 * for each display name. Both maps are changed in place, so the caller sees the results directly
 * and should leave them alone while the task runs. Cancelling stops the row loop and empties the
 * item map; finishing normally notifies the listener, if one is set.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Patterns;

import com.selberio.searchdemo.search.model.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsLoadTask extends AsyncTask<Context,Void,Void> {

    /**
     * Shared with the caller: doInBackground writes it on the background thread and onCancelled
     * clears it on the UI thread.
     */
    private HashMap<String,ContactItem> contactItems;
    private Map<String,List<String>> phonesByName;
    private ContactsLoadListener listener;
    private boolean running = true;

    public ContactsLoadTask(HashMap<String,ContactItem> contactItems, Map<String,List<String>> phones) {
        this.contactItems = contactItems;
        phonesByName = phones;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
        // Runs only after a cancel, so a partial load is discarded rather than left looking
        // complete; phonesByName keeps whatever was already added.
        contactItems.clear();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        running = false;
        // The listener is optional; with none set, completion is silent.
        if(listener!=null) {
            listener.onContactsLoaded();
        }
    }

    /**
     * Columns requested from the phone data table; doInBackground looks up each index by column
     * name, so the order here does not matter.
     */
    static final String[] projection = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    @Override
    protected Void doInBackground(Context... contexts) {
        // The context comes from execute(...), and the first argument is required; rows arrive
        // sorted by display name, ascending.
        Cursor contactsCursor = contexts[0].getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,null,null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        try {
        // A null cursor or zero rows leaves both maps untouched; the finally block still runs.
        if(contactsCursor != null && contactsCursor.getCount()>0) {
            int contactIdColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int phoneIdColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int contactNameColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int photoUrlColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
            // moveToNext runs before isCancelled on each pass, so a cancel stops the loop once the
            // row just moved to has been handled.
            while(contactsCursor.moveToNext() && !isCancelled()) {
                String contactId = contactsCursor.getString(contactIdColIdx);
                String name = contactsCursor.getString(contactNameColIdx);
                String photoUri = contactsCursor.getString(photoUrlColIdx);
                String phone = contactsCursor.getString(phoneIdColIdx);

                // A number must match the platform phone pattern before its dashes and whitespace
                // are stripped, e.g. '555-123 4567' becomes '5551234567'.
                if(phone != null && !phone.isEmpty() && Patterns.PHONE.matcher(phone).matches()) {
                    phone = phone.replace("-", "").replaceAll("\\s", "");
                    ContactItem contactItem = new ContactItem(contactId, phone, name, photoUri);
                    // containsValue scans every stored item using ContactItem's equality, so each
                    // row costs time in proportion to the map size; put still replaces any earlier
                    // item that has the same key.
                    if (!contactItems.containsValue(contactItem)) {
                        contactItems.put(keyOf(contactItem), contactItem);
                    }
                }
                // Runs for every row, including numbers that failed the check above, which are
                // stored as read; each name keeps each number once, in first-seen order.
                if(phonesByName.containsKey(name)){
                    if(!phonesByName.get(name).contains(phone)) {
                        phonesByName.get(name).add(phone);
                    }
                }else {
                    List<String> phones = new ArrayList<>();
                    phones.add(phone);
                    phonesByName.put(name,phones);
                }
            }
        }
        } finally {
            if (contactsCursor != null) {
                // Closing in finally frees the cursor even if reading a row throws.
                contactsCursor.close();
            }
        }
        return null;
    }

    public static String keyOf(ContactItem contactItem) {
        // The key is 'name:number' with outer whitespace trimmed, e.g. name 'Office' and number
        // '5551234567' give 'Office:5551234567'; a null name is formatted as 'null'.
        return String.format("%s:%s",contactItem.getContactName(),contactItem.getNumber()).trim();
    }


    /**
     * Called on the UI thread from onPostExecute once loading finishes without a cancel.
     */
    public interface ContactsLoadListener{
        void onContactsLoaded();
    }
}
