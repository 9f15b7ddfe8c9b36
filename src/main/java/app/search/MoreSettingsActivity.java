package app.search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher's further settings, opened from the quick settings panel: the about screen with its
 * version, terms, device info and links, shown in the content frame the about fragments share.
 */
public class MoreSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame_launcher_screen, new AboutFragment())
                    .commit();
        }
    }
}
