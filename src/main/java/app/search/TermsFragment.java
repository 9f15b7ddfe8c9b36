/*
 * Shows the terms and conditions by reading an HTML asset into a string, converting it to styled
 * text with HtmlTagHandler and setting it on the terms TextView, or showing a fixed error message
 * if the asset cannot be read. While resumed, the action bar shows an image bar specific to this
 * screen; onDestroy puts back the standard image bar.
 */
package app.search;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.amazonaws.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class TermsFragment extends Fragment 
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// attachToRoot is false because the fragment manager adds the view to container itself.
		View rootView = inflater.inflate(R.layout.terms_and_conditions_screen, container, false);    	
        return rootView;
    } 
   
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) 
    {
	    super.onActivityCreated(savedInstanceState);
	    Window win = getActivity().getWindow();

	    // Draw system bar backgrounds, opaque status bar
	    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    
	    // set the terms and conditions text
	    TextView termsView = (TextView) getView().findViewById(R.id.terms_view);
	    
	    // getView is usable here because onActivityCreated runs after onCreateView has returned;
	    // try-with-resources closes the asset stream even if reading fails.
	    try (InputStream is = getResources().getAssets().open("termsandconditions1.html")) {
			final String termsHtml = IOUtils.toString(is);
			// HtmlTagHandler receives the tags that Html.fromHtml does not handle itself.
			Spanned bulletsHtml = Html.fromHtml(termsHtml, null, new HtmlTagHandler());    	    
			termsView.setText(bulletsHtml);
		} catch (IOException e) {
			// Only an IOException from opening or reading the asset leads here; the message text
			// is fixed and not a string resource.
			termsView.setText("Failed loading html.");
		} 
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Set on each resume so this screen's bar shows again when the fragment comes back to the
        // front.
        setupActionBar();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Puts back the imageview_actionbar layout that AboutFragment also uses.
    	resetActionBar();
    }
    
    private void setupActionBar()
    {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        
        View customActionBar = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.imageview_eula_actionbar, null);
        actionBar.setCustomView(customActionBar);
        
        actionBar.setDisplayShowCustomEnabled(true);
    }
    
    private void resetActionBar()
    {	   
    	ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        
        View customActionBar = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.imageview_actionbar, null);
        actionBar.setCustomView(customActionBar);
        
        actionBar.setDisplayShowCustomEnabled(true);
    }
    
}
