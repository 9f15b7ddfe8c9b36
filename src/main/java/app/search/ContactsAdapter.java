/*
 * Binds up to fifty contacts into horizontal rows showing name and number, each with three tap
 * targets. bindContact builds fresh listeners on every bind. The call icon opens the dialer with
 * the number, the SMS icon opens a messaging app addressed to it, and the row opens the contact in
 * the contacts app. A missing dialer or messaging app produces a toast instead of a crash.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selberio.searchdemo.search.model.ContactItem;

import java.util.List;

/**
 * Class represents the adapter for the contacts in horizontal list
 */
public class ContactsAdapter extends RecyclerView.Adapter
{
    private static final String logTag = ContactsAdapter.class.getSimpleName();
    private List<ContactItem> contacts;
    private Context context;
    private int backgroundColor = R.color.light_gray;

    class ContactViewHolder extends RecyclerView.ViewHolder
    {
        private View rowView;
        private ImageView icon, smsIcon, callIcon;
        private TextView nameText, phoneText;
        ContactViewHolder(View view)
        {
            super(view);
            rowView = view.findViewById(R.id.row);
            icon = view.findViewById(R.id.rsr_icon);

            smsIcon = view.findViewById(R.id.smsIcon);
            callIcon = view.findViewById(R.id.callIcon);
            nameText = view.findViewById(R.id.rsr_text);
            phoneText = view.findViewById(R.id.rsr_phone);
        }
    }

    /**
     * Overwritten on every bind; each listener captures its own contact, so rows already bound
     * keep acting on the right one.
     */
    View.OnClickListener callClickListener = null;
    View.OnClickListener smsClickListener = null;
    View.OnClickListener detailsClickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent,viewType);
    }
    public ContactsAdapter(Context context, List<ContactItem> contacts)
    {
        this.context = context;
        this.contacts = contacts;
    }

    public ContactViewHolder createContactHolder(ViewGroup parent, int viewType)
    {
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.row_search_results_horizontal, parent, false));
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    public void bindContact(ContactViewHolder holder, int position)
    {
        String name;
        String number;
        final ContactItem contact;

        // An empty list leaves the holder as it is.
        if(contacts.size()<=0)
            return;
        contact = contacts.get(position);

        callClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer and places no call; for number 555 the data
                // URI is tel:555.
                try
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(String.format("tel:%s", contact.getNumber())));
                    context.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception is caught, but the toast appears only when no app can handle
                    // the dial intent.
                    if(e instanceof ActivityNotFoundException)
                    {
                        Toast toast = Toast.makeText(context,"You don't have a calling application, please install one to complete this action.",Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        };
        smsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sms: URI carries the number as the recipient; ActivityNotFoundException here
                // means no app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"+contact.getNumber()));
                try
                {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(context,"You don't have a messaging application, please install one to complete this action.",Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        };
        detailsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,String.valueOf(contact.getContactId()));
                intent.setData(uri);
                context.startActivity(intent);
            }
        };

        name = contact.getContactName();
        number = contact.getNumber();
        // Set visible on each bind because the holder may be reused from an earlier row.
        holder.phoneText.setVisibility(View.VISIBLE);
        holder.phoneText.setText(number);
        holder.callIcon.setOnClickListener(callClickListener);
        holder.smsIcon.setOnClickListener(smsClickListener);
        holder.rowView.setOnClickListener(detailsClickListener);
        holder.nameText.setText(name);
    }

    @Override
    public int getItemCount()
    {
        // Limits the list to fifty rows; 80 contacts show as 50.
        if(contacts.size()>50)
            return 50;
        else
            return contacts.size();
    }
}
