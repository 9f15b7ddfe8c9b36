/*
 * Shows three ordering choices, labelled from string resources, and reports the one picked to an
 * OptionListener. populateOptions maps the labels to the values 2, 1 and 0. onActivityCreated
 * builds the displayed list in a fixed order and marks the row whose value matches the listener's
 * current option. A click sends the tapped label's value to the matching onSelect callback and
 * pops the back stack. onDetach commits the change only if the listener reports one.
 */
package app.search;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionFragment extends ListFragment {

    /**
     * Maps each label to 2, 1 or 0. The three resource strings must differ, or a later put
     * overwrites an earlier key and one value becomes unreachable.
     */
    private HashMap<String, Integer> optionValues;

    OptionListener optionsListener;

    private final int optionValueTwo = 2;
    private final int optionValueOne = 1;
    private final int optionValueZero = 0;

    public interface OptionListener {
        boolean hasChanged();
        void onSelectOne();
        void onSelectTwo();
        void onSelectZero();
        void commitChange();
        int getCurrentOption();
    }

    /**
     * Returns the first key whose value equals the given one, or null. When called with an int,
     * the autoboxed Integer is compared by numeric value.
     */
    public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.options_fragment, container, false);
        View fr = ((RelativeLayout) view).findViewById(R.id.fr);
        // Returning true consumes every touch on this view, so touches do not fall through to
        // whatever lies behind the fragment.
        fr.setOnTouchListener(new View.OnTouchListener(){
                               public boolean onTouch(View v, MotionEvent event){
                                   Log.d("FRAGMENT","onTouch onCreateView()");
                                   int action = event.getAction();
                                   switch (action) {
                                       case MotionEvent.ACTION_DOWN:
                                           break;
                                   }
                                   return true;
                               }
                           });
        return view;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A new QuickSettings is built from the host activity on every attach.
            optionsListener = new QuickSettings(getActivity());
        }
        catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        Log.d("qs", "onDetach(): " );
        super.onDetach();
        // Selections from onListItemClick are committed only here, and only when the listener
        // reports a change.
        if (optionsListener.hasChanged()) {
            optionsListener.commitChange();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        optionValues = new HashMap<String, Integer>();
        populateOptions();
        // For example, a current option of 1 maps to the regularOrder label and gives index 1. A
        // value outside 0 to 2 finds no label and leaves the index at -1.
        int selectedOption = optionsListener.getCurrentOption();
        // Display order is fixed here, top to last-line priority, and does not depend on the
        // HashMap's order.
        List<String> option = new ArrayList<>();
        option.add(getResources().getString(R.string.topOrder));
        option.add(getResources().getString(R.string.regularOrder));
        option.add(getResources().getString(R.string.lastLinePriorityOrder));
        int selectedIdx = -1;
        String opr = getKeyByValue(optionValues, selectedOption);
        if (opr != null) {
            selectedIdx = option.indexOf(opr);
        }
        setListAdapter(new LanguageAdapter(getActivity(), R.layout.language_item, option, selectedIdx));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        TextView languageNameEditText = v.findViewById(R.id.list_item);
        // The Integer from the map is unboxed for the switch, so text that is not one of the three
        // labels throws a NullPointerException. For example, the lastLinePriorityOrder label gives
        // 0, which calls onSelectZero.
        switch (optionValues.get(languageNameEditText.getText().toString())) {
            case optionValueTwo:
                optionsListener.onSelectTwo();
                break;
            case optionValueOne:
                optionsListener.onSelectOne();
                break;
            case optionValueZero:
                optionsListener.onSelectZero();
                break;

        }
        FragmentManager fm = getActivity().getFragmentManager();
        fm.popBackStack();
    }

    /**
     * Uses the same resource strings as the displayed list, so each row's text matches a key
     * exactly.
     */
    private void populateOptions() {
        Resources resources  = this.getResources();
        optionValues.put(resources.getString(R.string.topOrder), optionValueTwo);
        optionValues.put(resources.getString(R.string.regularOrder), optionValueOne);
        optionValues.put(resources.getString(R.string.lastLinePriorityOrder), optionValueZero);
    }
}
