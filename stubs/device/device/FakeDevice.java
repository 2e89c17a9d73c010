// Stand-in for the device's camera and media store under Robolectric, for the start command and the tests: a
// front and a back camera through Robolectric's camera shadow, standin.MediaStoreProvider as the "media"
// authority, and mounted external storage. The fake camera HAL that answers captures is FakeCameraShadows.
package device;

import android.Manifest;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import standin.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

public final class FakeDevice {
    // StreamConfigurationMapBuilder takes HAL formats: BLOB for JPEG, IMPLEMENTATION_DEFINED for PRIVATE
    private static final int HAL_PIXEL_FORMAT_BLOB = 0x21;
    private static final int HAL_PIXEL_FORMAT_IMPLEMENTATION_DEFINED = 0x22;

    private FakeDevice() {
    }

    /** Adds the cameras (camera permission granted), the media store and external storage; returns the media store. */
    public static MediaStoreProvider install() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = app.getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, 90));
        shadowOf(manager).addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, 270));
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        MediaStoreProvider media = Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // external storage, as a phone has it
        return media;
    }

    private static CameraCharacteristics characteristics(int facing, int sensorOrientation) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        // a fixed-focus camera without flash: a still capture needs no 3A sequence, which the fake HAL cannot run
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraMetadata.CONTROL_AF_MODE_OFF});
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[] {new Size(1920, 1080), new Size(1280, 960), new Size(1280, 720), new Size(640, 480)}) {
            map.addOutputSize(HAL_PIXEL_FORMAT_BLOB, size);
            map.addOutputSize(ImageFormat.YUV_420_888, size);
            map.addOutputSize(HAL_PIXEL_FORMAT_IMPLEMENTATION_DEFINED, size);
        }
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        return c;
    }
}
