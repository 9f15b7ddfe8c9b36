/*
 * Shows a quick-settings panel of toggles (hotspot, option, mode, expand), a do-not-disturb
 * selector and a language button, drawing their state from a QuickSettingsCallback and sending
 * toggle changes back through it. The lifecycle sets things up in order: onAttach creates the
 * callback, onCreateView inflates the layout and records the parent id in the static containerId,
 * onStart finds the views, wires click and touch listeners and registers a broadcast receiver, and
 * onResume redraws each control from the callback. Network, ringer, location and bluetooth
 * broadcasts redraw the matching control until onStop unregisters the receiver. The DND and
 * language buttons swap another fragment into containerId on the back stack, or on API 23+ may
 * first open a system permission screen; onDetach commits pending callback changes.
 */
package app.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Extends the framework android.app.Fragment, so it lives in an Activity's framework
 * FragmentManager, which is also the manager used for the detach/attach and replace transactions
 * below.
 */
public class QuickSettingsFragment extends Fragment {

    /**
     * Id of the parent view last passed to onCreateView, shared by every instance because it is
     * static. It stays -1 until a view has been created, so onStart, onResume, onStop and
     * onConfigurationChanged use -1 to mean no panel exists yet. It is also the container that the
     * DND and language buttons replace with their fragments.
     */
    public static int containerId;
    /**
     * Set to true only by checkCallbackAttached when callback is null; nothing in this class sets
     * it back to false.
     */
    public static boolean callbackMissing;

    static {
        callbackMissing = false;
        containerId = -1;
    }

