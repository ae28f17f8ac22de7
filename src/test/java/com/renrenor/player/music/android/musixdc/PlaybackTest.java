/*
 * Playback tests over two Music folders: a.wav, b.wav and c.wav on internal storage, and x.wav and
 * y.wav on an inserted card. Every song lasts 10 s. start opens MainActivity, which puts one Music
 * page on each tab. internal() and external() return those pages through the tabs' tag lists. The
 * tests then click rows and buttons and check the shared MediaPlayerSingleton's data source and
 * playing state. They also check the MYLABEL, REPEAT and SHUFFLE preferences and
 * MainActivity.lastplayedinternalorext. advance moves the main looper's clock so that timers and
 * song ends fire.
 */
package com.renrenor.player.music.android.musixdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ohoussein.playpause.PlayPauseView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Playback on both tabs: play, pause and seek; previous and next; repeat and shuffle; delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardVolume.class)
public class PlaybackTest {
    /**
     * Internal songs are expected to be played and saved under this fixed prefix, not under the
     * temporary folder that Device.prepare made primary storage.
     */
    private static final String INTERNAL = "/storage/emulated/0/Music/";
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * The card root. Card songs are expected under its real path plus "/Music/".
     */
    private File card;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        File root = storage.newFolder("internal");
        for (String song : new String[]{"a.wav", "b.wav", "c.wav"}) {
            Device.wav(new File(root, "Music/" + song));
        }
        card = storage.newFolder("card");
        Device.wav(new File(card, "Music/x.wav"));
        Device.wav(new File(card, "Music/y.wav"));
        // The card is inserted before prepare and startMain, so the External tab finds it when it
        // is first built.
        CardVolume.insert(card);
        // 10000 ms per song, so advance(10500) always passes the end of a song.
        Device.songsLast(10000);
        Device.prepare(root, true);
        main = Device.startMain();
    }

    /**
     * The top internal page, found by the last tag in tagslist.
     */
    private Fragment internal() {
        return Device.top(main, MainActivity.tagslist);
    }

    private Fragment external() {
        return Device.top(main, MainActivity.tagslist2);
    }

    /**
     * Runs the main-looper tasks that fall due within the given time, so position updates and song
     * completion take place.
     */
    private static void advance(int milliseconds) {
        ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(main).getString(key, null);
    }

    @Test
    public void tapPlaysPausesResumesAndSeeks() throws Exception {
        // Takes the first row in whatever order the list shows it.
        String song = Device.rows(Device.list(internal())).get(0);
        Device.tap(internal(), song);
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());
        assertEquals(DataSource.toDataSource(INTERNAL + song), Device.playing());
        assertEquals(INTERNAL + song, pref("MYLABEL"));
        assertEquals("internal", MainActivity.lastplayedinternalorext);

        advance(3000);
        View row = Device.row(internal(), song);
        assertEquals(main.getResources().getColor(R.color.playing), ((ColorDrawable) row.findViewById(R.id.lnrmain).getBackground()).getColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lnrseek).getVisibility());
        // 10000 ms formats as "0:10" through milliSecondsToTimer.
        assertEquals("0:10", ((TextView) row.findViewById(R.id.duarationend)).getText().toString());
        assertNotEquals("0:00", ((TextView) row.findViewById(R.id.duaration)).getText().toString());
        SeekBar seekBar = row.findViewById(R.id.songProgressBar);
        assertTrue(seekBar.getProgress() > 0);

        // Tapping the playing row pauses it, and a second tap resumes it.
        row.performClick();
        assertFalse(MediaPlayerSingleton.getInstance().isPlaying());
        row.performClick();
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());

        // A progress of 80 on a 10000 ms song gives 80 * 10000 / 100 = 8000 ms. The stop-tracking
        // callback is called directly because setProgress from code is not a user's touch.
        seekBar.setProgress(80);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Device.idle();
        assertEquals(8000, MediaPlayerSingleton.getInstance().getCurrentPosition());
        assertRefreshKeepsPause(internal(), song);
    }

    /**
     * Refreshes rebind the playing row, the first, in a new view and then in the same one; it
     * goes on showing the pause sign.
     */
    private static void assertRefreshKeepsPause(Fragment page, String song) {
        // notifyItemChanged binds the row into a new view. notifyDataSetChanged binds it again,
        // and advance lets each pass finish.
        Device.list(page).getAdapter().notifyItemChanged(0);
        advance(100);
        // isPlay false means the view is showing the pause sign.
        assertFalse(((PlayPauseView) Device.row(page, song).findViewById(R.id.play_pause_view)).isPlay());
        Device.list(page).getAdapter().notifyDataSetChanged();
        advance(100);
        assertFalse(((PlayPauseView) Device.row(page, song).findViewById(R.id.play_pause_view)).isPlay());
    }

    @Test
    public void tapOnExternalPlaysTheCardSong() throws Exception {
        String song = Device.rows(Device.list(external())).get(0);
        Device.tap(external(), song);
        String path = card.getPath() + "/Music/" + song;
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());
        assertEquals(DataSource.toDataSource(path), Device.playing());
        assertEquals(path, pref("MYLABEL"));
        assertEquals("external", MainActivity.lastplayedinternalorext);
        assertRefreshKeepsPause(external(), song);
    }

    @Test
    public void previousAndNextPlayTheNeighbouringRows() throws Exception {
        // Starts on the middle row, so Next and Previous both have a neighbour.
        List<String> songs = Device.rows(Device.list(internal()));
        Device.tap(internal(), songs.get(1));
        main.findViewById(R.id.nextbt).performClick();
        assertEquals(DataSource.toDataSource(INTERNAL + songs.get(2)), Device.playing());
        // Two Previous clicks go from the third row back to the first, and the song keeps playing.
        main.findViewById(R.id.previbt).performClick();
        main.findViewById(R.id.previbt).performClick();
        assertEquals(DataSource.toDataSource(INTERNAL + songs.get(0)), Device.playing());
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());
    }

    @Test
    public void repeatAndShuffleToggleWithTheirToasts() {
        // Each row holds a button id, its on-toast text and its off-toast text. keys gives the
        // matching preference.
        int[][] cases = {
                {R.id.repeatbt, R.string.repeat_on, R.string.repeat_off},
                {R.id.shufflebt, R.string.shuffle_on, R.string.shuffle_off}};
        String[] keys = {"REPEAT", "SHUFFLE"};
        for (int i = 0; i < 2; i++) {
            // Both preferences start as the string "false", not as a missing value.
            assertEquals("false", pref(keys[i]));
            main.findViewById(cases[i][0]).performClick();
            assertEquals("true", pref(keys[i]));
            // The toast has a custom view, so its text is read from the view's TextView.
            assertEquals(main.getString(cases[i][1]), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            main.findViewById(cases[i][0]).performClick();
            assertEquals("false", pref(keys[i]));
            assertEquals(main.getString(cases[i][2]), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        }
    }

    @Test
    public void songEndPlaysNextRowOrRepeatsOrShuffles() throws Exception {
        List<String> songs = Device.rows(Device.list(internal()));
        Device.tap(internal(), songs.get(1));
        // With repeat and shuffle off, the end of the middle song plays the next row.
        advance(10500);
        assertEquals(DataSource.toDataSource(INTERNAL + songs.get(2)), Device.playing());

        // With repeat on, the end of the last row is expected to go on to the first row.
        main.findViewById(R.id.repeatbt).performClick();
        advance(10500);
        assertEquals(DataSource.toDataSource(INTERNAL + songs.get(0)), Device.playing());

        List<String> cardSongs = Device.rows(Device.list(external()));
        // On the card page, with repeat still on, the tapped second row is expected to play again
        // after it ends.
        Device.tap(external(), cardSongs.get(1));
        advance(10500);
        assertEquals(DataSource.toDataSource(card.getPath() + "/Music/" + cardSongs.get(1)), Device.playing());

        // With shuffle on, either card song is allowed, so both are accepted.
        main.findViewById(R.id.shufflebt).performClick();
        advance(10500);
        assertTrue(Device.playing().equals(DataSource.toDataSource(card.getPath() + "/Music/" + cardSongs.get(0)))
                || Device.playing().equals(DataSource.toDataSource(card.getPath() + "/Music/" + cardSongs.get(1))));
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());
    }

    /**
     * Clicks a delete button and returns the dialog it opened, after checking the title that marks
     * it as the delete question.
     */
    private AlertDialog askDelete(View button) {
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Choose Delete or Cancel", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void deleteAsksThenCancelKeepsAndDeleteRemoves() throws Exception {
        List<String> songs = Device.rows(Device.list(internal()));
        // The last song plays while the first row is deleted, which checks that deleting another
        // song leaves playback alone.
        Device.tap(internal(), songs.get(2));
        askDelete(Device.row(internal(), songs.get(0)).findViewById(R.id.frmdelete))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(songs, Device.rows(Device.list(internal())));
        askDelete(Device.row(internal(), songs.get(0)).findViewById(R.id.frmdelete))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Delete removes the first row, and the other rows keep their order.
        assertEquals(songs.subList(1, 3), Device.rows(Device.list(internal())));
        // The song playing plays on.
        assertEquals(DataSource.toDataSource(INTERNAL + songs.get(2)), Device.playing());
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());

        List<String> cardSongs = Device.rows(Device.list(external()));
        // On the card, y plays while x is deleted.
        Device.tap(external(), cardSongs.get(1));
        String cardSong = cardSongs.get(0);
        File file = new File(card, "Music/" + cardSong);
        askDelete(Device.row(external(), cardSong).findViewById(R.id.frmdelete))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(file.exists());
        askDelete(Device.row(external(), cardSong).findViewById(R.id.frmdelete))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(file.exists());
        assertFalse(Device.rows(Device.list(external())).contains(cardSong));
        assertEquals(DataSource.toDataSource(card.getPath() + "/Music/" + cardSongs.get(1)), Device.playing());
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());
        // The deleted card file must also be gone from the media store, not only from the disk and
        // the list.
        assertEquals(0, main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[]{file.getPath()}, null).getCount());
    }

    @Test
    public void bottomDeleteAndCardDeleteRemoveThePlayingSong() throws Exception {
        List<String> songs = Device.rows(Device.list(internal()));
        // Next past the last row plays nothing; delete then has nothing to delete.
        Device.tap(internal(), songs.get(2));
        // Next from the last row plays nothing, so the bottom delete button has no song to delete.
        main.findViewById(R.id.nextbt).performClick();
        main.findViewById(R.id.deletbt).performClick();
        assertEquals("Nothing for delete !", ShadowToast.getTextOfLatestToast());
        assertEquals(songs, Device.rows(Device.list(internal())));

        Device.tap(internal(), songs.get(0));
        // Here the bottom delete button removes the playing song at once, with no question asked.
        main.findViewById(R.id.deletbt).performClick();
        Device.idle();
        assertEquals(songs.subList(1, 3), Device.rows(Device.list(internal())));

        Device.tap(internal(), songs.get(2));
        // Now playing opens the card on the internal page. advance lets it appear.
        main.findViewById(R.id.fab).performClick();
        advance(200);
        View card = internal().getView().findViewById(R.id.cardplaying);
        File song = new File(storage.getRoot(), "internal/Music/" + songs.get(2));
        // A song that can't be deleted, here moved away by another app, keeps playing.
        File moved = new File(storage.getRoot(), "moved.wav");
        // Moving the file away makes the card's delete fail.
        assertTrue(song.renameTo(moved));
        askDelete(card.findViewById(R.id.frmdelete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("Nothing to Delete !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card.getVisibility());
        // After the failed delete the card stays shown and the song keeps playing.
        assertTrue(MediaPlayerSingleton.getInstance().isPlaying());

        // With the file restored, the same delete succeeds and hides the card.
        assertTrue(moved.renameTo(song));
        askDelete(card.findViewById(R.id.frmdelete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(song.exists());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void externalNowPlayingCardFollowsTheSongAndDeletesIt() throws Exception {
        List<String> songs = Device.rows(Device.list(external()));
        Device.tap(external(), songs.get(1));
        // Next past the card's last row; on this tab the bottom delete asks first and then reports
        // that there is nothing to delete.
        main.findViewById(R.id.nextbt).performClick();
        askDelete(main.findViewById(R.id.deletbt)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("Nothing for delete !", ShadowToast.getTextOfLatestToast());

        Device.tap(external(), songs.get(0));
        main.findViewById(R.id.fab).performClick();
        advance(200);
        // Back closes the card's page; its time label stops with it.
        TextView elapsed = external().getView().findViewById(R.id.duaration);
        external().getView().findViewById(R.id.returnback).performClick();
        Device.idle();
        String shown = elapsed.getText().toString();
        advance(1500);
        assertEquals(shown, elapsed.getText().toString());

        // Now playing reopens the card page for the song that is still playing.
        main.findViewById(R.id.fab).performClick();
        advance(200);
        View nowPlaying = external().getView().findViewById(R.id.cardplaying);
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());
        // Next moves the card to y, so the card's delete removes y and leaves x.
        main.findViewById(R.id.nextbt).performClick();
        assertEquals(songs.get(1), ((TextView) nowPlaying.findViewById(R.id.title)).getText().toString());
        askDelete(nowPlaying.findViewById(R.id.frmdelete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(new File(card, "Music/" + songs.get(0)).exists());
        assertFalse(new File(card, "Music/" + songs.get(1)).exists());
        assertEquals(View.GONE, nowPlaying.getVisibility());
    }
}
