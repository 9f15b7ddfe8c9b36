/*
 * Lists the languages whose locales appear in the system assets, each shown by its native name,
 * and passes the chosen language code to a QuickSettings listener before popping this fragment off
 * the back stack. onAttach creates the listener, onActivityCreated builds the name-to-code map and
 * the adapter, and the listener's current language decides which row is checked. The map is keyed
 * by display name, so a click turns the row's text back into a code through it.
 */
package app.search;

import android.app.ListFragment;
import android.content.Context;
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
import java.util.Set;

public class LanguageListFragment extends ListFragment 
{	
	/**
	 * Display name to language code; because it is a HashMap, the list order follows key hashing,
	 * not the order of the checks below.
	 */
	private HashMap<String,String> languageNames;
	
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

	
	/**
	 * Callback interface for language selection
	 */
	public interface LanguageSelectionListener {
	    public void onLanguageSelected(String language);
	    public String getCurrentLanguage();
	}
	LanguageSelectionListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {        
        View rootView = inflater.inflate(R.layout.language_list_fragment, container, false);
        ((RelativeLayout) rootView).findViewById(R.id.language_fragment_layout).setOnTouchListener(new View.OnTouchListener() {
	        // Returning true consumes touches on the layout background so they do not reach views
	        // behind the fragment.
	        @Override
			public boolean onTouch(View v, MotionEvent event) {
				 Log.d("FRAGMENT", "onTouch onCreateView()");
				 return true;
	        }
	    });
        
    	return rootView;
    } 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	    // Built here, after onAttach has set listener, because populateLanguages needs both the
	    // map and the listener.
	    languageNames = new HashMap<>();
	    populateLanguages();    
	}
	
	
	 @Override
	 public void onAttach(Context context)
	{ 
		  super.onAttach(context);
		  try 
		  {
		    // The listener is a new QuickSettings over the activity, not the context itself.
		    listener = new QuickSettings(getActivity());
		  } 
		  catch (ClassCastException e) 
		  {
		    // Rethrow with a descriptive message
		    throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
		  }
	 }
	
	
   
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);    	
    	// The row's text is the map key, so the lookup returns that row's code only if the text
    	// matches a key exactly.
    	TextView itemName = (TextView)v.findViewById(R.id.list_item);
    	
    	// notify the listener
    	listener.onLanguageSelected(languageNames.get(itemName.getText().toString()));
    	
    	// Uses the platform fragment manager, the one this platform ListFragment belongs to.
    	getActivity().getFragmentManager()
        .popBackStack();
    }
    
    
    @Override
    public void onStart(){
    	super.onStart();
    }
    
   
    @Override
    public void onResume()
    {
        super.onResume();        
    }
    
    private void populateLanguages()
    {    	
    	getResources();
    	// Collect the locales available on the system
        String[] supportedLanguageArray = Resources.getSystem().getAssets().getLocales();        
        
        Set<String> supportedLanguages = new HashSet<String>(Arrays.asList(supportedLanguageArray));
        
        // English is matched on the bare tag "en", while every other language needs its "-IN" tag,
        // so a device that lists only "gu" would not offer the Gujarati row.
        if(supportedLanguages.contains(codeEnglish))
        	languageNames.put("English", codeEnglish);
       
        if(supportedLanguages.contains("gu-IN"))
        	languageNames.put("ગુજરાતી", codeGujarati);
       
        if(supportedLanguages.contains("mr-IN"))
        	languageNames.put("मराठी", codeMarathi);

        if(supportedLanguages.contains("hi-IN"))
        	languageNames.put("हिंदी", codeHindi);

        if(supportedLanguages.contains("te-IN"))
        	languageNames.put("తెలుగు", codeTelugu);
        
        if(supportedLanguages.contains("bn-IN"))
        	languageNames.put("বাংলা", codeBengali);
        
        if(supportedLanguages.contains("ta-IN"))
        	languageNames.put("தமிழ்", codeTamil);
        
        if(supportedLanguages.contains("pa-IN"))
        	languageNames.put("ਪੰਜਾਬੀ", codePunjabi);        
        
        if(supportedLanguages.contains("or-IN"))
        	languageNames.put("ଓଡିଆ", codeOriya);
        
        if(supportedLanguages.contains("ml-IN"))
        	languageNames.put("മലയാളം", codeMalayalam);
        if(supportedLanguages.contains("kn-IN"))
        	languageNames.put("ಕನ್ನಡ", codeKannada);
        if(supportedLanguages.contains("as-IN"))
        	languageNames.put("\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be", codeAssamese);
        if(supportedLanguages.contains("ur-IN"))
        	languageNames.put("\u200e \u0627\u0631\u062f\u0648\u200e", codeUrdu);
        
        // Get the currently selected language
        String currentLanguage = listener.getCurrentLanguage();
                
        List<String> languages = new ArrayList<>(languageNames.keySet());
        
        // Look up the display name for the current language code
        String metaLanguage = LocaleUtils.getKeyByValue(languageNames, currentLanguage);
        
        // If the reverse lookup finds no display name for the current code, the index stays -1 and
        // no row is checked.
        int selectedIndex = -1;
        
        if(metaLanguage != null)
        	selectedIndex = languages.indexOf(metaLanguage);
        
        // The adapter gets the key list in the same order used for indexOf above, so selectedIndex
        // points at the right row.
        setListAdapter(new LanguageAdapter(getActivity(), R.layout.list_item, languages, selectedIndex));

    }
    
}
