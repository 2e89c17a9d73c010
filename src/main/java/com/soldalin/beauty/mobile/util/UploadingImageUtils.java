/*
 * Reads a picture's EXIF rotation and turns a bitmap by it. readPictureDegree maps the orientation
 * tag to 90, 180 or 270 degrees, and rotateBitmap turns a bitmap by that many degrees into a new
 * one.
 */
package com.soldalin.beauty.mobile.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class UploadingImageUtils {
    private UploadingImageUtils() {
    }

    /** The rotation in degrees that the picture's EXIF orientation asks for; 0 when it has none. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also give 0, as does an unreadable file
                // through the catch below.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels; for 90 or 270 degrees, the result's width and
        // height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
