/*
 * Reads a channel string stored in the last bytes of a zip file. The file must end with
 * ZipMagic.MAGIC, the two bytes before it hold a little-endian length, and that many bytes before
 * the length are decoded as UTF-8. The finally block closes the file on every path, including both
 * thrown exceptions.
 */
package com.calvira.sdk;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZipChannelReader {

    /**
     * 获取zip渠道信息
     */

    public static String readChannelInfo(File zipFile) throws Exception {
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(zipFile, "r");
            long fileLength = file.length();
            byte[] magic = new byte[ZipMagic.MAGIC.length];
            file.seek(fileLength - magic.length);
            file.readFully(magic);

            if (!hasZipMagic(magic)) {

                throw new Exception("zip v1 magic not found");
            }

            // For a 10-byte comment, the length sits at end − MAGIC.length − 2 and the comment
            // starts 10 bytes earlier.
            file.seek(fileLength - magic.length - 2);
            short commentLength = readShort(file);

            // The length is read as a signed short, so values above 32767 come out negative and
            // are rejected along with zero.
            if (commentLength <= 0) {

                throw new Exception("zip channel info not found");
            }

            file.seek(fileLength - magic.length - 2 - commentLength);

            byte[] comment = new byte[commentLength];
            file.readFully(comment);

            return new String(comment, "UTF-8");


        } finally {
            if (file != null) {
                file.close();
            }
        }

    }

    private static short readShort(DataInput stream) throws IOException {
        byte[] shortBytes = new byte[2];
        stream.readFully(shortBytes);
        ByteBuffer buffer = ByteBuffer.wrap(shortBytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getShort(0);
    }

    private static boolean hasZipMagic(byte[] magic) {
        if (magic.length != ZipMagic.MAGIC.length) {
            return false;
        }

        for (int i = 0; i < magic.length; i++) {
            if (magic[i] != ZipMagic.MAGIC[i]) {
                return false;
            }
        }

        return true;
    }

}
