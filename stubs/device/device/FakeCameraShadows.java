// Stand-in for the camera device (its HAL) under Robolectric: capture sessions that answer, images with
// planes, and a preview SurfaceView with a real Surface. Used with FakeDevice by the start command and the tests.
package device;

import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import androidx.exifinterface.media.ExifInterface;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A fake camera HAL for Robolectric: Robolectric's capture session accepts requests but never answers them,
 * and never streams a repeating request,
 * and its ImageReader images have no planes. Register with
 * {@code @Config(shadows = {FakeCameraShadows.CaptureSession.class, FakeCameraShadows.Reader.class,
 * FakeCameraShadows.CameraSurface.class, FakeCameraShadows.SurfaceImage.class, FakeCameraShadows.PreviewSurfaceView.class})}.
 */
public final class FakeCameraShadows {
    private FakeCameraShadows() {}

    /** Every request (repeating ones once) produces a frame on each ImageReader target and a capture result. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        private static final AtomicLong frames = new AtomicLong();
        private static final AtomicInteger sequences = new AtomicInteger();
        private static final ScheduledExecutorService STREAM = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "fake-camera-stream");
            t.setDaemon(true);
            return t;
        });
        @RealObject private CameraCaptureSessionImpl session;
        private ScheduledFuture<?> repeating;

        @Implementation
        protected int captureBurstRequests(List<CaptureRequest> requests, Executor executor, CaptureCallback callback) {
            int sequence = sequences.incrementAndGet();
            long last = 0;
            for (CaptureRequest request : requests) {
                last = deliver(request, executor, callback, sequence);
            }
            long lastFrame = last;
            executor.execute(() -> callback.onCaptureSequenceCompleted(session, sequence, lastFrame));
            return sequence;
        }

        @Implementation
        protected int captureBurst(List<CaptureRequest> requests, CaptureCallback callback, Handler handler) {
            return captureBurstRequests(requests, executor(handler), callback);
        }

        @Implementation
        protected int capture(CaptureRequest request, CaptureCallback callback, Handler handler) {
            return captureBurstRequests(Collections.singletonList(request), executor(handler), callback);
        }

        @Implementation
        protected int captureSingleRequest(CaptureRequest request, Executor executor, CaptureCallback callback) {
            return captureBurstRequests(Collections.singletonList(request), executor, callback);
        }

        /** A repeating request streams a frame every 50 ms, as a camera does, until stopped or closed. */
        @Implementation
        protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CaptureCallback callback) {
            stopRepeating();
            int sequence = sequences.incrementAndGet();
            // Frames follow one another at a fixed 50 ms delay whatever the request asks, where a
            // real camera paces them by its sensor and the requested frame-rate range.
            repeating = STREAM.scheduleWithFixedDelay(() -> deliver(request, executor, callback, sequence),
                    0, 50, TimeUnit.MILLISECONDS);
            return sequence;
        }

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CaptureCallback callback, Handler handler) {
            return setSingleRepeatingRequest(request, executor(handler), callback);
        }

        @Implementation
        protected void stopRepeating() {
            if (repeating != null) {
                repeating.cancel(false);
                repeating = null;
            }
        }

        @Implementation
        @Override
        protected void close() {
            stopRepeating();
            super.close();
        }

        @Implementation
        protected void abortCaptures() {}

        private static Executor executor(Handler handler) {
            // A null handler means the main looper here; a real session uses the calling thread's
            // looper instead.
            Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            return h::post;
        }

        private long deliver(CaptureRequest request, Executor executor, CaptureCallback callback, int sequence) {
            long frame = frames.incrementAndGet();
            // The timestamp is a small count, not nanoseconds as on a real camera: the frame
            // number shared by all sessions or, when an ImageReader is a target, that reader's
            // image count (3 after its third image).
            long timestamp = frame;
            for (Surface target : request.getTargets()) {
                Object shadowReader = imageReaderShadowOf(target);
                if (shadowReader != null) { // ShadowImageReader's surface: "draw" one frame, the reader gets an image
                    ImageReader reader = ReflectionHelpers.getField(shadowReader, "imageReader");
                    Integer orientation = request.get(CaptureRequest.JPEG_ORIENTATION); // a HAL writes it into the EXIF
                    SurfaceImage.jpegOrientation.put(reader, orientation == null ? 0 : orientation);
                    Canvas canvas = target.lockCanvas(null);
                    target.unlockCanvasAndPost(canvas);
                    // ShadowImageReader stamps each image with its running count; CameraX pairs images and results by it
                    timestamp = ((AtomicLong) ReflectionHelpers.getField(shadowReader, "imageCount")).get();
                }
            }
            // Every capture succeeds with the same converged AE and AWB, inactive AF and no flash,
            // whatever the request set; onCaptureProgressed and onCaptureFailed are never sent.
            TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder()
                    .set(CaptureResult.SENSOR_TIMESTAMP, timestamp)
                    .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED)
                    .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_INACTIVE)
                    .set(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_CONVERGED)
                    .set(CaptureResult.FLASH_STATE, CaptureResult.FLASH_STATE_UNAVAILABLE)
                    .setSequenceId(sequence)
                    .build();
            // CameraX reads its tags from result.getRequest()
            ReflectionHelpers.setField(CaptureResult.class, result, "mRequest", request);
            ReflectionHelpers.setField(CaptureResult.class, result, "mFrameNumber", frame);
            long ts = timestamp;
            executor.execute(() -> {
                callback.onCaptureStarted(session, request, ts, frame);
                callback.onCaptureCompleted(session, request, result);
            });
            return frame;
        }

        private static Object imageReaderShadowOf(Surface surface) {
            return surface.getClass().getName().equals(ShadowImageReader.class.getName() + "$FakeSurface")
                    ? ReflectionHelpers.getField(surface, "this$0") : null;
        }
    }

    /**
     * The ImageReader whose surface the fake HAL draws frames on, in either graphics mode: in NATIVE mode
     * Robolectric would pick its native reader, whose surface the HAL cannot feed.
     */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
    }

    /**
     * Surfaces in NATIVE graphics: the readers' surfaces that the fake HAL draws on and the preview's surface have
     * no native object there, yet are valid as a camera's are; every other surface is Robolectric's native one.
     */
    @Implements(Surface.class)
    public static class CameraSurface extends ShadowNativeSurface {
        @RealObject private Surface surface;

        @Implementation
        protected boolean isValid() {
            return CaptureSession.imageReaderShadowOf(surface) != null || PreviewSurfaceView.Holder.surfaces.contains(surface)
                    || reflector(SurfaceReflector.class, surface).isValid();
        }

        @ForType(Surface.class)
        interface SurfaceReflector {
            @Direct
            boolean isValid();
        }
    }

    /** Planes for ImageReader images: a real JPEG for JPEG readers, grey planes for YUV. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class SurfaceImage extends ShadowImageReader.ShadowSurfaceImage {
        static final Map<ImageReader, Integer> jpegOrientation = new ConcurrentHashMap<>();
        @RealObject private Object image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            int w = reader.getWidth();
            int h = reader.getHeight();
            switch (reader.getImageFormat()) {
                case ImageFormat.JPEG:
                    // Each JPEG is one solid colour at the reader's size, not a picture; only 90,
                    // 180 and 270 give an EXIF rotation, and any other angle is written as
                    // upright.
                    byte[] jpeg = jpeg(w, h, jpegOrientation.getOrDefault(reader, 0));
                    return new Image.Plane[] {plane(0, 0, ByteBuffer.wrap(jpeg))};
                case ImageFormat.YUV_420_888:
                    // Planar YUV with every byte the same value: for 640x480, a 307200-byte Y
                    // plane and two 76800-byte chroma planes with pixel stride 1 and row stride
                    // 320.
                    return new Image.Plane[] {
                        plane(w, 1, grey(w * h)), plane(w / 2, 1, grey(w * h / 4)), plane(w / 2, 1, grey(w * h / 4))};
                default:
                    // Any other format gets no planes at all, where a real image has at least one.
                    return new Image.Plane[0];
            }
        }

        private Image.Plane plane(int rowStride, int pixelStride, ByteBuffer buffer) {
            try {
                Class<?> imageClass = Class.forName("android.media.ImageReader$SurfaceImage");
                Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
                return (Image.Plane) ReflectionHelpers.callConstructor(planeClass,
                        ClassParameter.from(imageClass, image), ClassParameter.from(int.class, rowStride),
                        ClassParameter.from(int.class, pixelStride), ClassParameter.from(ByteBuffer.class, buffer));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static ByteBuffer grey(int size) {
            ByteBuffer b = ByteBuffer.allocateDirect(size);
            for (int i = 0; i < size; i++) b.put((byte) 0x80);
            b.rewind();
            return b;
        }

        static byte[] jpeg(int w, int h, int orientationDegrees) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x3F51B5));
            g.fillRect(0, 0, w, h);
            g.dispose();
            try {
                File file = File.createTempFile("fake-hal", ".jpg");
                try {
                    ImageIO.write(img, "jpg", file);
                    ExifInterface exif = new ExifInterface(file);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientationDegrees == 90 ? 6
                            : orientationDegrees == 180 ? 3 : orientationDegrees == 270 ? 8 : 1));
                    exif.saveAttributes();
                    return Files.readAllBytes(file.toPath());
                } finally {
                    file.delete();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * SurfaceView whose holder has a real Surface (on a SurfaceTexture) and reports it created/changed when a size is
     * requested, as PreviewView (PERFORMANCE mode) waits for. Robolectric's own holder returns a null Surface.
     */
    @Implements(SurfaceView.class)
    public static class PreviewSurfaceView extends ShadowSurfaceView {
        private final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        static class Holder implements SurfaceHolder {
            static final Set<Surface> surfaces = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
            private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();
            private final Rect frame = new Rect();
            private SurfaceTexture texture;
            private Surface surface;

            @Override public void addCallback(Callback callback) { callbacks.add(callback); }
            @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
            @Override public boolean isCreating() { return false; }
            @Override public void setType(int type) {}
            @Override public void setSizeFromLayout() {}
            @Override public void setFormat(int format) {}
            @Override public void setKeepScreenOn(boolean screenOn) {}
            @Override public Canvas lockCanvas() { return surface == null ? null : surface.lockCanvas(null); }
            @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            @Override public void unlockCanvasAndPost(Canvas canvas) { surface.unlockCanvasAndPost(canvas); }
            @Override public Rect getSurfaceFrame() { return frame; }
            @Override public Surface getSurface() { return surface; }

            @Override
            public void setFixedSize(int width, int height) {
                boolean created = surface == null;
                if (created) {
                    texture = new SurfaceTexture(0);
                    surface = new Surface(texture);
                    surfaces.add(surface);
                }
                texture.setDefaultBufferSize(width, height);
                frame.set(0, 0, width, height);
                // Each setFixedSize posts surfaceChanged to every callback, with surfaceCreated
                // only the first time; surfaceDestroyed is never sent, where a real holder sends
                // it when its surface goes away.
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (Callback c : callbacks) {
                        if (created) c.surfaceCreated(this);
                        c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
                    }
                });
            }
        }
    }
}
