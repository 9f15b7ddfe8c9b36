/*
 * Lists SearchEngine apps in a RecyclerView, where tapping a row toggles its selection and
 * notifies the hosting activity. The constructor passes each item with selectedItems to
 * SmartAppUtils.markSelectedApps, and rows then show a tick when item.isSelected() is true and a
 * plus icon otherwise. On a tap the item's selected flag flips. A Message carrying the category
 * code, the engine and its new state goes to the static handler of whichever of three activity
 * types the context is, and the whole list is redrawn.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import quaravan.roid.smartapps.view.SmartAppsActivity;
import quaravan.roid.smartapps.view.SmartTravelAppsActivity;
import quaravan.roid.smartapps.view.smartshopapp.ShoppingAppActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class SmartAppsPopupAdapter extends RecyclerView.Adapter<SmartAppsPopupAdapter.AppViewHolder> {


  /**
   * Its runtime type picks which activity handler gets tap messages; for any other context type
   * taps only toggle and redraw.
   */
  Context context;
    List<SearchEngine> items;
  /**
   * Placed in every message bundle under "category_code".
   */
  String categoryCode;
    /**
     * Read only by the constructor loop.
     */
    List<SearchEngine> selectedItems;

    public SmartAppsPopupAdapter(Context context, List<SearchEngine> items,
                                  String categoryCode,
                                 List<SearchEngine> selectedItems) {
        this.context = context;
        this.items = items;
        this.categoryCode = categoryCode;
        this.selectedItems= selectedItems;

        // Runs once here; onBindViewHolder reads only item.isSelected(), so later changes to
        // selectedItems are not picked up.
        for (int i = 0; i < items.size(); i++) {
          SmartAppUtils.markSelectedApps(selectedItems, items.get(i));
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(context).inflate(R.layout.item_smart_apps_popup, parent,
                false);
        AppViewHolder holder = new AppViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder viewHolder, int position) {
        //set data to view
        SearchEngine item = items.get(position);
        Glide.with(context).load(item.getImageUrl()).into(viewHolder.image);
        viewHolder.text.setText(item.getName());
        // The tag lets the click listener find the item bound to this recycled row at click time,
        // not at bind time.
        viewHolder.itemView.setTag(item);

        if (item.isSelected()) {
            viewHolder.addIcon.setImageResource(R.drawable.ic_tick);
        } else {
            viewHolder.addIcon.setImageResource(R.drawable.ic_add_circle);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchEngine engine = (SearchEngine) view.getTag();

                // Flipped before the message is built, so arg1 reports the new state.
                engine.setSelected(!engine.isSelected());
                Message message = Message.obtain();
                final Bundle bundle = new Bundle();
                bundle.putString("category_code", categoryCode);
                message.setData(bundle);
                // 112 when the tap selected the engine, 111 when it deselected it; what is 101 for
                // every tap.
                message.arg1 = engine.isSelected() ? 112 : 111;
                message.obj = engine;
                message.what = 101;


                // With a null handler the message is not sent, yet the flag stays flipped and the
                // row still redraws.
                if (context instanceof ShoppingAppActivity) {
                    if (ShoppingAppActivity.messageHandler != null) {
                        ShoppingAppActivity.messageHandler.sendMessage(message);
                    }
                }else if(context instanceof SmartAppsActivity){
                    if (SmartAppsActivity.messageHandler != null) {
                        SmartAppsActivity.messageHandler.sendMessage(message);
                    }
                }else if(context instanceof SmartTravelAppsActivity){
                    if (SmartTravelAppsActivity.handler != null) {
                        SmartTravelAppsActivity.handler.sendMessage(message);
                    }
                }
                // Rebinds every row so the tapped row's icon switches between tick and plus.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    /**
     * Looks up the three views once per inflated row, so binding does no view searches.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;
        ImageView addIcon;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            addIcon = itemView.findViewById(R.id.iv_add);
        }
    }
}
