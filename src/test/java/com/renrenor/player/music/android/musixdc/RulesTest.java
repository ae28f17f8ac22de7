/*
 * Checks the Utilities time and seek-bar arithmetic on fixed numbers. It also checks that both
 * AudioFilter classes give the same verdicts on real entries made in a temporary folder, so the
 * two filters must stay in step.
 */
package com.renrenor.player.music.android.musixdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileFilter;

/**
 * The rules the screens rest on: the time labels and seek bars' conversions, and the audio filters
 * that choose which entries a folder lists.
 */
public class RulesTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Utilities utilities = new Utilities();

    @Test
    public void timeLabels() {
        assertEquals("0:00", utilities.milliSecondsToTimer(0));
        // 75999 ms gives 1:15, so leftover milliseconds are dropped rather than rounded up; below
        // an hour the minutes get no leading zero, as 0:00 shows.
        assertEquals("1:15", utilities.milliSecondsToTimer(75999));
        // 3725000 ms is 1 h 2 min 5 s: past an hour the hours lead and the minutes are padded to
        // two digits.
        assertEquals("1:02:05", utilities.milliSecondsToTimer(3725000));
    }

    @Test
    public void progressAndSeekConversions() {
        assertEquals(0, utilities.getProgressPercentage(0, 200000));
        assertEquals(50, utilities.getProgressPercentage(100000, 200000));
        assertEquals(25, utilities.getProgressPercentage(1800000, 7200000));
        // A zero duration must yield 0 rather than fail on the division.
        assertEquals(0, utilities.getProgressPercentage(0, 0));
        assertEquals(0, utilities.progressToTimer(0, 200000));
        assertEquals(100000, utilities.progressToTimer(50, 200000));
        assertEquals(5400000, utilities.progressToTimer(75, 7200000));
    }

    @Test
    public void audioFiltersPassVisibleEntriesAndHiddenSongs() throws Exception {
        File folder = storage.newFolder("Music");
        File notes = storage.newFile("notes.txt");
        File hiddenSong = storage.newFile(".intro.MP3");
        File hiddenOther = storage.newFile(".nomedia");
        File hiddenFolder = storage.newFolder(".thumbnails");
        for (FileFilter filter : new FileFilter[]{new MainActivity.AudioFilter(), new Externalfrag.AudioFilter()}) {
            assertTrue(filter.accept(folder));
            assertTrue(filter.accept(notes));
            // A dot name passes only when it ends in an audio extension, in any letter case, so
            // .nomedia and the .thumbnails folder are refused.
            assertTrue(filter.accept(hiddenSong));
            assertFalse(filter.accept(hiddenOther));
            assertFalse(filter.accept(hiddenFolder));
            // Paths that do not exist pass only with an audio name, whereas the existing notes.txt
            // passes.
            assertTrue(filter.accept(new File(storage.getRoot(), "gone.flac")));
            assertFalse(filter.accept(new File(storage.getRoot(), "gone.txt")));
        }
    }
}
