/*
 * Shows an about screen: onStart builds a version line from the build model and OS release, then
 * wires each link view to its action, and onResume installs an image-style custom action bar. Two
 * links replace the launcher's content frame with another fragment and add a back stack entry, so
 * Back returns here. The other links fire implicit intents for the device information settings
 * page, fixed web pages and an email chooser. Every view is found through
 * getActivity().findViewById, so the inflated about_screen must already be attached to the
 * activity when onStart runs.
 */
package app.search;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment
{
	
	/**
	 * These references are looked up again on every onStart, so they always point into the current
	 * view hierarchy rather than one kept from an earlier start.
	 */
	TextView versionView;
	TextView termsView;
	TextView deviceInfoView;
	TextView websiteView;
	TextView ttsAppView;
	Button facebookButton;
	Button twitterButton;
	Button linkedInButton;
	Button emailButton;
	
	/**
	 * Package name checked through the package manager only to decide whether the text-to-speech
	 * row stays visible.
	 */
	private final String ttsPackage = "com.indus.texttospeech";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; passing true would try to add it twice.
		View rootView = inflater.inflate(R.layout.about_screen, container, false);    	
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
    public void onStart(){
    	// Setup runs here rather than in onCreateView because each lookup goes through the
    	// activity, which can only find these views once the fragment's view is attached; each
    	// start sets new listeners in place of the old ones.
    	super.onStart();
    	
    	// display version
    	showVersion();
    	
    	// setup terms and conditions link
    	setupTermsLink();
    	
    	// setup device info link
    	setupDeviceInfoLink();
    	
    	// setup TTS link
    	setupTtsLink();
    	
    	// setup website link
    	setupWebsiteLink();
    	
    	// setup social links
    	setupFacebookLink();
    	setupTwitterLink();
    	setupLinkedInLink();
    	setupEmailLink();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();        
        // The bar is set on every resume, so coming back from a fragment that swapped the custom
        // view brings the image bar back.
        setupActionBar();
    }
    
    private void setupActionBar()
    {
    	ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

    	// getSupportActionBar returns null when the activity's theme has no action bar; in that
    	// case all action bar setup is skipped.
    	if(actionBar != null)
        {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            
            // Inflated with a null parent because setCustomView gives the view its own action bar
            // layout parameters.
            View customActionBar = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.imageview_actionbar, null);
            
            actionBar.setCustomView(customActionBar);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }
   
    private void showVersion()
    {
    	// Example: a version string "Version", model "X1", platform string "Android" and release
    	// "12" give the text "Version X1 | Android 12".
    	String version = getResources().getString(R.string.version) + " " + Build.MODEL + " | " + getResources().getString(R.string.platform) + " " + Build.VERSION.RELEASE;
    	
    	versionView = (TextView) getActivity().findViewById(R.id.version);
    	versionView.setText(version);
    }
    
    private void setupTermsLink()
    {
    	termsView = (TextView) getActivity().findViewById(R.id.terms_and_conditions);
    	
    	termsView.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    		    
    			// A new fragment is made on each click; addToBackStack(null) lets Back undo the
    			// replace and show this screen again in the same frame.
    			Fragment fragment = new TermsFragment();
    			
    			getActivity().getSupportFragmentManager().beginTransaction()
    			.replace(R.id.content_frame_launcher_screen, fragment)
    			.addToBackStack(null)
    			.commit();
    		}
    	});
    }
    
    private void setupDeviceInfoLink()
    {
    	deviceInfoView = (TextView) getActivity().findViewById(R.id.view_device_info);
    	
    	deviceInfoView.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Opens the system's device information settings page; startActivity throws
    			// ActivityNotFoundException if no activity handles this action.
    			Intent deviceInfoIntent = new Intent(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS);
    			startActivity(deviceInfoIntent);
    		}
    	});
    } 
    
    private void setupTtsLink()
    {
    	
    	ttsAppView = (TextView) getActivity().findViewById(R.id.tts_app_home);
    	// getApplicationInfo is used only to test whether the package exists;
    	// NameNotFoundException means it is not installed.
    	try {
            getActivity().getApplicationContext().getPackageManager().getApplicationInfo(ttsPackage, 0);
    	} catch (PackageManager.NameNotFoundException e) {
	    	// A GONE view takes no taps, so the listener set below can only fire when the package
	    	// was found.
	    	ttsAppView.setVisibility(View.GONE);
	    }
    	ttsAppView.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    		    
    			// A tap shows ContentFragment inside this app's content frame; it does not launch
    			// the installed package.
    			Fragment fragment = new ContentFragment();
    			
    			getActivity().getSupportFragmentManager().beginTransaction()
    			.replace(R.id.content_frame_launcher_screen, fragment)
    			.addToBackStack(null)
    			.commit();
    		}
    	});
    }
    
    private void setupWebsiteLink()
    {
    	websiteView = (TextView) getActivity().findViewById(R.id.launch_website);
    	
    	websiteView.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			// ACTION_VIEW with a web URI lets the system choose which installed app opens the
    			// page.
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse("http://www.examplecorp.example"));
    			getActivity().startActivity(intent);
    		}
    	});
    }
    
    private void setupFacebookLink()
    {    	
    	facebookButton = (Button) getActivity().findViewById(R.id.facebook_button);
    	facebookButton.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Each social button builds the same kind of ACTION_VIEW intent for a fixed
    			// profile URI, so an app registered for that host may open it instead of a
    			// browser.
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse("https://www.facebook.com/examplecorp"));
           	 	getActivity().startActivity(intent);
    		}
    	});
    }
    
    private void setupTwitterLink()
    {
    	twitterButton = (Button) getActivity().findViewById(R.id.twitter_button);
    	twitterButton.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://mobile.twitter.com/examplecorp"));
				getActivity().startActivity(intent);
    		}
    	});	
    }
    
    private void setupLinkedInLink()
    {
    	// linked in profile link
    	linkedInButton = (Button) getActivity().findViewById(R.id.linkedin_button);
    	linkedInButton.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse("https://www.linkedin.com/company/examplecorp"));
           	 	getActivity().startActivity(intent);
    		}
    	});	
    }
 
    private void setupEmailLink()
    {
   	 // Open contact email link
    	emailButton = (Button) getActivity().findViewById(R.id.email_button);
    	emailButton.setOnClickListener(new OnClickListener() {
    		
    		// ACTION_SENDTO with a mailto URI matches only apps that accept mailto links;
    		// createChooser shows the picker on every tap instead of going to a default app.
    		@Override
    		public void onClick(View v) {
    	    	// Starts an email to the contact address
    	            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
    	            "mailto", "info@examplecorp.example", null));
    	        // Present user the choice of available email clients
    	        getActivity().startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email_chooser_text)));
    		}
    	});	
    }
    
}
