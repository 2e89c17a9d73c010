/*
 * Builds video thumbnail bitmaps from a file path. On API 10 and later, each method opens the file
 * with MediaMetadataRetriever, takes one frame, releases the retriever, and then resizes the frame
 * itself. Below API 10, both methods pass the path to ThumbnailUtils.createVideoThumbnail and
 * ignore the size arguments. A null result means no frame could be read.
 */
package app.compat.platform;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;

public class VideoThumbnailCompat {
    public static BaseImpl impl = (Build.VERSION.SDK_INT >= 10) ? new Api10Impl() : new BaseImpl();

    public static Bitmap createScaledVideoThumbnail(String path, int minThumbnailDimension, int scaledWidth, int scaledHeight) throws IOException {
        return impl.createScaledVideoThumbnail(path, minThumbnailDimension, scaledWidth, scaledHeight);
    }

    public static Bitmap createVideoThumbnail(String path, int kind, int targetSize) throws IOException {
        return impl.createVideoThumbnail(path, kind, targetSize);
    }

    public static class BaseImpl {
        /**
         * minThumbnailDimension is passed as the ThumbnailUtils kind argument; scaledWidth and
         * scaledHeight are unused.
         */
        public Bitmap createScaledVideoThumbnail(String path, int minThumbnailDimension, int scaledWidth, int scaledHeight) throws IOException {
            return ThumbnailUtils.createVideoThumbnail(path, minThumbnailDimension);
        }

        public Bitmap createVideoThumbnail(String path, int kind, int targetSize) throws IOException {
            // targetSize is unused; the size is whatever ThumbnailUtils produces for kind.
            return ThumbnailUtils.createVideoThumbnail(path, kind);
        }
    }

    @TargetApi(10)
    public static class Api10Impl extends BaseImpl {
        @Override
        public Bitmap createScaledVideoThumbnail(String path, int minThumbnailDimension, int scaledWidth, int scaledHeight) throws IOException {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;

            try {
                retriever.setDataSource(path);
                // A negative time lets the retriever choose a representative frame instead of one
                // at a fixed position.
                bitmap = retriever.getFrameAtTime(-1L);
            } catch (RuntimeException e) {
                ;
            } finally {
                try {
                    // Runs in finally so the retriever is released on both the success and failure
                    // paths; an error while releasing is ignored as well.
                    retriever.release();
                } catch (RuntimeException e) {
                    ;
                }

            }

            if (bitmap == null) {
                return null;
            } else {
                // The frame is stretched to exactly scaledWidth by scaledHeight with filtering,
                // and its aspect ratio is not kept; for example, a 1920x1080 frame asked for at
                // 200x200 comes out square.
                return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }
        }

        @Override
        public Bitmap createVideoThumbnail(String path, int kind, int targetSize) throws IOException {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;

            try {
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime(-1L);
            } catch (RuntimeException e) {
                ;
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    ;
                }

            }

            if (bitmap == null) {
                return null;
            }
            // As ThumbnailUtils does: a micro thumbnail is the frame's centre cropped to
            // targetSize x targetSize; any other kind is scaled down to targetSize on its longer side.
            if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
                // OPTIONS_RECYCLE_INPUT lets the full frame be recycled after cropping, so bitmap
                // must not be used after this call.
                return ThumbnailUtils.extractThumbnail(bitmap, targetSize, targetSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            // Example: for a 1280x720 frame and targetSize 320, max is 1280, scale is 0.25 and the
            // result is 320x180. A frame already within targetSize is returned at its original
            // size.
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (max > targetSize) {
                float scale = targetSize / (float) max;
                return Bitmap.createScaledBitmap(bitmap, Math.round(scale * bitmap.getWidth()), Math.round(scale * bitmap.getHeight()), true);
            }
            return bitmap;
        }
    }
}
