/*
 * Shows the content_screen layout and, while it is resumed, puts a text-style custom view in the
 * action bar, then puts the image-style bar back when the fragment is destroyed. onActivityCreated
 * sets the window to draw an opaque status bar background.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class ContentFragment extends Fragment
{	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {        
        // attachToRoot is false because the fragment manager adds the view to container itself.
        View rootView = inflater.inflate(R.layout.content_screen, container, false);            
        return rootView;
    } 
   
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    Window win = getActivity().getWindow();

	    // Draw system bar backgrounds, opaque status bar
	    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    
   
    @Override
    public void onResume()
    {
        super.onResume();        
        // Set on every resume, since a fragment shown in between may have changed the custom view.
        setupActionBar();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Puts back the image-style bar, so the screen shown after this one is not left with the
    	// text bar.
    	resetActionBar();
    }
    
    private void setupActionBar()
    {
        // There is no null check here, so this needs an activity whose theme provides an action
        // bar.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        
        View customActionBar = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.text_actionbar, null);
        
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
