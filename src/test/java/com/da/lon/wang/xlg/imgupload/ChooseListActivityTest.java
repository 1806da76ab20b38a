/*
 * Fakes the device image store with a content provider that returns one image path. It then checks
 * that the folder chooser lists that image's folder and opens the folder screen for it. The
 * provider's static path must be set before the activity starts, because the activity queries the
 * store while it is being set up.
 */
package com.da.lon.wang.xlg.imgupload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.da.lon.wang.xlg.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseListActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's image store, holding the images the test puts in it. */
    public static class Images extends ContentProvider {
        /**
         * Shared with the test, which sets it before the provider is queried; left null, the row
         * would carry a null path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query returns a single row whose DATA column holds the static path, whatever
            // its uri, projection or selection.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void listsTheFoldersOfTheDeviceImagesAndOpensOne() throws Exception {
        // Two images are created but the provider reports only a.jpg, so one folder entry is
        // expected.
        File dir = tmp.newFolder("camera");
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "b.png").createNewFile();
        Images.path = new File(dir, "a.jpg").getAbsolutePath();
        // Registers the provider under the media store authority, so queries the activity makes
        // through the content resolver reach it.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // External storage is reported as mounted for code that checks it before reading the
        // store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        ChooseListActivity activity = Robolectric.buildActivity(ChooseListActivity.class,
                new Intent().putExtra("flg", "1")).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The folder passed on is the parent directory of the reported image.
        assertEquals(dir.getAbsolutePath(), next.getStringExtra("dir"));
    }
}
