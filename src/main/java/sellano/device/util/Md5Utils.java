/*
 * getFileMd5 streams a file through an MD5 digest and hex-encodes the 16-byte result as 32
 * characters, and getMd5 simply delegates to it. The byte helpers wrap java.nio Files, and
 * writeBytes creates missing parent folders first.
 */
package sellano.device.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import tracker.experiment.handler.util.HexEncoder;

/** File helpers of the SDK: a file's MD5 (lower-case hex), and whole-file reads and writes by path. */
public final class Md5Utils {
    private Md5Utils() {
    }

    /** The MD5 of the file, or "" when it cannot be read. */
    public static String getFileMd5(File file) {
        // Try-with-resources closes the stream on every path, including the empty-string return.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1, so a large file is never held whole in
            // memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return HexEncoder.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMd5(Context context, File file) {
        return getFileMd5(file);
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Creates parent folders, then replaces any existing file; an IOException is printed and not
     * passed on.
     */
    public static void writeBytes(byte[] data, String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers, failures here reach the caller as an IOException.
     */
    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
