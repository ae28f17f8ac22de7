// Stand-in for the device's media store (the system provider behind authority "media"), which
// Robolectric does not have in a form that indexes existing files. On creation it indexes the
// audio files under primary storage and under each other storage volume; it answers queries on
// that index and, like the device's provider, deletes the file with the row. Register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package device.mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] AUDIO = {".mp3", ".wav", ".ogg", ".aac", ".flac", ".m4a", ".amr", ".mid", ".midi"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
        index(Environment.getExternalStorageDirectory());
        File[] volumes = getContext().getExternalFilesDirs(null);
        for (int i = 1; i < volumes.length; i++) {
            if (volumes[i] != null) {
                index(new File(volumes[i].getPath().split("/Android")[0]));
            }
        }
        return true;
    }

    private void index(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                index(child);
            }
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : AUDIO) {
            if (name.endsWith(ext)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                db.insert("files", null, values);
                return;
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in indexes storage when it is created");
    }

    @Override
    public int update(Uri uri, ContentValues selection, String where, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in indexes storage when it is created");
    }
}
