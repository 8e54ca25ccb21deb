/*
 * Stand-in for the host device's media provider (authority "media", android.provider.MediaStore),
 * which Robolectric lacks; used by the tests and by nothing in the app. The audio rows of each volume
 * ("external", also named "external_primary", and "internal") live in one in-memory SQLite table:
 *   <volume>/audio/media[/id]                 query, insert, update, delete (MediaStore.Audio.Media)
 *   <volume>/audio/albums[/id]                query: one row per album   (MediaStore.Audio.Albums)
 *   <volume>/audio/artists[/id]               query: one row per artist  (MediaStore.Audio.Artists)
 *   <volume>/audio/genres[/id]                query: one row per genre   (MediaStore.Audio.Genres)
 *   <volume>/audio/genres/<id>/members        query: the genre's audio   (MediaStore.Audio.Genres.Members)
 * As the device's scanner does, it gives each artist, album and genre name an id (artist_id,
 * album_id, genre_id) when a row is written, and deleting a row deletes its file.
 * register() puts it in place for the running test.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MediaStoreProvider extends ContentProvider {
    private static final String AUDIO_COLUMNS = "_data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
            + " title TEXT, artist TEXT, album TEXT, album_artist TEXT, composer TEXT, genre TEXT,"
            + " duration INTEGER, track INTEGER, year INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " relative_path TEXT, is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0,"
            + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0,"
            + " is_recording INTEGER DEFAULT 0, artist_id INTEGER, album_id INTEGER, genre_id INTEGER";

    private SQLiteDatabase db;

    /** The media store of the running test, made and registered on first use. */
    public static MediaStoreProvider register() {
        try (ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(MediaStore.AUTHORITY)) {
            if (client != null && client.getLocalContentProvider() instanceof MediaStoreProvider) {
                return (MediaStoreProvider) client.getLocalContentProvider();
            }
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
    }

    /** Puts a music file's row in the external volume, as the device's scanner would; its id. */
    public long addSong(String path, String title, String artist, String album, String genre) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.GENRE, genre);
        return ContentUris.parseId(getContext().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, " + AUDIO_COLUMNS + ")");
        db.execSQL("CREATE TABLE names (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, name TEXT, UNIQUE (kind, name))");
        db.execSQL("CREATE VIEW albums AS SELECT volume_name, album_id AS _id, album_id, album, artist, artist_id,"
                + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear FROM audio"
                + " WHERE album_id IS NOT NULL GROUP BY volume_name, album_id");
        db.execSQL("CREATE VIEW artists AS SELECT volume_name, artist_id AS _id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio"
                + " WHERE artist_id IS NOT NULL GROUP BY volume_name, artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT volume_name, genre_id AS _id, genre AS name FROM audio"
                + " WHERE genre_id IS NOT NULL GROUP BY volume_name, genre_id");
        db.execSQL("CREATE VIEW members AS SELECT *, _id AS audio_id FROM audio");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().size() == 5 ? "members" : table(uri);
        Cursor cursor = db.query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is stored as given, so date_added and mime_type stay null unless the caller puts
        // them in, whereas the device's provider fills them in on insert.
        ContentValues row = new ContentValues(values);
        row.put("volume_name", volume(writable(uri)));
        long id = db.insertOrThrow("audio", null, row);
        assignNameIds();
        Uri inserted = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(uri.getPathSegments().get(0)), id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("audio", values, where(writable(uri), selection), args(uri, selectionArgs));
        assignNameIds();
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(writable(uri), selection);
        String[] args = args(uri, selectionArgs);
        try (Cursor files = db.query("audio", new String[] {"_data"}, where, args, null, null, null)) {
            while (files.moveToNext()) {
                if (files.getString(0) != null) new File(files.getString(0)).delete();
            }
        }
        int count = db.delete("audio", where, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the device's media provider answers with a MIME type for the
        // URIs it serves.
        return null;
    }

    /** "audio" for <volume>/audio/media[/id], else the view of albums, artists or genres. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // Only the audio media, albums, artists and genres paths are served; an images, video or
        // files URI, which the device's provider also serves, throws here.
        if (path.size() < 3 || !path.get(1).equals("audio")
                || !Arrays.asList("media", "albums", "artists", "genres").contains(path.get(2))) {
            throw new UnsupportedOperationException("Unknown URI " + uri);
        }
        return path.get(2).equals("media") ? "audio" : path.get(2);
    }

    private static Uri writable(Uri uri) {
        if (!table(uri).equals("audio")) throw new UnsupportedOperationException("Read-only URI " + uri);
        return uri;
    }

    /**
     * The caller's selection, limited to the URI's volume and, for an id in the URI, to that row
     * (or, for <volume>/audio/genres/id/members, to that genre's rows).
     */
    private static String where(Uri uri, String selection) {
        table(uri);
        int size = uri.getPathSegments().size();
        String where = "volume_name = ?" + (size == 4 ? " AND _id = ?" : size == 5 ? " AND genre_id = ?" : "");
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        args.add(volume(uri));
        if (path.size() > 3) args.add(path.get(3));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    /** The device's one external storage answers as "external" and as "external_primary". */
    private static String volume(Uri uri) {
        String volume = uri.getPathSegments().get(0);
        return volume.equals(MediaStore.VOLUME_EXTERNAL_PRIMARY) ? MediaStore.VOLUME_EXTERNAL : volume;
    }

    /** Gives each artist, album and genre name an id, and each row the ids of its names. */
    private void assignNameIds() {
        for (String kind : new String[] {"artist", "album", "genre"}) {
            db.execSQL("INSERT OR IGNORE INTO names (kind, name) SELECT '" + kind + "', " + kind + " FROM audio"
                    + " WHERE " + kind + " IS NOT NULL");
            db.execSQL("UPDATE audio SET " + kind + "_id = (SELECT _id FROM names WHERE kind = '" + kind
                    + "' AND name = audio." + kind + ")");
        }
    }
}
