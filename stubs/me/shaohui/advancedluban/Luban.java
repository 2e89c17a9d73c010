// Stand-in for AdvancedLuban (me.shaohui.advancedluban, published only on JCenter): scales the picture so that
// neither side passes the gear's limit and re-encodes it as a JPEG in the cache folder, off the main thread;
// the listener is called on the main thread.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;
    public static final int CUSTOM_GEAR = 4;

    private final File cacheDir;
    private final File file;
    private int gear = THIRD_GEAR;

    private Luban(File cacheDir, File file) {
        this.cacheDir = cacheDir;
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(new File(context.getCacheDir(), "luban_disk_cache"), file);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(final OnCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            try {
                File out = compressFile();
                main.post(() -> listener.onSuccess(out));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "luban").start();
    }

    private File compressFile() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + file);
        }
        // Every gear except FIRST_GEAR caps the long side at 1280 pixels here, and CUSTOM_GEAR
        // does too. This stub has no setMaxSize, setMaxWidth or setMaxHeight. In AdvancedLuban,
        // CUSTOM_GEAR compresses to the limits set with those methods instead.
        int limit = gear == FIRST_GEAR ? 640 : 1280;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= limit) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        float scale = Math.min(1f, (float) limit / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        cacheDir.mkdirs();
        File out = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        }
        return out;
    }
}
