package app.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.selberio.searchdemo.search.model.VideoItem;

import java.util.List;

/**
 * Plays the video results it is given (extra "videos"), from "currentPos" on, in the embedded
 * YouTube player: the chosen video first, the ones after it as the playlist that follows.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        List<VideoItem> videos = getIntent().getParcelableArrayListExtra("videos");
        int currentPos = getIntent().getIntExtra("currentPos", 0);
        if (videos == null || currentPos < 0 || currentPos >= videos.size()) {
            finish();
            return;
        }
        setTitle(videos.get(currentPos).getVideoTitle());
        StringBuilder playlist = new StringBuilder();
        for (int i = currentPos + 1; i < videos.size(); i++) {
            playlist.append(playlist.length() > 0 ? "," : "").append(videos.get(i).getVideoId());
        }
        WebView player = findViewById(R.id.video_player);
        player.getSettings().setJavaScriptEnabled(true);
        player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        player.setWebChromeClient(new WebChromeClient());
        player.loadUrl("https://www.youtube.com/embed/" + videos.get(currentPos).getVideoId()
                + "?autoplay=1&playlist=" + playlist);
    }
}
