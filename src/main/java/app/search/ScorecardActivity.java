/*
 * A full-screen page that loads one fixed scorecard web page in a WebView with JavaScript turned
 * on; tapping the close view ends the activity.
 */
package app.search;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class ScorecardActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_ui);


        WebView myWebView = (WebView) findViewById(R.id.ui_webview);
        // Without this, the page's scripts would not run in the WebView.
        myWebView.getSettings().setJavaScriptEnabled(true);

        myWebView.loadUrl("https://api.scoreboard.example/scorecard/src/score.php");

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
