// Stand-in for the Play APK expansion zip library: ZipResourceFile, read access to the entries of
// one or more zip files (an expansion file and its patch; an entry of a later file hides one of
// the same name in an earlier file). The central directory gives each entry's name, CRC-32,
// method and lengths; the entry's local header gives where its data starts.
package com.velrinor.general.util.play_apk_expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public class ZipResourceFile {

	private static final String TAG = "ZipResourceFile";

	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int CENTRAL_HEADER_SIGNATURE = 0x02014b50;
	private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
	private static final int EOCD_LENGTH = 22;
	private static final int CENTRAL_HEADER_LENGTH = 46;
	private static final int LOCAL_HEADER_LENGTH = 30;
	private static final int MAX_COMMENT_LENGTH = 0xffff;

	static final int COMPRESSION_STORED = 0;
	static final int COMPRESSION_DEFLATED = 8;

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * One entry of a zip file, as its central directory and local header describe it.
	 */
	public static final class ZipEntryRO {
		public final File mFile;
		public final String mFileName;
		public final String mZipFileName;
		public int mMethod;
		public long mCRC32;
		public long mCompressedLength;
		public long mUncompressedLength;
		public long mLocalHdrOffset;
		/** Where the entry's data starts in the zip file. */
		public long mOffset;

		ZipEntryRO(String zipFileName, File file, String fileName) {
			mZipFileName = zipFileName;
			mFile = file;
			mFileName = fileName;
		}

		public long getOffset() {
			return mOffset;
		}

		public String getZipFileName() {
			return mZipFileName;
		}

		public boolean isUncompressed() {
			return mMethod == COMPRESSION_STORED;
		}
	}

	private final Map<String, ZipEntryRO> entries = new LinkedHashMap<String, ZipEntryRO>();

	public ZipResourceFile(String zipFileName) throws IOException {
		addPatchFile(zipFileName);
	}

	/**
	 * Adds the entries of another zip file; they hide the entries of the same names read before.
	 */
	void addPatchFile(String zipFileName) throws IOException {
		File file = new File(zipFileName);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			readCentralDirectory(zipFileName, file, raf);
		} finally {
			raf.close();
		}
	}

	private void readCentralDirectory(String zipFileName, File file, RandomAccessFile raf) throws IOException {
		long fileLength = raf.length();
		if (fileLength < EOCD_LENGTH) {
			throw new ZipException("Not a zip file: " + zipFileName);
		}
		// The end of central directory record is the last thing in the file, followed only by the
		// archive comment.
		int tailLength = (int) Math.min(fileLength, EOCD_LENGTH + MAX_COMMENT_LENGTH);
		byte[] tail = new byte[tailLength];
		raf.seek(fileLength - tailLength);
		raf.readFully(tail);
		int eocd = -1;
		for (int i = tailLength - EOCD_LENGTH; i >= 0; i--) {
			if (readInt(tail, i) == EOCD_SIGNATURE) {
				eocd = i;
				break;
			}
		}
		if (eocd < 0) {
			throw new ZipException("No end of central directory in " + zipFileName);
		}
		int entryCount = readShort(tail, eocd + 10);
		long directoryLength = readUnsignedInt(tail, eocd + 12);
		long directoryOffset = readUnsignedInt(tail, eocd + 16);
		if (directoryOffset + directoryLength > fileLength) {
			throw new ZipException("Central directory out of range in " + zipFileName);
		}

		byte[] directory = new byte[(int) directoryLength];
		raf.seek(directoryOffset);
		raf.readFully(directory);

		byte[] localHeader = new byte[LOCAL_HEADER_LENGTH];
		int position = 0;
		for (int n = 0; n < entryCount; n++) {
			if (position + CENTRAL_HEADER_LENGTH > directory.length || readInt(directory, position) != CENTRAL_HEADER_SIGNATURE) {
				throw new ZipException("Bad central directory entry " + n + " in " + zipFileName);
			}
			int method = readShort(directory, position + 10);
			long crc = readUnsignedInt(directory, position + 16);
			long compressedLength = readUnsignedInt(directory, position + 20);
			long uncompressedLength = readUnsignedInt(directory, position + 24);
			int nameLength = readShort(directory, position + 28);
			int extraLength = readShort(directory, position + 30);
			int commentLength = readShort(directory, position + 32);
			long localHeaderOffset = readUnsignedInt(directory, position + 42);
			String name = new String(directory, position + CENTRAL_HEADER_LENGTH, nameLength, UTF_8);
			position += CENTRAL_HEADER_LENGTH + nameLength + extraLength + commentLength;

			// The local header repeats the name and has its own extra field, so the data starts
			// after both of those.
			raf.seek(localHeaderOffset);
			raf.readFully(localHeader);
			if (readInt(localHeader, 0) != LOCAL_HEADER_SIGNATURE) {
				throw new ZipException("Bad local header for " + name + " in " + zipFileName);
			}
			int localNameLength = readShort(localHeader, 26);
			int localExtraLength = readShort(localHeader, 28);

			ZipEntryRO entry = new ZipEntryRO(zipFileName, file, name);
			entry.mMethod = method;
			entry.mCRC32 = crc;
			entry.mCompressedLength = compressedLength;
			entry.mUncompressedLength = uncompressedLength;
			entry.mLocalHdrOffset = localHeaderOffset;
			entry.mOffset = localHeaderOffset + LOCAL_HEADER_LENGTH + localNameLength + localExtraLength;
			entries.put(name, entry);
		}
	}

	public ZipEntryRO[] getAllEntries() {
		Collection<ZipEntryRO> values = entries.values();
		return values.toArray(new ZipEntryRO[values.size()]);
	}

	/**
	 * A descriptor of the entry's bytes inside the zip file; only a stored (uncompressed) entry
	 * has one. Null when there is no such entry, it is compressed, or the file cannot be opened.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		ZipEntryRO entry = entries.get(assetPath);
		if (entry == null) {
			Log.w(TAG, "No entry " + assetPath);
			return null;
		}
		if (!entry.isUncompressed()) {
			Log.w(TAG, "Entry " + assetPath + " is compressed and has no file descriptor");
			return null;
		}
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.mFile, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, entry.mOffset, entry.mUncompressedLength);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Cannot open " + entry.mZipFileName, e);
			return null;
		}
	}

	/**
	 * The entry's content, inflated if it is deflated; null when there is no such entry.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntryRO entry = entries.get(assetPath);
		if (entry == null) {
			return null;
		}
		InputStream data = new EntryDataInputStream(entry.mFile, entry.mOffset, entry.mCompressedLength);
		if (entry.mMethod == COMPRESSION_STORED) {
			return data;
		}
		if (entry.mMethod == COMPRESSION_DEFLATED) {
			final Inflater inflater = new Inflater(true);
			return new InflaterInputStream(data, inflater) {
				private boolean closed;

				@Override
				public void close() throws IOException {
					if (!closed) {
						closed = true;
						super.close();
						inflater.end();
					}
				}
			};
		}
		data.close();
		throw new ZipException("Unsupported compression method " + entry.mMethod + " for " + assetPath);
	}

	/**
	 * The length bytes of a file that start at offset.
	 */
	private static class EntryDataInputStream extends InputStream {
		private final RandomAccessFile raf;
		private long remaining;

		EntryDataInputStream(File file, long offset, long length) throws IOException {
			raf = new RandomAccessFile(file, "r");
			raf.seek(offset);
			remaining = length;
		}

		@Override
		public int read() throws IOException {
			if (remaining <= 0) {
				return -1;
			}
			int b = raf.read();
			if (b >= 0) {
				remaining--;
			}
			return b;
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			if (remaining <= 0) {
				return -1;
			}
			int n = raf.read(buffer, offset, (int) Math.min(length, remaining));
			if (n > 0) {
				remaining -= n;
			}
			return n;
		}

		@Override
		public int available() {
			return (int) Math.min(remaining, Integer.MAX_VALUE);
		}

		@Override
		public void close() throws IOException {
			raf.close();
		}
	}

	private static int readShort(byte[] b, int at) {
		return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8);
	}

	private static int readInt(byte[] b, int at) {
		return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8) | ((b[at + 2] & 0xff) << 16) | ((b[at + 3] & 0xff) << 24);
	}

	private static long readUnsignedInt(byte[] b, int at) {
		return readInt(b, at) & 0xffffffffL;
	}
}
