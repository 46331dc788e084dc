/*
 * Queries MediaStore for images, videos or audio, newest first by DATE_ADDED. Each call runs on a
 * new thread, and the filled list goes to the callback on the main thread. The three public
 * loaders differ only in the content URI and the flag they pass to load, and that flag is stamped
 * on every MediaModel. For audio and video a second duration column is read and formatted as
 * mm:ss, while images get an empty duration. A failing query is logged, and the callback still
 * receives whatever was collected, which may be an empty list.
 */
package com.alvovo.qualification.certificate.catalog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.alvovo.qualification.certificate.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device's images, videos or audio from MediaStore (newest first) on a background thread
 * and hands the list to the callback on the main thread.
 */
public class MediaLoader {

    public interface MediaLoadCallback {
        void onLoaded(ArrayList<MediaModel> media);
    }

    public static void loadImages(Context context, MediaLoadCallback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, callback);
    }

    public static void loadVideos(Context context, MediaLoadCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, callback);
    }

    public static void loadAudio(Context context, MediaLoadCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, callback);
    }

    /** flag: 0 image, 1 audio, 2 video (MediaModel's coding). */
    private static void load(Context context, Uri uri, int flag, MediaLoadCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        // Built on the calling thread but bound to the main looper, so the post below runs the
        // callback on the main thread whichever thread called load.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> media = new ArrayList<>();
            String[] columns = flag == 0 ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION};
            try (Cursor cursor = resolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    // Column 0 is DATA, the path. Column 1 is only requested when flag is not 0,
                    // so images never read it.
                    media.add(new MediaModel(cursor.getString(0), flag, flag == 0 ? "" : formatDuration(cursor.getLong(1))));
                }
            } catch (RuntimeException e) {
                Log.w("MediaLoader", "query " + uri + " failed", e);
            }
            mainHandler.post(() -> callback.onLoaded(media));
        }).start();
    }

    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59: 3,725,000 ms gives 3725 s, printed as "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
