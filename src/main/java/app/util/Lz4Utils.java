package app.util;

import net.jpountz.lz4.LZ4Factory;

public class Lz4Utils {

    /**
     * decompressSize must equal the original uncompressed length. compress output does not store
     * it, so callers must keep it.
     */
    public static byte[] decompress(byte[] data, int decompressSize) {
        LZ4Factory factory = LZ4Factory.fastestInstance();
        return factory.fastDecompressor().decompress(data, decompressSize);
    }

    public static byte[] compress(byte[] data) {
        LZ4Factory factory = LZ4Factory.fastestInstance();
        return factory.fastCompressor().compress(data);
    }

}
