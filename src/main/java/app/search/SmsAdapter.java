/*
 * Lists up to 50 SMSItem entries as rows showing a name (or the number when the name is null), the
 * body and the date. A tap reports the row's adapter position to the PositionListener given at
 * construction, so the listener can index into the list passed to the constructor.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.searchdemo.search.model.SMSItem;

import java.util.List;

public class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.SmsViewHolder> {

    private static final String TAG = SmsAdapter.class.getSimpleName();

    private List<SMSItem> items;

    private Context context;

    private int color = R.color.light_gray;

    /**
     * Called on every row tap, so it must be non-null whenever rows can be clicked.
     */
    PositionListener listener;

    public SmsAdapter(Context context, List<SMSItem> items, PositionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SmsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_search_sms, parent, false);
        SmsViewHolder holder = new SmsViewHolder(itemView);
        return holder;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final SmsViewHolder holder, int position) {

        // Nothing to bind for an empty list; getItemCount then returns 0.
        if (items.size() <= 0) {
            return;
        }

        View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; if items are inserted or removed
                // without refresh(), it can point at a different entry.
                listener.onPositionSelected(position);
            }
        };

        // position is always below items.size() because getItemCount never exceeds it.
        SMSItem smsItem = items.get(position);

        String number;
        String body;
        String name;
        String date;
        name = smsItem.getName();
        number = smsItem.getNumber();
        body = smsItem.getBody();
        date = smsItem.getDate();

        // Falls back to the number when the item has no name.
        holder.title.setText(name != null ? name : number);
        holder.body.setText(body);
        holder.date.setText(date);
        holder.row.setOnClickListener(rowClickListener);
    }

    @Override
    public int getItemCount() {
        // Caps the list at 50 rows, so positions passed to the listener are always below 50.
        if (items.size() > 50) {
            return 50;
        } else {
            return items.size();
        }
    }

    class SmsViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private ImageView icon;
        private TextView title;
        private TextView body;
        private TextView date;

        SmsViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            icon = (ImageView) itemView.findViewById(R.id.rsr_icon);
            title = (TextView) itemView.findViewById(R.id.rsr_text);
            body = (TextView) itemView.findViewById(R.id.rsr_body);
            date = (TextView) itemView.findViewById(R.id.rsr_date);
        }
    }
}
