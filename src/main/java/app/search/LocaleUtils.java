/*
 * Shows a list of display languages, offering only those whose "xx-IN" tag appears among the
 * system's asset locales, and passes the user's pick to a LanguageSettings callback.
 * onActivityCreated fills a label-to-code map through populateLocales, looks up the saved code's
 * label in it, and gives the labels and that row's index to a LanguageAdapter. A click maps the
 * tapped label back to its code and sends it to the callback, then pops the back stack. Any
 * pending change is applied in onDetach.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocaleUtils extends ListFragment {

    /**
     * Maps each displayed native-script label to its two-letter language code. Only
     * populateLocales fills it, and its key set is exactly the list shown.
     */
    private HashMap<String, String> localeNames;

    /**
     * Receives the chosen code and is asked to apply it on detach. It is read in
     * onActivityCreated, onListItemClick and onDetach, so it must be set before any of them runs.
     */
    LanguageSettings languageSettings;

    private final String codeEnglish = "en";
    private final String codeGujarati = "gu";
    private final String codeMarathi = "mr";
    private final String codeHindi = "hi";
    private final String codeTelugu = "te";
    private final String codeBengali = "bn";
    private final String codeTamil = "ta";
    private final String codePunjabi = "pa";
    private final String codeOriya = "or";
    private final String codeMalayalam = "ml";
    private final String codeKannada = "kn";
    private final String codeAssamese = "as";
    private final String codeUrdu = "ur";

    public interface LanguageSettings {
        String getLanguageCode();
        void applyChange();
        boolean hasPendingChange();
        void setSelectedCode(String languageCode);
        String getSavedLanguage();
        void setLanguage(String languageName);
    }

    /**
     * Scans the entries in order and returns the first key whose value equals the given one, or
     * null if none does. The value must be non-null because equals is called on it. With duplicate
     * values, which key is returned depends on the map's iteration order.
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
        View view = inflater.inflate(R.layout.locale_selector_fragment, container, false);
        // The cast requires the inflated layout's root to be a RelativeLayout. The listener
        // returns true, so every touch on this view is consumed and does not reach views behind
        // the fragment.
        View fr = ((RelativeLayout) view).findViewById(R.id.fr);
        fr.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                Log.d("FRAGMENT","onTouch onCreateView()");
                return true;
            }
        });
        return view;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        Log.d("qs", "onDetach(): " );
        super.onDetach();
        // A choice made in onListItemClick is only recorded there. It is applied here when the
        // fragment detaches, and only if the settings report a pending change.
        if (languageSettings.hasPendingChange()) {
            languageSettings.applyChange();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        localeNames = new HashMap<String, String>();
        populateLocales();
        String language = languageSettings.getSavedLanguage();
        // Row order follows HashMap iteration, not the order of the puts. The selected index is
        // taken from this same list, so it matches the row the adapter shows.
        List<String> languageKeys = new ArrayList<>(localeNames.keySet());
        // Stays -1 when the saved code is not among the offered ones, so no row is marked. For
        // example, a saved "hi" on a system without "hi-IN" assets finds no key.
        int selectedIdx = -1;
        String languageKey = getKeyByValue(localeNames, language);
        if (languageKey != null) {
            selectedIdx = languageKeys.indexOf(languageKey);
        }
        setListAdapter(new LanguageAdapter(getActivity(), R.layout.language_item, languageKeys, selectedIdx));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        TextView languageNameEditText = v.findViewById(R.id.list_item);
        // The row's text is turned back into its code through localeNames. When the current code
        // is "en" the code goes to setSelectedCode, and otherwise to setLanguage. Text that is not
        // a key yields null.
        if (languageSettings.getLanguageCode().equals(codeEnglish)) {
            languageSettings.setSelectedCode(localeNames.get(languageNameEditText.getText().toString()));
        }
        else {
            languageSettings.setLanguage(localeNames.get(languageNameEditText.getText().toString()));
        }
        FragmentManager fm = getActivity().getFragmentManager();
        fm.popBackStack();
    }

    // Offers only the languages for which the system has locale assets.
    private void populateLocales() {
        this.getResources();
        // Each language below is added only when its exact "gu-IN"-style tag is present. A bare
        // "gu" does not qualify. The set turns each check into a hash lookup.
        String[] locales = Resources.getSystem().getAssets().getLocales();
        Set<String> localeSet = new HashSet<String>(Arrays.asList(locales));

        if (localeSet.contains("gu-IN"))
            localeNames.put("ગુજરાતી", codeGujarati);
        if (localeSet.contains("mr-IN"))
            localeNames.put("मराठी", codeMarathi);
        if (localeSet.contains("hi-IN"))
            localeNames.put("हिंदी", codeHindi);
        if (localeSet.contains("te-IN"))
            localeNames.put("తెలుగు", codeTelugu);
        if (localeSet.contains("bn-IN"))
            localeNames.put("বাংলা", codeBengali);
        if (localeSet.contains("ta-IN"))
            localeNames.put("தமிழ்", codeTamil);
        if (localeSet.contains("pa-IN"))
            localeNames.put("ਪੰਜਾਬੀ", codePunjabi);
        if (localeSet.contains("or-IN"))
            localeNames.put("ଓଡିଆ", codeOriya);
        if (localeSet.contains("ml-IN"))
            localeNames.put("മലയാളം", codeMalayalam);
        if (localeSet.contains("kn-IN"))
            localeNames.put("ಕನ್ನಡ", codeKannada);
        if (localeSet.contains("as-IN"))
            localeNames.put("\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be", codeAssamese);
        if (localeSet.contains("ur-IN"))
            localeNames.put("\u200E \u0627\u0631\u062f\u0648\u200E", codeUrdu);
    }
}
