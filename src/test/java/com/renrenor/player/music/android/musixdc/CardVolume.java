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
    private static boolean emptySlot;

    static void insert(File root) {
        card = new File(root, "Android/data/" + R.class.getPackage().getName() + "/files");
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        emptySlot = false;
    }

    /**
     * Inserts the card behind a slot with nothing mounted, which the list gives as null.
     */
    static void insertBehindEmptySlot(File root) {
        insert(root);
        emptySlot = true;
    }

    static void remove() {
        card = null;
    }

    @Implementation
    protected File[] getExternalFilesDirs(String type) {
        File primary = getExternalFilesDir(type);
        if (card == null) {
            return new File[]{primary};
        }
        return emptySlot ? new File[]{primary, null, card} : new File[]{primary, card};
    }
}
