/*
 * Reads a TrueType font file to find its PostScript name. getPostscriptName walks the table
 * directory to the name table, loads that table whole, then scans its records for the PostScript
 * entry. The small reader methods decode big-endian words and dwords from the file or from the
 * loaded bytes.
 */
package com.velrinor.general.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TTFAnalyzer {

    private TTFAnalyzer() {
    }

    public static final int GENERAL_NAME = 4;

    public static final int POSTSCRIPT_NAME_ID = 6;

    public static final int TAG_NAME_IN_HEX = 0x6e616d65;

    public static final int MAC_PLATFORM_ID = 1;

    /**
     * Returns the PostScript name from the Macintosh-platform name record, or null on any read
     * error or no match; the file is closed on every path.
     */
    public static String getPostscriptName(File file) {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            final int version = readDword(f);
            // Only the two accepted version values go on; any other file returns null.
            if (version == 0x74727565 || version == 0x00010000) {
                // The three skipped words complete the 12-byte header after the version and the
                // table count.
                final int numOfTables = readWord(f);
                // skip
                readWord(f);
                // skip
                readWord(f);
                // skip
                readWord(f);
                for (int i = 0; i < numOfTables; i++) {
                    // Each 16-byte directory entry holds a tag, a checksum (skipped), an offset
                    // and a length.
                    final int tag = readDword(f);
                    // skip
                    readDword(f);
                    final int offset = readDword(f);
                    final int length = readDword(f);
                    if (tag == TAG_NAME_IN_HEX) {
                        // A length of at least 6 covers the format, count and storage-offset words
                        // read next. The long sum keeps offset plus length from overflowing int,
                        // and a negative offset means the dword had its top bit set.
                        if (length < 6 || offset < 0 || (long) offset + length > f.length()) {
                            return null;
                        }
                        byte[] name = new byte[length];
                        f.seek(offset);
                        read(f, name);

                        // Position 2 skips the format word.
                        int pos = 2;
                        final int numberOfRecords = getWord(name, pos);
                        pos += 2;

                        final int stringStorageOffset = getWord(name, pos);
                        pos += 2;

                        // each name record is 12 bytes: platform, encoding, language, name id, length, offset
                        for (int entryIndex = 0; entryIndex < numberOfRecords; entryIndex++) {
                            // Stops before a record that would run past the end of the loaded
                            // table.
                            if (pos + 12 > name.length) {
                                break;
                            }
                            int platformId = getWord(name, pos);
                            pos += 6;

                            int nameId = getWord(name, pos);
                            pos += 2;

                            int len = getWord(name, pos);
                            pos += 2;

                            int off = getWord(name, pos);
                            pos += 2;

                            if (nameId == POSTSCRIPT_NAME_ID && platformId == MAC_PLATFORM_ID) {
                                // String offsets are relative to the storage area, so a storage
                                // offset of 54 plus a record offset of 10 starts at byte 64.
                                off += stringStorageOffset;
                                if (off >= 0 && (off + len) < name.length) {
                                    // The bytes are decoded with the platform default charset.
                                    return new String(name, off, len);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /*
     * Font data is big-endian.
     */
    private static int getWord(byte[] data, int pos) {
        int b1 = data[pos];
        int b2 = data[pos + 1];
        // Masking keeps the bytes unsigned, so 0xFF followed by 0x10 gives 65296 rather than a
        // negative value.
        return (b1 & 0xff) << 8 | b2 & 0xff;
    }

    private static void read(RandomAccessFile f, byte[] buffer) throws IOException {
        int count = f.read(buffer);
        // A short read becomes an IOException, which getPostscriptName turns into null.
        if (count != buffer.length) {
            throw new IOException();
        }
    }

    private static int readByte(RandomAccessFile f) throws IOException {
        return f.read() & 0xff;
    }

    private static int readDword(RandomAccessFile f) throws IOException {
        return readByte(f) << 24 | readByte(f) << 16 | readByte(f) << 8 | readByte(f);
    }

    private static int readWord(RandomAccessFile f) throws IOException {
        return readByte(f) << 8 | readByte(f);
    }
}
