/*
 * Answers only one kind of call: a delete whose selection is exactly the data column compared with
 * one argument removes that path from disk and reports the rows removed. Queries, inserts, updates
 * and type lookups do nothing and return null or 0, and the uri is never read, so every table
 * behaves the same.
 */
package photo.maker.frames.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * For the host alone: Robolectric has no media store. As Android's does, a delete by the file
 * column removes that file.
 */
public class MediaProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Any other selection, null included, deletes nothing and returns 0.
        if (!(MediaStore.Files.FileColumns.DATA + "=?").equals(selection)) {
            return 0;
        }
        // selectionArgs[0] is taken as the file path; a missing file or a failed delete gives 0
        // rows, and a null or empty array throws.
        return new File(selectionArgs[0]).delete() ? 1 : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
