package com.renrenor.player.music.android.musixdc;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Test stand-in for a removable memory card. Robolectric's ContextImpl lists primary storage
 * alone in getExternalFilesDirs; with a card inserted this one lists the card's app folder after
 * it, as a device does. Use with @Config(shadows = CardVolume.class).
 */
@Implements(className = "android.app.ContextImpl")
public class CardVolume extends ShadowContextImpl {
    private static File card;

    static void insert(File root) {
        card = new File(root, "Android/data/" + R.class.getPackage().getName() + "/files");
        ShadowEnvironment.setExternalStorageRemovable(card, true);
    }

    static void remove() {
        card = null;
    }

    @Implementation
    protected File[] getExternalFilesDirs(String type) {
        File primary = getExternalFilesDir(type);
        return card == null ? new File[]{primary} : new File[]{primary, card};
    }
}
