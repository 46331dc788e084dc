/*
 * Tests PickerMediaActivity against a small ContentProvider registered under MediaStore's
 * authority, since Robolectric has none there. setUp grants the storage permissions and inserts
 * three image paths. A query then gets one row per inserted path in insertion order, holding just
 * that path, so the picker's grid shows three cells. The tests click cells and press the top bar's
 * next action through next(). They then read either the dialog that appears or the result intent
 * the activity sets before finishing.
 */
package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvovo.qualification.certificate.activity.PickerMediaActivity;
import com.alvovo.qualification.certificate.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 23: the media picker over MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /** MediaStore's provider, which Robolectric lacks: keeps the inserted rows' paths. */
    public static class Media extends ContentProvider {
        /**
         * Held per provider instance, so each provider that setupContentProvider creates starts
         * empty.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Returns the given uri plus the new count; for example, the third insert gives .../3,
            // a 1-based id.
            return Uri.withAppendedPath(uri, "" + paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs as many values as there are columns, so each row holds
            // just one value, the path.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Selection, args and order are ignored: every query returns all stored paths.
            paths.forEach(p -> cursor.addRow(new Object[]{p}));
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported, and delete and update change no rows.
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

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the picker can read media without a runtime permission request.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Registered before the inserts so the content resolver routes them to this provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"a", "b", "c"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/" + name + ".jpg");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /**
     * Opens the picker with type extra 1 and the given max and min limits, and hands the activity
     * back through out[0]. It then waits until the grid lays out all three cells.
     */
    private static RecyclerView open(Activity[] out, int max, int min) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class)
                .putExtra("type", 1).putExtra("max", max).putExtra("min", min);
        out[0] = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        RecyclerView grid = out[0].findViewById(R.id.recycler_picker_media);
        waitFor(100, () -> grid.getChildCount() == 3);
        return grid;
    }

    private static String next(Activity screen) {
        View topbar = screen.findViewById(R.id.topbar);
        ArrayList<View> found = new ArrayList<>();
        topbar.findViewsWithText(found, "下一步", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // ShadowDialog keeps the last dialog ever shown, so a dialog from an earlier click is
        // returned if this press opens none; null only if no dialog was shown at all.
        return latestDialog() == null ? null : texts(latestDialog().getWindow().getDecorView());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void returnsTwoPickedImagesAndRefusesAPickOverMax() {
        Activity[] screen = new Activity[1];
        RecyclerView grid = open(screen, 2, 1);
        // Picks cells 0 and 2; the third pick, with max 2, must be refused with a dialog naming
        // the limit.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("最多2张图片！"));
        next(screen[0]);
        assertTrue(screen[0].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen[0]).getResultCode());
        List<MediaModel> picked = (List<MediaModel>) shadowOf(screen[0]).getResultIntent().getSerializableExtra("pickerMedia");
        assertEquals(2, picked.size());
        // The refused pick b is absent; the returned paths are a then c, and the first has flag 0.
        assertEquals("/sdcard/DCIM/a.jpg /sdcard/DCIM/c.jpg 0", picked.get(0).getPath() + " " + picked.get(1).getPath() + " " + picked.get(0).getFlag());
    }

    @Test
    public void errorForNoneAndBelowMin() {
        Activity[] screen = new Activity[1];
        RecyclerView grid = open(screen, 3, 2);
        // With nothing picked, the dialog asks for a pick. After one pick with min 2, it reports
        // the minimum, and the screen stays open.
        assertTrue(next(screen[0]).contains("请选择图片"));
        grid.getChildAt(1).performClick();
        assertTrue(next(screen[0]).contains("最少2张图片"));
        assertFalse(screen[0].isFinishing());
    }
}
