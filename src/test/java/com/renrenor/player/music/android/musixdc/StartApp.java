/*
 * Boots the app under Robolectric as a launcher would and prints the main screen. It picks or
 * builds a storage root, may insert a card through the CardVolume shadow, and hands the root to
 * Device.prepare. It then starts the splash, runs its clock and follows the activity it launched
 * into MainActivity. Finally it walks each fragment's view, printing the path label and the list
 * rows.
 */
package com.renrenor.player.music.android.musixdc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The start, not a test: runs the app from its launcher and prints what the main screen shows.
 * mvn test -Dtest=StartApp -Dmusic=DIR makes DIR the device's primary storage; without it a few
 * short WAV files are generated into a Music folder. -Dcard=DIR inserts DIR as a memory card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardVolume.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        File root;
        // An empty -Dmusic= counts as unset, so sample WAVs go into a temporary root, one in Music
        // and one in Music/Rock, which gives the list both a song and a folder.
        if (music == null || music.isEmpty()) {
            root = Files.createTempDirectory("storage").toFile();
            Device.wav(new File(root, "Music/one.wav"));
            Device.wav(new File(root, "Music/Rock/two.wav"));
        } else {
            root = new File(music).getAbsoluteFile();
        }
        String card = System.getProperty("card");
        if (card != null && !card.isEmpty()) {
            CardVolume.insert(new File(card).getAbsoluteFile());
        }
        Device.prepare(root, true);

        SplashScreen_Activity splash = Robolectric.buildActivity(SplashScreen_Activity.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.app_version)).getText());
        // Advances the main looper two seconds so that work the splash posted with a delay within
        // that span runs before its started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's own intent, so whatever that intent carries
        // reaches the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Device.idle();

        System.out.println("Title: " + ((TextView) main.findViewById(R.id.maintitletoolbar)).getText());
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            System.out.println("[" + fragment.getClass().getSimpleName() + "]");
            // A fragment with a visible lnrshowerror panel prints only that line and is skipped;
            // layouts without the panel go straight to the path and rows.
            if (view.findViewById(R.id.lnrshowerror) != null
                    && view.findViewById(R.id.lnrshowerror).getVisibility() == View.VISIBLE) {
                System.out.println("  No memory card: error panel shown");
                continue;
            }
            System.out.println("  path: " + ((TextView) view.findViewById(R.id.path)).getText());
            // The fragment layouts name their list differently, rcvmain or rcv, so whichever is
            // present is used.
            RecyclerView list = view.findViewById(view.findViewById(R.id.rcvmain) != null ? R.id.rcvmain : R.id.rcv);
            for (String row : Device.rows(list)) {
                System.out.println("  row: " + row);
            }
        }
    }
}
