/*
 * A dialog that lets the user reorder the middle part of a stored list of cards while the first
 * two and last two stay fixed. When the view is created, it reads the JSON list from the
 * preference store into the cards field. It then hands the middle slice to a CardAdapter, shown in
 * a vertical RecyclerView with an ItemTouchHelper attached. The update button rebuilds the full
 * list as head, adapter contents and tail, writes it back under the same key, closes the screen
 * and stops ConfigService. The close and toolbar buttons only pop the back stack and finish the
 * activity.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.selberio.minusone.model.CardItem;
import com.selberio.minusone.network.ConfigService;
import com.selberio.plusi.content_provider.network.REST;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CardConfigDialog extends DialogFragment {

    private CardAdapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;

    private PreferenceStore prefs;
    /**
     * Holds the whole list as last read by loadCards; the update handler takes the fixed head and
     * tail from it, so it must be filled before that button is pressed.
     */
    private List<CardItem> cards = new ArrayList<>();

    public static CardConfigDialog newInstance() {
        return new CardConfigDialog();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dimension_configuration, container, false);
        // Must be assigned before loadCards is called below, because loadCards reads the stored
        // JSON through it.
        prefs = PreferenceStore.getInstance(getActivity().getBaseContext());
        recyclerView = view.findViewById(R.id.store_name);
        adapter = new CardAdapter(loadCards("0"), getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        DragCallback dragCallback = new DragCallback(adapter);
        // Attaches the callback built on the adapter to the list, so touch gestures on rows are
        // routed to that adapter.
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the list as fixed head, edited middle and fixed tail. With 7 stored
                // cards the head is indexes 0 and 1, and the tail starts at max(2, 5) = 5, giving
                // 5 and 6. With 3 cards the head is 0 and 1 and the tail starts at max(2, 1) = 2,
                // so card 2 is kept once and not lost.
                List<CardItem> newCards = adapter.getCards();
                List<CardItem> all_cards = new ArrayList<>();
                all_cards.addAll(cards.subList(0, Math.min(2, cards.size()))); // las dos primeras tarjetas no se editan
                for (CardItem card : newCards) {
                    all_cards.add(card);
                }
                all_cards.addAll(cards.subList(Math.max(Math.min(2, cards.size()), cards.size()-2), cards.size())); // ni las dos últimas
                // Written under the same key loadCards reads, so the next opening shows the saved
                // order.
                prefs.saveString("_CARD_ITEMS", REST.getGson().toJson(all_cards));
                assert getFragmentManager() != null;
                getFragmentManager().popBackStack();
                Objects.requireNonNull(getActivity()).finish();
                getFragmentManager().popBackStack();
                getActivity().finish();
                Intent i = new Intent(getActivity(), ConfigService.class);
                getActivity().getApplication().stopService(i);
            }
        });

        view.findViewById(R.id.close_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                getActivity().finish();
            }
        });
        // The toolbar id comes from another package's R class, while the button inside it is
        // looked up with this app's R.
        Toolbar toolbar = view.findViewById(com.appnext.banners.R.id.toolbar);
        View reload = toolbar.findViewById(R.id.calendar);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
        return view;
    }

    /**
     * Goes through the activity's support fragment manager, unlike the close button, which uses
     * the fragment's own getFragmentManager.
     */
    private void closeScreen() {
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().finish();
    }

    /**
     * The result is a view backed by the cards field. For example, 7 cards yield indexes 2 to 4;
     * with four or fewer, including the "[]" default, it is empty.
     */
    protected List<CardItem> loadCards(String mobiTechToken) {
        // The TypeToken keeps the generic element type at runtime, so Gson builds CardItem objects
        // instead of generic maps.
        Type type = new TypeToken<List<CardItem>>(){}.getType();
        String json = prefs.readText("_CARD_ITEMS", "[]");
        // Replaces the cards field, so the adapter's slice and the update handler's head and tail
        // all come from this same parse.
        cards = REST.getGson().fromJson(json, type);
        return cards.subList(Math.min(2, cards.size()), Math.max(Math.min(2, cards.size()), cards.size() - 2));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
