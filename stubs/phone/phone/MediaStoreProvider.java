package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's media store (authority "media"), which Robolectric does not provide:
 * rows kept in memory, files under the external storage folder given by RELATIVE_PATH. Inserting
 * gives a row and its _data path, opening the row's uri reads or writes that file, queries and
 * deletes match "column=?" selections. Installed by {@link #install()}.
 */
public class MediaStoreProvider extends ContentProvider {

    private final List<Map<String, Object>> rows = new ArrayList<>();
    private long nextId = 1;

    /** Registers a new, empty media store for this test's application. */
    public static MediaStoreProvider install() {
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "";
    }

    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private synchronized List<Map<String, Object>> match(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> found = new ArrayList<>();
        long id = idOf(uri);
        for (Map<String, Object> row : rows) {
            if (!collection(uri).equals(row.get("collection"))) {
                continue;
            }
            if (id >= 0 && !Long.valueOf(id).equals(row.get(MediaStore.MediaColumns._ID))) {
                continue;
            }
            // Only the text before the first "=?" and args[0] count, so "a=? AND b=?" filters on a
            // alone and a selection without "=?" matches every row, unlike the platform's SQL
            // selections.
            if (selection != null && selection.contains("=?") && args != null && args.length > 0) {
                String column = selection.substring(0, selection.indexOf("=?")).trim();
                if (!String.valueOf(args[0]).equals(String.valueOf(row.get(column)))) {
                    continue;
                }
            }
            found.add(row);
        }
        return found;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new HashMap<>();
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put("collection", collection(uri));
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            Object folder = row.get(MediaStore.MediaColumns.RELATIVE_PATH);
            File dir = new File(Environment.getExternalStorageDirectory(), folder == null ? "" : folder.toString());
            // Equal display names in one folder share one path here, where the platform media
            // store renames the second file to keep paths unique.
            row.put(MediaStore.MediaColumns.DATA, new File(dir, String.valueOf(row.get(MediaStore.MediaColumns.DISPLAY_NAME))).getAbsolutePath());
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection gives just _id and _data, where the platform gives all columns;
        // sortOrder is ignored.
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : match(uri, selection, args)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> found = match(uri, selection, args);
        for (Map<String, Object> row : found) {
            new File(String.valueOf(row.get(MediaStore.MediaColumns.DATA))).delete();
        }
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<Map<String, Object>> found = match(uri, selection, args);
        for (Map<String, Object> row : found) {
            // A new display name or RELATIVE_PATH leaves _data and the file where they were, where
            // the platform media store moves the file.
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
        }
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        List<Map<String, Object>> found = match(uri, null, null);
        return found.isEmpty() ? null : (String) found.get(0).get(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Map<String, Object>> found = match(uri, null, null);
        if (found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(String.valueOf(found.get(0).get(MediaStore.MediaColumns.DATA)));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
