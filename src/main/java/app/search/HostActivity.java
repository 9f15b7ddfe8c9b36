package app.search;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HostActivity extends AppCompatActivity {

    static Context appContext;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the application context in a static field.
        appContext = getApplicationContext();
    }
}