    /**
     * Holds all toggle state for the panel, since the fragment keeps none of its own: each update
     * method asks it for the current value and redraws. It is created in onAttach, which runs
     * before onCreateView, so the refresh there can already query it.
     */
    QuickSettingsCallback callback;
    /**
     * Language codes compared by updateLanguageButton against callback.getLanguage(); each code
     * selects one flag icon and one label.
     */
    private final String assameseCode = "as";
    private final String bengaliCode = "bn";
    private final String englishCode = "en";
    private final String gujaratiCode = "gu";
    private final String hindiCode = "hi";
    private final String kannadaCode = "kn";
    private final String malayalamCode = "ml";
    private final String marathiCode = "mr";
    private final String oriyaCode = "or";
    private final String punjabiCode = "pa";
    private final String tamilCode = "ta";
    private final String teluguCode = "te";
    private final String urduCode = "ur";
    /**
     * Each action string is used twice, once in registerReceivers to build the filter and once in
     * stateReceiver to pick a branch, so renaming one changes both what is received and how it is
     * handled.
     */
    private final String wifiStateAction = "android.net.wifi.WIFI_STATE_CHANGED";
    private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String connStateAction = "android.net.conn.STATE_CHANGE";
    private final String ringerModeAction = "android.media.RINGER_MODE_CHANGED";
    private final String providersAction = "android.location.PROVIDERS_CHANGED";
    private final String bluetoothStateAction = "android.bluetooth.adapter.action.STATE_CHANGED";
    /**
     * Custom action that is registered and has a branch in the receiver, but that branch does
     * nothing.
     */
    private final String homePageStateAction = "action.launcher.homepagestate";
    private Button dndButton;
    private Button firstButton;
    private ImageView hotspotIcon;
    private Button hotspotButton;
    private Button secondButton;
    private Button languageButton;
    private ImageView modeIcon;
    private ImageView optionIcon;
    private ImageView expandIcon;
    private Button expandButton;
    /**
     * Turns system broadcasts into redraws of single controls, so the panel follows changes made
     * outside it. It is registered in onStart and unregistered in onStop, and the same receiver
     * object is reused for the fragment's whole life.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // Counts bluetooth broadcasts between redraws. Trace: the first broadcast moves 0 to 1
        // with no redraw, and the second runs updateExpandState and resets to 0. The count lives
        // in the reused receiver object, so a half-finished pair carries over a stop and start.
        private int toggleCount = 0;

        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored. Registered actions that match no branch,
            // such as airplane-mode changes, also fall through without a redraw.
            if (null != action) {
                // CONNECTIVITY_CHANGE already matches this branch, so the next branch runs only
                // for WIFI_STATE_CHANGED. Because of that, a connectivity change also refreshes
                // the hotspot row here.
                if (connStateAction.equalsIgnoreCase(action) ||
                        action.equalsIgnoreCase(connectivityAction)) {
                    updateOptionIcon();
                    if (connectivityAction.equalsIgnoreCase(action)) {
                        updateHotspotState();
                    }
                } else if (wifiStateAction.equals(action) ||
                        connectivityAction.equals(action)) {
                    updateHotspotState();
                } else if (ringerModeAction.equals(action)) {
                    updateDndState();

                } else if (providersAction.equals(action)) {
                    // Location provider changes redraw the mode icon from
                    // callback.isAlternateMode().
                    updateModeIcon();

                } else if (homePageStateAction.equals(action)) {
                } else if (bluetoothStateAction.equals(action)) {
                    // Only every second bluetooth state change refreshes the icons
                    if (toggleCount == 0) {
                        toggleCount ++;

                    } else {
                        updateExpandState();
                        toggleCount = 0;
                    }
                }
            }
        }
    };

    /**
     * Returns null when there is no parent, leaving containerId unchanged, so the -1 guards in the
     * later lifecycle methods still skip all setup.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        if(parent == null) {
            return null;
        }

        // Recorded before inflation so that the replace transactions in initDndButton and
        // initLanguageButton target the same container this panel sits in.
        containerId = parent.getId();
        View v = inflater.inflate(R.layout.cps_dialog, parent, false);

        View container = ((RelativeLayout) v).findViewById(R.id.main_container);
        // Touches that reach the container itself are consumed by returning true, so they do not
        // fall through to whatever lies beneath the panel.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("FRAGMENT", "onTouch onCreateView()");
                event.getAction();
                return true;
            }
        });

        // The view fields are assigned by the init methods in onStart, which runs after this, so
        // any exception from this first refresh is printed and swallowed and the inflated view is
        // still returned. onResume repeats the same refresh afterwards.
        try {
            updateHotspotState();
            updateOptionIcon();
            updateModeIcon();
            updateExpandState();

            if (Build.VERSION.SDK_INT >= 23) {
            }
            updateDndState();
            updateLanguageButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Creates the callback from the host activity and hands it this fragment through
     * attachFragment, so the callback can reach the fragment later, for example to call
     * refreshViews.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("QuickSettingsFragment", "onAttach");

        try {
            // A ClassCastException from building QuickSettings is rethrown with the activity's
            // name in the message rather than being swallowed.
            this.callback = new QuickSettings(activity);
            this.callback.attachFragment(this);

            Log.i("QuickSettingsFragment", "mCallback: " + this.callback);

            return;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
        }
    }

    /**
     * Views are found with getActivity().findViewById, which needs the fragment's view to be in
     * the activity's hierarchy; by onStart it has been added. When containerId is -1 no view
     * exists, so both setup and receiver registration are skipped.
     */
    public void onStart() {
        super.onStart();

        Log.i("QuickSettingsFragment", "fragment onStart");

        if (containerId == -1) {
            return;
        }

        // Each init method stores its view in a field that the update methods read, so these must
        // run before any broadcast can reach stateReceiver. That is why registerReceivers comes
        // last.
        initFirstButton();
        initHotspotToggle();
        initOptionToggle();
        initModeToggle();
        initExpandToggle();
        initDndButton();
        initSecondButton();

        initLanguageButton();

        registerReceivers();
    }

    /**
     * Redraws every control from the callback on demand, for example after the callback's state
     * changes.
     */
    public void refreshViews() {
        // hotspotIcon is set only by initHotspotToggle in onStart, so a null value means the views
        // have not been found yet and the update methods would have nothing to draw on.
        if (this.hotspotIcon == null) {
            return;
        }

        updateHotspotState();
        updateOptionIcon();
        updateModeIcon();
        updateExpandState();

        if (Build.VERSION.SDK_INT >= 23) {
        }
        updateDndState();
        updateLanguageButton();
    }

