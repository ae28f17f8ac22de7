/*
 * Tests for the splash screen and for how MainActivity responds to the storage permission.
 * Device.prepare sets primary storage and, when its flag is true, grants the two storage
 * permissions before any activity starts. Each test builds its activity with Robolectric and
 * checks toasts, tabs and whether the activity is finishing.
 */
package com.renrenor.player.music.android.musixdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The splash, and the main screen's answer to the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A new empty folder for each test, which serves as primary storage.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void splashShowsVersionAndOpensMainAfterTwoSeconds() throws Exception {
        // prepare runs here too, to reset static state and grant permissions before MainActivity
        // starts later.
        Device.prepare(storage.getRoot(), true);
        SplashScreen_Activity splash = Robolectric.buildActivity(SplashScreen_Activity.class).setup().get();
        assertEquals("App version: 1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());

        // At 1900 ms nothing has started yet. At 2000 ms MainActivity starts and the splash
        // finishes, so the delay lies above 1900 ms and at most 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedPermissionGivesInternalAndExternalTabs() throws Exception {
        Device.prepare(storage.getRoot(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Exactly two tabs, Internal first, which is why other tests read fragment 0 as Internal
        // and fragment 1 as External.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Internal", tabs.getTabAt(0).getText().toString());
        assertEquals("External", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void deniedPermissionToastsAndCloses() throws Exception {
        // With false, grantPermissions is skipped, so both storage permissions stay ungranted.
        Device.prepare(storage.getRoot(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        assertTrue(main.isFinishing());
        // The activity finishes without ever building its tabs.
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
    }
}
