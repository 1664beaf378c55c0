/*
 * Registers a content provider under the "media" authority that answers every query with an empty
 * cursor and keeps each one, then holds ImageBucketManager to it. After init on the singleton, a
 * later getBuckets(true) through getInstance must return an empty result, issue exactly two
 * queries and close every cursor it was handed. A second test resolves a media content URI through
 * StringUtils.getFilePathFromUri and expects no path.
 */
package alnolin.lib.onecode.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import alnolin.lib.onecode.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reading the device's images from the media store.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBucketManagerTest {

    /** A media store with no images, which keeps the cursors it hands out. */
    public static class EmptyMedia extends ContentProvider {
        /**
         * Static so the test can reach the cursors the provider created; nothing clears it, so it
         * holds every cursor served since the class was loaded.
         */
        static final List<Cursor> served = new ArrayList<Cursor>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single "_data" column and no rows: callers find the column they ask for but never
            // get a row back.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            served.add(cursor);
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The manager set up once is the one asked for buckets later, and each load closes its cursors. */
    @Test
    public void managerKeepsItsSetupAndClosesCursors() {
        // The "media" authority is the one the media store's content URIs use, so the manager's
        // queries are routed to this provider.
        Robolectric.buildContentProvider(EmptyMedia.class).create("media");
        // init goes to one getInstance() call and getBuckets to another, so the test only passes
        // if both calls return the same configured instance.
        ImageBucketManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(ImageBucketManager.getInstance().getBuckets(true).isEmpty());
        // Each load must make exactly two queries; the loop then requires both cursors to be
        // closed even though they held no rows.
        assertEquals(2, EmptyMedia.served.size());
        for (Cursor cursor : EmptyMedia.served) {
            assertTrue(cursor.isClosed());
        }
    }

    /** An image the media store has no row for has no file path. */
    @Test
    public void unknownImageHasNoPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No row answers for this id, so the lookup must return null rather than a made-up path or
        // an exception.
        assertNull(StringUtils.getFilePathFromUri(Uri.parse("content://media/external/images/media/7"), activity));
    }
}