    /**
     * Like refreshViews, this also refreshes the expand state. That row is otherwise updated from
     * its own click and every second bluetooth broadcast.
     */
    public void onResume() {
        super.onResume();

        // Skipped when no view was created, because the update methods need the views found in
        // onStart.
        if (containerId == -1) {
            return;
        }

        updateHotspotState();
        updateOptionIcon();
        updateModeIcon();
        updateExpandState();
        if (Build.VERSION.SDK_INT >= 23) {
        }
        updateDndState();

        updateLanguageButton();
    }

    /**
     * Pending changes held by the callback are written out when the fragment leaves its activity;
     * hasChanged prevents a commit when nothing was toggled.
     */
    public void onDetach() {
        Log.d("qs", "onDetach(): ");
        super.onDetach();
        if (this.callback.hasChanged()) {
            this.callback.commitChange();
        }
    }

    /**
     * Only acts after onCreateView has recorded a container, since a panel must exist before it
     * can be rebuilt.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (containerId == -1) {
            return;
        }

        // Detaching destroys the fragment's view and attaching builds it again through
        // onCreateView, onStart and onResume. Layout and resources are therefore reloaded for the
        // new configuration, such as a changed layout direction. This is done only while resumed,
        // so a stopped fragment is not rebuilt.
        if (isResumed()) {
            getActivity().getFragmentManager().beginTransaction().detach(this).commit();
            getActivity().getFragmentManager().beginTransaction().attach(this).commit();
        }
    }

    /**
     * Mirrors onStart: both return early when containerId is -1, so the receiver is unregistered
     * only when it was registered.
     */
    public void onStop() {
        super.onStop();

        if (containerId == -1) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 23) {
        } else {
        }
        // Undoes registerReceivers. If it were left out, broadcasts would keep calling update
        // methods on views of a stopped fragment.
        getActivity().unregisterReceiver(this.stateReceiver);
    }

    /**
     * The back_button view is wired to the callback's onFirstButtonClick.
     */
    private void initSecondButton() {
        this.secondButton = (Button) getActivity().findViewById(R.id.back_button);
        this.secondButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QuickSettingsFragment.this.callback.onFirstButtonClick();
            }
        });
    }

    /**
     * The action_ok view is wired to the callback's onSecondButtonClick.
     */
    private void initFirstButton() {
        this.firstButton = (Button) getActivity().findViewById(R.id.action_ok);
        this.firstButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QuickSettingsFragment.this.callback.onSecondButtonClick();
            }
        });
    }

    /**
     * The hotspot row has two views: the icon flips the hotspot on and off, and the button below
     * it, shown only while the hotspot is on, passes taps to the callback.
     */
    private void initHotspotToggle() {
        this.hotspotIcon = (ImageView) getActivity().findViewById(R.id.hotspot_button_icon);
        this.hotspotButton = (Button) getActivity().findViewById(R.id.hotspot_button);
        // Loaded once per onStart and reused by every click that shows the button.
        final Animation slideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down);

        this.hotspotIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The click reads the current state from the callback and writes the opposite
                // value. The icon and button visibility are then set directly rather than by
                // calling updateHotspotState, so the button's name text and background keep
                // whatever the last refresh set.
                if (QuickSettingsFragment.this.callback.isHotspotEnabled()) {
                    QuickSettingsFragment.this.callback.setHotspotEnabled(false);
                    QuickSettingsFragment.this.hotspotIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_hotspot_off, null));
                    QuickSettingsFragment.this.hotspotButton.setVisibility(View.GONE);
                } else {
                    QuickSettingsFragment.this.callback.setHotspotEnabled(true);
                    QuickSettingsFragment.this.hotspotIcon.
                            setImageDrawable(getResources().getDrawable(R.drawable.ic_hotspot_on, null));
                    QuickSettingsFragment.this.hotspotButton.setVisibility(View.VISIBLE);
                    QuickSettingsFragment.this.hotspotButton.startAnimation(slideDown);
                }
            }
        });
        // Returning true consumes every event of the gesture (down, move, up). onHotspotTouch is
        // called only on the up event, so once per tap.
        this.hotspotButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    QuickSettingsFragment.this.callback.onHotspotTouch();
                }
                return true;
            }
        });
    }

    /**
     * A click flips the option only when the callback reports it as available; otherwise the icon
     * is forced to off and no setter is called.
     */
    private void initOptionToggle() {
        this.optionIcon = (ImageView) getActivity().findViewById(R.id.option_button_icon);

        this.optionIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Drawable drawable;
                // Example: available and enabled gives the off icon and setOptionEnabled(false);
                // available and disabled gives the on icon and setOptionEnabled(true).
                if (QuickSettingsFragment.this.callback.isOptionAvailable()) {
                    if (QuickSettingsFragment.this.callback.isOptionEnabled()) {
                        drawable = getResources().getDrawable(R.drawable.ic_option_off, null);
                        QuickSettingsFragment.this.optionIcon.setImageDrawable(drawable);
                        QuickSettingsFragment.this.callback.setOptionEnabled(false);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.ic_option_on, null);
                        QuickSettingsFragment.this.optionIcon.setImageDrawable(drawable);
                        QuickSettingsFragment.this.callback.setOptionEnabled(true);
                    }
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_option_off, null);
                    QuickSettingsFragment.this.optionIcon.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * A click switches between the two modes the fragment uses: from alternate mode it calls
     * setMode(0) and shows the mic icon, and otherwise it calls setMode(2) and shows the
     * speech-disabled icon. updateModeIcon draws the same icon for each state.
     */
    private void initModeToggle() {
        this.modeIcon = (ImageView) getActivity().findViewById(R.id.mode_button_icon);
        this.modeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Drawable drawable;
                if (QuickSettingsFragment.this.callback.isAlternateMode()) {
                    QuickSettingsFragment.this.callback.setMode(0);
                    drawable = getResources().getDrawable(R.drawable.ic_mic, null);
                    QuickSettingsFragment.this.modeIcon.setImageDrawable(drawable);
                } else {
                    QuickSettingsFragment.this.callback.setMode(2);
                    drawable = getResources().getDrawable(R.drawable.ic_speech_disabled, null);
                    QuickSettingsFragment.this.modeIcon.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * Works like the hotspot row: the icon toggles the expanded state through the callback, and
     * the button is visible only while expanded.
     */
    private void initExpandToggle() {
        this.expandIcon = (ImageView) getActivity().findViewById(R.id.expand_button_icon);
        this.expandButton = (Button) getActivity().findViewById(R.id.expand_button);
        final Animation slideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_down);

        this.expandIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (QuickSettingsFragment.this.callback.isExpanded()) {
                    QuickSettingsFragment.this.callback.setExpanded(false);
                    QuickSettingsFragment.this.expandIcon.
                            setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_off, null));
                    QuickSettingsFragment.this.expandButton.setVisibility(View.GONE);
                } else {
                    QuickSettingsFragment.this.callback.setExpanded(true);
                    QuickSettingsFragment.this.expandIcon.
                            setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_on, null));
                    QuickSettingsFragment.this.expandButton.setVisibility(View.VISIBLE);
                    QuickSettingsFragment.this.expandButton.startAnimation(slideDown);
                }
            }
        });
        // As with the hotspot button, every touch event is consumed and the up event calls onExpandTouch.
        this.expandButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    QuickSettingsFragment.this.callback.onExpandTouch();
                }
                return true;
            }
        });
    }

    /**
     * This opens OptionFragment only on API 23+ with notification policy access granted. Without
     * access, openNotificationPolicySettings returns early below API 23, so on older versions a
     * click does nothing.
     */
    private void initDndButton() {
        // On API 23+ with access granted the DND options open; otherwise the click goes to
        // openNotificationPolicySettings.
        this.dndButton = (Button) getActivity().findViewById(R.id.dnd_button);
        this.dndButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isMarshmallowOrLater() && isNotificationPolicyGranted()) {
                    OptionFragment fragment = new OptionFragment();
                    // The panel inside containerId is replaced and the transaction is put on the
                    // back stack, so pressing back brings the quick-settings panel back.
                    getActivity().getFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
                } else {
                    openNotificationPolicySettings();
                }
            }
        });
    }

    /**
     * Sends the user to the system screen where notification-policy access is granted to apps.
     */
    private void openNotificationPolicySettings() {
        // Returns before isNotificationPolicyGranted is reached on API levels below 23, because
        // the || stops at the first true check.
        if (Build.VERSION.SDK_INT < 23 || isNotificationPolicyGranted()) {
            return;
        }

        // Started through the fragment's context without a result, so the grant is only noticed
        // when the user presses the DND button again.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        getContext().startActivity(intent);
    }

    /**
     * TargetApi only silences lint and does not guard the call. Every caller must check the
     * version first: initDndButton checks isMarshmallowOrLater, and openNotificationPolicySettings
     * requires API 23.
     */
    @TargetApi(23)
    private boolean isNotificationPolicyGranted() {
        // Asks NotificationManager whether this app may change do-not-disturb settings.
        NotificationManager notificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        return notificationManager.isNotificationPolicyAccessGranted();
    }

    /**
     * On API 23+ the language list is opened only once the app may write system settings; below
     * API 23 it always opens.
     */
    private void initLanguageButton() {
        this.languageButton = (Button) getActivity().findViewById(R.id.language_button);
        this.languageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isMarshmallowOrLater is checked first, so Settings.System.canWrite, an API 23
                // method, is never called on older versions.
                if (isMarshmallowOrLater() && !Settings.System.canWrite(getContext())) {
                    requestWriteSettings();
                } else {
                    // Replaces the panel in containerId and adds the change to the back stack,
                    // like the DND button.
                    LanguageListFragment fragment = new LanguageListFragment();
                    getActivity().getFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
                }
            }
        });
    }

    /**
     * Repeats the version and permission checks so that calling it directly has no effect when
     * nothing needs requesting.
     */
    private void requestWriteSettings() {
        if (!isMarshmallowOrLater() || Settings.System.canWrite(getContext())) {
            return;
        }

        // The package: URI makes the settings screen open on this app's own write-settings
        // permission page.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + getContext().getPackageName()));
        // Request code 200 identifies this request when the result is delivered back to the
        // fragment.
        startActivityForResult(intent, 200);
    }

    /**
     * While the hotspot is on, the button shows the hotspot name and the look depends on whether a
     * name exists; while it is off, the button is hidden and only the icon changes.
     */
    private void updateHotspotState() {
        if (this.callback.isHotspotEnabled()) {
            this.hotspotIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hotspot_on, null));
            this.hotspotButton.setVisibility(View.VISIBLE);
            // The name is used with equals below, so getHotspotName must not return null.
            String name = this.callback.getHotspotName();
            Drawable hotspotButtonBg;
            Drawable rightIcon;

            // An empty name gets the no-name background, a chevron, the unclickable text color and
            // a placeholder string. A name such as "Home" gets the normal background, an arrow,
            // the normal color and the name as its text.
            if (name.equals("")) {
                hotspotButtonBg = getResources().getDrawable(R.drawable.hotspot_button_noname_bg, null);
                rightIcon = getResources().getDrawable(R.drawable.ic_chevron_right, null);
                this.hotspotButton.setBackground(hotspotButtonBg);

                // setCompoundDrawablesWithIntrinsicBounds takes absolute left and right positions,
                // so under a right-to-left layout the arrow is put on the left to stay at the end
                // of the text.
                if( getResources().getConfiguration().getLayoutDirection() ==  View.LAYOUT_DIRECTION_RTL) {
                    this.hotspotButton.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
                } else {
                    this.hotspotButton.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
                }

                this.hotspotButton.setTextColor(getResources().getColor(R.color.qs_web_text_unclickable));
                this.hotspotButton.setText(getString(R.string.hotspot_no_name));

            } else {
                hotspotButtonBg = getResources().getDrawable(R.drawable.hotspot_button_bg, null);
                rightIcon = getResources().getDrawable(R.drawable.ic_right_arrow, null);
                this.hotspotButton.setBackground(hotspotButtonBg);

                if( getResources().getConfiguration().getLayoutDirection() ==  View.LAYOUT_DIRECTION_RTL) {
                    this.hotspotButton.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null);
                } else {
                    this.hotspotButton.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
                }
                this.hotspotButton.setTextColor(getResources().getColor(R.color.qs_web_text));
                this.hotspotButton.setText(name);
            }
        } else {
            this.hotspotIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hotspot_off, null));
            this.hotspotButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the icon changes; whether the option is available is not checked here, unlike in the
     * click handler.
     */
    private void updateOptionIcon() {
        Drawable drawable;
        if (this.callback.isOptionEnabled()) {
            drawable = getResources().getDrawable(R.drawable.ic_option_on, null);
            this.optionIcon.setImageDrawable(drawable);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_option_off, null);
            this.optionIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Uses the same icon for each state as the click handler in initModeToggle, so a broadcast
     * redraw and a click always agree.
     */
    private void updateModeIcon() {
        Drawable voiceSearchTurnedOn = null;

        if (this.callback.isAlternateMode()) {
            voiceSearchTurnedOn = getResources().getDrawable(R.drawable.ic_speech_disabled, null);
            this.modeIcon.setImageDrawable(voiceSearchTurnedOn);
        } else {
            voiceSearchTurnedOn = getResources().getDrawable(R.drawable.ic_mic, null);
            this.modeIcon.setImageDrawable(voiceSearchTurnedOn);
        }
    }

    /**
     * Sets both the icon and the button's visibility, without the slide-down animation used on
     * click.
     */
    private void updateExpandState() {
        if (this.callback.isExpanded()) {
            this.expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_on, null));
            this.expandButton.setVisibility(View.VISIBLE);
        } else {
            this.expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_off, null));
            this.expandButton.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the DND button from the callback's current option: 0 is normal, 1 is DND off and 2 is
     * torch. Only option 2 uses the highlighted current_mode_bg background; the other two use
     * select_button_bg.
     */
    private void updateDndState() {
        Drawable icon;
        Drawable dndButtonBg;
        // Any option value other than 0, 1 or 2 returns without touching the button, so it keeps
        // its previous look.
        switch (this.callback.getCurrentOption()) {
            case 0:
                icon = getResources().getDrawable(R.drawable.ic_normal, null);
                // For button mirroring
                if( getResources().getConfiguration().getLayoutDirection() ==  View.LAYOUT_DIRECTION_RTL) {
                    // In right-to-left layouts the icon goes on the right, because the left and
                    // right arguments here are absolute, not start and end.
                    this.dndButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                } else {
                    this.dndButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
                this.dndButton.setText(getResources().getString(R.string.dnd_normal));
                dndButtonBg = getResources().getDrawable(R.drawable.select_button_bg, null);
                this.dndButton.setBackground(dndButtonBg);
                return;
            case 1:
                icon = getResources().getDrawable(R.drawable.ic_torch_disable, null);

                // For button mirroring
                if( getResources().getConfiguration().getLayoutDirection() ==  View.LAYOUT_DIRECTION_RTL) {
                    this.dndButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                } else {
                    this.dndButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
                this.dndButton.setText(getResources().getString(R.string.dnd_off));
                dndButtonBg = getResources().getDrawable(R.drawable.select_button_bg, null);
                this.dndButton.setBackground(dndButtonBg);
                return;
            case 2:
                icon = getResources().getDrawable(R.drawable.ic_torch, null);
                // For button mirroring
                if( getResources().getConfiguration().getLayoutDirection() ==  View.LAYOUT_DIRECTION_RTL) {
                    this.dndButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                } else {
                    this.dndButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
                this.dndButton.setText(getResources().getString(R.string.dnd_torch));
                dndButtonBg = getResources().getDrawable(R.drawable.current_mode_bg , null);
                this.dndButton.setBackground(dndButtonBg);
                return;
            default:
                return;
        }
    }

    /**
     * The code is matched case-insensitively, so "EN" counts as English. getLanguage must not
     * return null.
     */
    private void updateLanguageButton() {
        // Every recognised language uses the highlighted background; only the fallback branch
        // replaces it with default_mode_bg.
        Drawable languageButtonBg = getResources().getDrawable(R.drawable.current_mode_bg, null);

        // Compared with equalsIgnoreCase below, so a null language would throw.
        String language = this.callback.getLanguage();
        String currentMode;
        Drawable currentModeIcon;

        // Thirteen codes are checked in a fixed order, and the first match sets the flag icon, the
        // localized name and the background.
        if (language.equalsIgnoreCase(englishCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_en, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_english));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(gujaratiCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_gu, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_gujarati));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(marathiCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_mr, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_marathi));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(hindiCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_hi, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_hindi));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(teluguCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_te, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_telugu));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(bengaliCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_bn, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_bengali));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(tamilCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_ta, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_tamil));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(punjabiCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_pa, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_punjabi));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(oriyaCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_or, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_oriya));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(malayalamCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_ml, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_malayalam));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(kannadaCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_kn, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_kannada));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(assameseCode)) {
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_as, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setText(getResources().getString(R.string.language_assamese));
            this.languageButton.setBackground(languageButtonBg);

        } else if (language.equalsIgnoreCase(urduCode)) {
            // Urdu is the only language that places its flag on the right rather than the left.
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_ur, null);
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(null, null, currentModeIcon, null);
            this.languageButton.setText(getResources().getString(R.string.language_urdu));
            this.languageButton.setBackground(languageButtonBg);

        } else {
            // An unmatched code such as "fr" shows the English label but with the default flag and
            // the default background, so it looks different from a real "en" match.
            languageButtonBg = getResources().getDrawable(R.drawable.default_mode_bg, null);
            currentModeIcon = getResources().getDrawable(R.drawable.ic_input_flag_default, null);
            this.languageButton.setText(getResources().getString(R.string.language_english));
            this.languageButton.setCompoundDrawablesWithIntrinsicBounds(currentModeIcon, null, null, null);
            this.languageButton.setBackground(languageButtonBg);
        }
    }

    /**
     * True from API 23 (M) upward; this check guards every call to an API 23 method in this class.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Called last in onStart, after all views are found, because a broadcast arriving at once
     * redraws those views.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(wifiStateAction);
        intentFilter.addAction(connectivityAction);
        intentFilter.addAction(connStateAction);
        intentFilter.addAction(connectivityAction);
        intentFilter.addAction("connectivity");
        intentFilter.addAction(ringerModeAction);
        intentFilter.addAction(providersAction);
        intentFilter.addAction(bluetoothStateAction);
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction(homePageStateAction);

        // Registered on the fragment's context on API 23+ and on the activity below that; onStop
        // unregisters through getActivity().
        if(isMarshmallowOrLater()) {
            getContext().registerReceiver(stateReceiver, intentFilter);
        } else {
            getActivity().registerReceiver(stateReceiver, intentFilter);
        }
    }

    /**
     * Records a missing callback in the static flag instead of throwing, so other code can check
     * callbackMissing.
     */
    public void checkCallbackAttached() {
        if (this.callback == null) {
            Log.d("QuickSettingsFragment", "mCallback is null");
            callbackMissing = true;
        }
    }

    /**
     * Contract between the panel and its state holder: query methods give the values that the
     * update methods draw, setters apply toggles, and hasChanged and commitChange are used
     * together in onDetach.
     */
    public interface QuickSettingsCallback {
        void attachFragment(QuickSettingsFragment fragment);

        void onFirstButtonClick();

        void onSecondButtonClick();

        String getLanguage();

        int getCurrentOption();

        String getHotspotName();

        /**
         * This fragment passes only 0 or 2, depending on isAlternateMode.
         */
        void setMode(int mode);

        void setExpanded(boolean expanded);

        void onExpandTouch();

        boolean hasChanged();

        void commitChange();

        boolean isAlternateMode();

        boolean isHotspotEnabled();

        boolean isExpanded();

        /**
         * The boolean result is ignored by this fragment, which redraws the icon the same way
         * whatever it returns.
         */
        boolean setHotspotEnabled(boolean enabled);

        void onHotspotTouch();

        /**
         * As with setHotspotEnabled, the returned boolean is not read here.
         */
        boolean setOptionEnabled(boolean enabled);

        boolean isOptionEnabled();

        boolean isOptionAvailable();

    }
}
