/*
 * File helpers: reading a path into bytes and a Bitmap, saving a Bitmap as PNG, and turning a uri
 * into a file path. The read helpers report a blank path, an unreadable file or empty bytes as
 * null, while saveBitmap passes write errors on as IOException.
 */
package com.soldalin.beauty.mobile.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        // A null or blank path gives null, which readFileByBytes in turn returns as null.
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    /** The file's bytes; null when it cannot be read. */
    public static byte[] readFileByBytes(String filePath) {
        File file = getFileByPath(filePath);
        try {
            return file == null ? null : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The shared external storage root. */
    public static File getRootPath() {
        return Environment.getExternalStorageDirectory();
    }

    /** Saves the bitmap as a PNG in the app's picture folder and returns its path. */
    public static String saveBitmap(Bitmap bitmap, Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable; the picture then goes
        // to a "pictures" folder in internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        // Named by the current time in milliseconds, so two saves in the same millisecond write
        // the same file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The file path behind a file:// or content:// uri. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row's DATA column is read; with no cursor or no row, the code falls
            // back to the uri's own path.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getPath();
    }
}
