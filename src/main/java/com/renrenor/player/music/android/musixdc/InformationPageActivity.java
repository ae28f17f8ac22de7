package com.renrenor.player.music.android.musixdc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The about page that MainActivity's about button opens.
 */
public class InformationPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_page);
    }
}
