/*
 * Tests that drive MainActivity under Robolectric over a temporary folder made primary storage,
 * covering both tabs, folder paging, search, now playing, the about page and two other fragments.
 * Each test first runs Device.prepare, which resets the app's static state and indexes storage,
 * and then starts the activity. The tests find each tab's open folder page by the last tag in
 * MainActivity.tagslist (Internal) or tagslist2 (External), so the order of those lists matters.
 * The CardVolume shadow decides whether a memory card exists, and each test sets it up before the
 * activity starts.
 */
package com.renrenor.player.music.android.musixdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import device.mediastore.MediaStoreProvider;

/**
 * Browsing both tabs, search, now playing, about and the spare fragments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardVolume.class)
public class BrowseTest {
    /**
     * Gives each test a fresh tree, removed afterwards, so files one test deletes or moves never
     * reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * The primary storage root that Device.prepare installs. Music holds audio; Empty and
     * notes.txt hold none.
     */
    private File root;

    /**
     * Builds the tree before each test, before any activity exists, so the first media-store index
     * already includes it.
     */
    @Before
    public void storage() throws Exception {
        // CardVolume keeps its card in a static field, so a card one test inserted would outlive
        // it. Tests that need a card insert it after this.
        CardVolume.remove();
        root = storage.newFolder("internal");
        Device.wav(new File(root, "Music/one.wav"));
        Device.wav(new File(root, "Music/Rock/two.wav"));
        // Neither Empty nor notes.txt has indexed audio under it, so Internalfrag's
        // getAudioFileCount returns 0 for both and leaves them out. That is why Music is the only
        // root row.
        new File(root, "Empty").mkdirs();
        new File(root, "notes.txt").createNewFile();
    }

    @Test
    public void internalTabBrowsesFoldersAndBackGoesUpThenCloses() throws Exception {
        // Permissions are granted, so the activity builds its tabs instead of closing.
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        // Fragment 0 is taken to be the Internal tab.
        Internalfrag internal = (Internalfrag) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Arrays.asList("Music"), Device.rows(Device.list(internal)));

        // Music is a directory and the view is new, so Internalfrag.dofragchnage ran once and
        // recorded one tag.
        assertEquals(1, MainActivity.tagslist.size());
        assertEquals("..Music", Device.path(Device.top(main, MainActivity.tagslist)));
        // Sets are used because the order in which the folder is listed is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("one.wav", "Rock")),
                new HashSet<>(Device.rows(Device.list(Device.top(main, MainActivity.tagslist)))));

        // Device.tap sleeps 2 ms first, so the Rock page's millisecond tag cannot equal the Music
        // page's tag.
        Device.tap(Device.top(main, MainActivity.tagslist), "Rock");
        assertEquals("..Music/Rock", Device.path(Device.top(main, MainActivity.tagslist)));
        // The page's own back button pops only Rock. idle runs the pending transaction before the
        // path is read.
        Device.top(main, MainActivity.tagslist).getView().findViewById(R.id.returnback).performClick();
        Device.idle();
        assertEquals("..Music", Device.path(Device.top(main, MainActivity.tagslist)));

        Device.tap(Device.top(main, MainActivity.tagslist), "Rock");
        // The first Back closes Rock and the second closes Music, leaving no tag. Only a third
        // Back finishes the activity.
        main.onBackPressed();
        Device.idle();
        assertEquals("..Music", Device.path(Device.top(main, MainActivity.tagslist)));
        main.onBackPressed();
        Device.idle();
        assertTrue(MainActivity.tagslist.isEmpty());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The media store as the app meets it, keeping each cursor it hands out.
     */
    public static class CursorKeepingStore extends MediaStoreProvider {
        /**
         * Static, because Robolectric creates the provider instance itself. It is cleared before
         * each use.
         */
        static final List<Cursor> given = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Passes every query through unchanged and records the cursor, so the test can check
            // afterwards that the app closed each one.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            given.add(cursor);
            return cursor;
        }
    }

    @Test
    public void externalTabListsTheCardAndOpensItsMusicOnce() throws Exception {
        // photos has no audio, so on the card only Music should be listed.
        File card = storage.newFolder("card");
        Device.wav(new File(card, "Music/three.wav"));
        new File(card, "photos").mkdirs();
        // The card's entry follows a null slot in getExternalFilesDirs, so the tab has to step
        // over the null to find it.
        CardVolume.insertBehindEmptySlot(card);
        Device.prepare(root, true);
        CursorKeepingStore.given.clear();
        // Registered after Device.prepare, so this provider serves the "media" authority the app
        // queries.
        Robolectric.setupContentProvider(CursorKeepingStore.class, "media");
        // The controller is kept instead of calling Device.startMain, so the test can recreate the
        // activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Device.idle();
        MainActivity main = controller.get();
        Externalfrag external = (Externalfrag) main.getSupportFragmentManager().getFragments().get(1);
        // CardVolume reports the card's Android/data app folder, yet the label must show the card
        // root.
        assertEquals(card.getPath(), Device.path(external));
        assertEquals(Arrays.asList("Music"), Device.rows(Device.list(external)));
        assertEquals("..Music", Device.path(Device.top(main, MainActivity.tagslist2)));
        assertEquals(Arrays.asList("three.wav"), Device.rows(Device.list(Device.top(main, MainActivity.tagslist2))));
        // At least one query must have happened, so the loop below cannot pass with an empty list.
        assertFalse(CursorKeepingStore.given.isEmpty());
        for (Cursor cursor : CursorKeepingStore.given) {
            assertTrue(cursor.isClosed());
        }

        // Recreated, as on rotation: the manager brings back the Music pages, once each.
        controller.recreate();
        // After recreation each tab still has one tag, not two. That holds because Internalfrag
        // opens Music only when savedInstanceState is null.
        Device.idle();
        assertEquals(1, MainActivity.tagslist.size());
        assertEquals(1, MainActivity.tagslist2.size());
        // Two tabs plus one Music page for each tab.
        assertEquals(4, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void unmountedCardListsNothing() throws Exception {
        // The card root is never created, so the card volume points at a folder that does not
        // exist.
        CardVolume.insert(new File(storage.getRoot(), "card"));
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        Externalfrag external = (Externalfrag) main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(Device.rows(Device.list(external)).isEmpty());
        assertTrue(ShadowToast.showedToast("No Music Folder Found on External Memory Card"));
    }

    @Test
    public void foldersGoneFromStorageOpenEmpty() throws Exception {
        File card = storage.newFolder("card");
        Device.wav(new File(card, "Music/Live/three.wav"));
        CardVolume.insert(card);
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        // Another app removes both folders while their lists show them.
        for (File folder : new File[]{new File(root, "Music/Rock"), new File(card, "Music/Live")}) {
            // The folders are emptied and removed after their parent lists were built, so both
            // rows still show while the disk no longer has them.
            for (File song : folder.listFiles()) {
                song.delete();
            }
            folder.delete();
        }
        // The page still opens with the right path and simply lists nothing.
        Device.tap(Device.top(main, MainActivity.tagslist), "Rock");
        assertEquals("..Music/Rock", Device.path(Device.top(main, MainActivity.tagslist)));
        assertTrue(Device.rows(Device.list(Device.top(main, MainActivity.tagslist))).isEmpty());
        Device.tap(Device.top(main, MainActivity.tagslist2), "Live");
        assertEquals("..Music/Live", Device.path(Device.top(main, MainActivity.tagslist2)));
        assertTrue(Device.rows(Device.list(Device.top(main, MainActivity.tagslist2))).isEmpty());
    }

    @Test
    public void externalTabWithoutCardShowsErrorAndBackGoesToInternal() throws Exception {
        // No card: @Before removed it and this test inserts none.
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        Externalfrag external = (Externalfrag) main.getSupportFragmentManager().getFragments().get(1);
        // The error layout replaces the list.
        assertEquals(View.VISIBLE, external.getView().findViewById(R.id.lnrshowerror).getVisibility());
        assertEquals(View.GONE, external.getView().findViewById(R.id.lnrmain2xext).getVisibility());
        assertTrue(ShadowToast.showedToast("No Music Folder Found on External Memory Card"));

        TabLayout tabs = main.findViewById(R.id.tabs);
        // With External selected, Back goes back to Internal instead of closing the app.
        tabs.getTabAt(1).select();
        Device.idle();
        main.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void searchShowsFiltersAndCloses() throws Exception {
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        SearchView search = main.findViewById(R.id.search);
        MyListView results = main.findViewById(R.id.listview);
        // Search lists the entries of the open folder, here Music's one.wav and Rock, which gives
        // the count of 2.
        main.findViewById(R.id.searchbt).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getCount());

        // ListViewAdapter.filter lowercases both the query and the names, so "ROCK" matches Rock.
        // The empty query then brings all rows back.
        search.setQuery("ROCK", false);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Rock", ((Model) results.getAdapter().getItem(0)).getData());
        search.setQuery("", false);
        assertEquals(2, results.getAdapter().getCount());

        // Back first hides the search view and its list, and the activity stays open.
        main.onBackPressed();
        Device.idle();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void nowPlayingReopensTheSongsFolderWithItsCard() throws Exception {
        // Every song lasts 60 s, so one.wav is still playing when now playing is asked for.
        Device.songsLast(60000);
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        // Plays one.wav from Music, then moves into Rock and on to the External tab, away from the
        // song's page.
        Device.tap(Device.top(main, MainActivity.tagslist), "one.wav");
        Device.tap(Device.top(main, MainActivity.tagslist), "Rock");
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        Device.idle();

        // After 200 ms the Internal tab is selected again. Rock is closed, leaving Music as the
        // single page, and its playing card shows one.wav.
        main.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(1, MainActivity.tagslist.size());
        Fragment page = Device.top(main, MainActivity.tagslist);
        assertEquals("..Music", Device.path(page));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.cardplaying).getVisibility());
        assertEquals("one.wav", Listofmusicfiles.title.getText().toString());

        // Back closes the page; its time label stops with it.
        TextView elapsed = page.getView().findViewById(R.id.duaration);
        page.getView().findViewById(R.id.returnback).performClick();
        Device.idle();
        String shown = elapsed.getText().toString();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(shown, elapsed.getText().toString());
    }

    @Test
    public void nowPlayingWithNothingPlayedToasts() throws Exception {
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        // Nothing has played since Device.prepare cleared the last-played state.
        main.findViewById(R.id.fab).performClick();
        assertEquals("No Song Played .. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensInformationPage() throws Exception {
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        // Only the intent is checked; the about activity is never started.
        main.findViewById(R.id.about).performClick();
        assertEquals(InformationPageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spareFragmentsShowTheirLayouts() throws Exception {
        Device.prepare(root, true);
        MainActivity main = Device.startMain();
        // Both are shown directly, outside any browsing, so only their layouts are checked.
        new Dialogfordelete().show(main.getSupportFragmentManager(), "delete");
        Playingfrag playing = new Playingfrag();
        main.getSupportFragmentManager().beginTransaction().add(playing, "playing").commitNow();
        Device.idle();
        // Dialogfordelete exposes its buttons through static fields, which are set once the
        // dialog's view exists after idle.
        assertEquals("Delete", Dialogfordelete.okdelete.getText().toString());
        assertEquals("Cancel", Dialogfordelete.cancelbt.getText().toString());
        assertTrue(Dialogfordelete.okdelete.isShown());
        assertEquals("Now playing", ((android.widget.TextView) playing.getView()).getText().toString());
    }
}
