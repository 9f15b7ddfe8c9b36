/*
 * Adapts a list of any element type to a RecyclerView. Holder creation goes to a HolderFactory,
 * and binding goes to each BaseHolder's bind method. A tap on a row passes the holder, its item
 * and its position to the ViewBinder's onBind.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DelegatingAdapter extends RecyclerView.Adapter<BaseHolder> {
    private List items;
    private HolderFactory factory;
    private ViewBinder clickListener;

    public DelegatingAdapter(List items, HolderFactory factory, ViewBinder viewBinder) {
        this.items = items;
        this.factory = factory;
        this.clickListener = viewBinder;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return factory.onCreate(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder viewHolder, int i) {
        viewHolder.bind(items.get(i));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is fetched at tap time using the position captured at bind time.
                clickListener.onBind(viewHolder, items.get(i), i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
