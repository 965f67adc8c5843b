/*
 * The end record and central directory are read first. The entries are then walked in directory
 * order: each gets its local header, zero padding and raw data, and its directory record is
 * rebuilt with the new local offset. The rebuilt directory and the end record, with the new
 * directory size and offset, are written last. Any IOException prints its trace and makes the call
 * return false.
 */
package io.github.muntashirakon.zipalign;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A stand-in for io.github.muntashirakon.zipalign (a JNI zipalign library that no Maven registry
 * serves), holding only the member the app calls. It really aligns: every entry is copied raw
 * (compressed data untouched), and the extra field of each stored entry is padded with zeros so
 * that its data starts at a multiple of the alignment (4096 for .so files when pageAlignSharedLibs
 * is set). Data descriptors are folded into the local headers. No ZIP64 support.
 */
public class ZipAlign {

    public static boolean doZipAlign(String inZipFile, String outZipFile, int alignment, boolean pageAlignSharedLibs) {
        try (RandomAccessFile in = new RandomAccessFile(inZipFile, "r");
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outZipFile))) {
            // end of central directory: the last "PK\5\6" record
            long eocd = in.length() - 22;
            while (eocd >= 0 && readInt(in, eocd) != 0x06054b50) eocd--;
            byte[] eocdRecord = read(in, eocd, (int) (in.length() - eocd));
            ByteBuffer e = ByteBuffer.wrap(eocdRecord).order(ByteOrder.LITTLE_ENDIAN);
            int entries = e.getShort(10) & 0xffff;
            int cdSize = e.getInt(12);
            long cdOffset = e.getInt(16) & 0xffffffffL;
            ByteBuffer cd = ByteBuffer.wrap(read(in, cdOffset, cdSize)).order(ByteOrder.LITTLE_ENDIAN);

            ByteArrayOutputStream newCd = new ByteArrayOutputStream();
            long pos = 0;
            int p = 0;
            for (int i = 0; i < entries; i++) {
                int flags = cd.getShort(p + 8) & 0xffff;
                int method = cd.getShort(p + 10) & 0xffff;
                int crc = cd.getInt(p + 16);
                long compressedSize = cd.getInt(p + 20) & 0xffffffffL;
                int uncompressedSize = cd.getInt(p + 24);
                int nameLen = cd.getShort(p + 28) & 0xffff;
                int cdExtraLen = cd.getShort(p + 30) & 0xffff;
                int commentLen = cd.getShort(p + 32) & 0xffff;
                long localOffset = cd.getInt(p + 42) & 0xffffffffL;
                String name = new String(cd.array(), p + 46, nameLen, "UTF-8");

                byte[] local = read(in, localOffset, 30);
                ByteBuffer l = ByteBuffer.wrap(local).order(ByteOrder.LITTLE_ENDIAN);
                int localNameLen = l.getShort(26) & 0xffff;
                int localExtraLen = l.getShort(28) & 0xffff;
                byte[] localName = read(in, localOffset + 30, localNameLen);
                byte[] localExtra = read(in, localOffset + 30 + localNameLen, localExtraLen);

                int padding = 0;
                if (method == 0) {
                    int align = pageAlignSharedLibs && name.endsWith(".so") ? 4096 : alignment;
                    long dataStart = pos + 30 + localNameLen + localExtraLen;
                    padding = (int) ((align - dataStart % align) % align);
                }
                // the local header gets the sizes and CRC of the central directory, without a data descriptor
                l.putShort(6, (short) (flags & ~0x08));
                l.putInt(14, crc);
                l.putInt(18, (int) compressedSize);
                l.putInt(22, uncompressedSize);
                l.putShort(28, (short) (localExtraLen + padding));
                out.write(local);
                out.write(localName);
                out.write(localExtra);
                out.write(new byte[padding]);
                copy(in, localOffset + 30 + localNameLen + localExtraLen, compressedSize, out);

                int cdRecordLen = 46 + nameLen + cdExtraLen + commentLen;
                ByteBuffer c = ByteBuffer.wrap(cd.array(), p, cdRecordLen).slice().order(ByteOrder.LITTLE_ENDIAN);
                c.putShort(8, (short) (flags & ~0x08));
                c.putInt(42, (int) pos);
                newCd.write(cd.array(), p, cdRecordLen);

                pos += 30 + localNameLen + localExtraLen + padding + compressedSize;
                p += cdRecordLen;
            }
            out.write(newCd.toByteArray());
            e.putInt(12, newCd.size());
            e.putInt(16, (int) pos);
            out.write(eocdRecord);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private static int readInt(RandomAccessFile f, long at) throws IOException {
        return ByteBuffer.wrap(read(f, at, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static byte[] read(RandomAccessFile f, long at, int len) throws IOException {
        byte[] b = new byte[len];
        f.seek(at);
        f.readFully(b);
        return b;
    }

    private static void copy(RandomAccessFile f, long at, long len, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        f.seek(at);
        while (len > 0) {
            int n = f.read(buf, 0, (int) Math.min(buf.length, len));
            if (n < 0) throw new IOException("Unexpected end of zip");
            out.write(buf, 0, n);
            len -= n;
        }
    }
}
