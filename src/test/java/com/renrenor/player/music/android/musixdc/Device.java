package com.renrenor.player.music.android.musixdc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import device.mediastore.MediaStoreProvider;

/**
 * The device the app runs on under Robolectric, as the start and the tests set it up: storage,
 * the media store, the user's answer to the permission request.
 */
final class Device {

    private Device() {
    }

    /**
     * Writes a silent half-second WAV file (8 kHz, 8 bit, mono).
     */
    static File wav(File file) throws IOException {
        int samples = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /**
     * Makes root the primary storage, indexes it with the media-store stand-in and, when granted,
     * gives the app its storage permissions as a user tapping Allow.
     */
    static void prepare(File root, boolean granted) throws ReflectiveOperationException {
        // The app keeps its state in static fields, which outlive one test's activity.
        MainActivity.tagslist.clear();
        MainActivity.tagslist2.clear();
        MainActivity.lastplayedinternalorext = null;
        Field player = MediaPlayerSingleton.class.getDeclaredField("mediaPlayerSingleton");
        player.setAccessible(true);
        player.set(null, null);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (granted) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * The folder page on top of a tab: the last of the tags that the tab keeps.
     */
    static Fragment top(MainActivity main, List<String> tags) {
        return main.getSupportFragmentManager().findFragmentByTag(tags.get(tags.size() - 1));
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(page instanceof Internalfrag || page instanceof Externalfrag ? R.id.rcvmain : R.id.rcv);
    }

    static String path(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.path)).getText().toString();
    }

    static View row(Fragment page, String name) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not in " + rows(list));
    }

    /**
     * Taps the row that shows name, after a pause: the app tags folder pages by the millisecond.
     */
    static void tap(Fragment page, String name) throws InterruptedException {
        Thread.sleep(2);
        row(page, name).performClick();
        idle();
    }

    /**
     * Gives every song the player opens this length.
     */
    static void songsLast(int milliseconds) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(milliseconds, 0));
    }

    static DataSource playing() {
        return shadowOf(MediaPlayerSingleton.getInstance()).getDataSource();
    }

    /**
     * The names the rows of a list show.
     */
    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return names;
    }
}
