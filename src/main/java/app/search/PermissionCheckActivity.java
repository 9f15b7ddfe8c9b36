/*
 * A transparent activity that requests the permissions EdgeToEdgeHelper checks and closes itself
 * with no animation. It closes at once if they are already held, or else as soon as the request
 * with code 12345 returns.
 */
package app.search;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class PermissionCheckActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_landing);

        // Transparent so only the system permission dialog appears over what was behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if(EdgeToEdgeHelper.hasPermissions(this)){
            exitActivity();
        }else{
            EdgeToEdgeHelper.requestPermissions(this);
        }

    }

    private void exitActivity(){
        finish();
        // Zero animation ids suppress the exit transition; the call has to follow finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes leave the activity open; for this code it exits whether
        // or not anything was granted.
        if (requestCode != 12345) {
            return;
        }
        for (int result : grantResults) {

        }
        exitActivity();
    }
}
