/*
 * Shows a splash layout with the app's version name, then opens MainActivity after 2000 ms and
 * finishes itself so Back does not return here.
 */
package com.renrenor.player.music.android.musixdc;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class SplashScreen_Activity extends AppCompatActivity {

    TextView app_version;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; onDestroy clears every pending callback on it.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        app_version = findViewById(R.id.app_version);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                /**
                 * Open MainActivity after 2000 ms
                 * */
                Intent i = new Intent(getApplicationContext(),MainActivity.class);

                startActivity(i);

                finish();
            }
        }, 2000);

        try {
            // Reads this package's own info; the NameNotFoundException branch only logs, leaving
            // the version text as the layout set it.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            app_version.setText("App version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay cancels opening MainActivity.
        handler.removeCallbacksAndMessages(null);
    }
}
