package com.calvira.sdk;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Zip EOCD 读取工具类
 *
 */
public abstract class ZipEocdReader {

    /**
     * Finds the "end of central directory" (EOCD) record in the {@code data} of a ZIP archive.
     *
     * @return {@link BufferOffsetPair} containing in the {@code first} field the ByteBuffer
     *         containing the EOCD record and in the {@code second} field the offset of the EOCD
     *         record within ZIP file (see {@link RandomAccessFile}). The ByteBuffer's position and
     *         limit are set so that the buffer's 0th position is at the start of the EOCD record,
     *         its position is set at the 0th position (i.e., at the start of the EOCD record), and
     *         its limit is set at the end of the EOCD record (i.e., at the end of the ZIP file
     *         comment).
     */
    static BufferOffsetPair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile data) throws IOException {
        // 22 为不含注释时 EOCD 记录的长度
        if (data.length() < 22L) {
            return null;
        }
        BufferOffsetPair<ByteBuffer, Long> eocd = searchEocd(data, 0);
        if (eocd != null) {
            return eocd;
        }

        // 65535 为 zip 注释的最大长度
        return searchEocd(data, 65535);
    }

    /**
     * Finds the "end of central directory" (EOCD) record in the provided maximum number of trailing bytes of the {@code
     * zipContents} and returns the record's index in that buffer or {@code -1} if not found.
     */
    private static int findEocdIndex(ByteBuffer zipContents) {
        checkLittleEndian(zipContents);
        int bufSize = zipContents.capacity();

        if (bufSize < 22) {
            return -1;
        }
        int start = bufSize - 22;

        int maxLen = Math.min(start, 65535);

        for (int backOffset = 0; backOffset <= maxLen; backOffset++) {
            int backIndex = start - backOffset;
            // EOCD 签名 0x06054b50
            if (zipContents.getInt(backIndex) == 0x06054b50) {
                // 注释长度位于 EOCD 记录偏移 20 处
                int commentLength = readUInt16(zipContents, backIndex + 20);
                if (commentLength == backOffset) {
                    return backIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the offset to the central directory of a ZIP file.
     */
    public static long getCentralDirOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);

        return readUInt32(eocd, eocd.position() + 16);
    }

    /**
     * Returns the size in bytes of the central directory of a ZIP file.
     */
    public static long getCentralDirSize(ByteBuffer eocd) {
        checkLittleEndian(eocd);

        return readUInt32(eocd, eocd.position() + 12);
    }

    /**
     * Searches for EOCD and returns {@link BufferOffsetPair} with EOCD and its offset if
     * successful, or {@code null} if not found.
     */
    private static BufferOffsetPair<ByteBuffer, Long> searchEocd(RandomAccessFile data, int maxCommentSize)
            throws IOException {
        if (maxCommentSize < 0 || maxCommentSize > 65535) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
        }

        long fileSize = data.length();
        if (fileSize < 22L) {
            return null;
        }

        int maxCommentStart = (int) Math.min(maxCommentSize, fileSize - 22L);

        ByteBuffer footerBuf = ByteBuffer.allocate(22 + maxCommentStart);
        footerBuf.order(ByteOrder.LITTLE_ENDIAN);

        long footerOffset = fileSize - footerBuf.capacity();

        data.seek(footerOffset);
        data.readFully(footerBuf.array(), footerBuf.arrayOffset(), footerBuf.capacity());
        int eocdIndex = findEocdIndex(footerBuf);
        if (eocdIndex == -1) {
            return null;
        }

        ((Buffer) footerBuf).position(eocdIndex);
        ByteBuffer eocdBuf = footerBuf.slice();
        eocdBuf.order(ByteOrder.LITTLE_ENDIAN);
        return BufferOffsetPair.create(eocdBuf, footerOffset + eocdIndex);
    }

    public static long readUInt32(ByteBuffer data, int offset) {
        return data.getInt(offset) & 0xffffffffL;
    }

    public static int readUInt16(ByteBuffer eocd, int offset) {
        return eocd.getShort(offset) & 0xffff;
    }

    /**
     * Compute whether the supplied zipFile has a zip64 end of central directory locator.
     *
     * @return true if the zipFile has a zip64 end of central directory locator.
     */
    public static final boolean hasZip64EndLocator(RandomAccessFile zipFile, long eocdStart)
            throws IOException {
        // zip64 locator 长度为 20，紧挨在 EOCD 之前
        long locatorStart = eocdStart - 20L;
        if (locatorStart < 0) {
            return false;
        }

        zipFile.seek(locatorStart);
        int tag = zipFile.readInt();
        // 大端读取的签名 "PK\u0006\u0007"
        return tag == 0x504b0607;
    }

    public static void checkLittleEndian(ByteBuffer bytes) {
        if (bytes.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }
}
