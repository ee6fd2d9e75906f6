package com.velrinor.general;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the expansion-file content into the main expansion zip, the same bytes on every machine:
 * every file under the source folder becomes one entry named by its path relative to that folder
 * ('/' separators), stored uncompressed with its CRC and sizes, in sorted path order, all with one
 * fixed time.
 * <p>
 * Usage: {@code ExpansionFilePacker <source folder> <output file>}, for example
 * {@code src/main/expansion target/main.42.com.velrinor.hp1112.obb}.
 */
public class ExpansionFilePacker {

	/**
	 * Written as the DOS date and time of every entry. setTimeLocal stores it as it is, so neither
	 * the time zone of the machine nor an extended-timestamp field changes the bytes.
	 */
	private static final LocalDateTime ENTRY_TIME = LocalDateTime.of(2020, 1, 1, 0, 0, 0);

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: ExpansionFilePacker <source folder> <output file>");
			System.exit(2);
		}
		File source = new File(args[0]);
		File output = new File(args[1]);
		int count = pack(source, output);
		System.out.println("Packed " + count + " files into " + output + " (" + output.length() + " bytes)");
	}

	/**
	 * Writes the zip and returns the number of entries.
	 */
	public static int pack(File sourceFolder, File outputFile) throws IOException {
		if (!sourceFolder.isDirectory()) {
			throw new IOException("Not a folder: " + sourceFolder);
		}
		List<String> paths = new ArrayList<String>();
		collect(sourceFolder, "", paths);
		// Sorting makes the entry order independent of the listing order of the file system, which
		// differs between machines.
		Collections.sort(paths);

		// getAbsoluteFile lets a bare file name, whose own parent is null, resolve to the working
		// folder.
		File parent = outputFile.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create " + parent);
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
		ZipOutputStream zip = new ZipOutputStream(out);
		try {
			// STORED entries need size, compressed size and CRC set before putNextEntry, or
			// ZipOutputStream throws a ZipException.
			zip.setMethod(ZipOutputStream.STORED);
			for (String path : paths) {
				byte[] data = Files.readAllBytes(new File(sourceFolder, path).toPath());
				CRC32 crc = new CRC32();
				crc.update(data);

				ZipEntry entry = new ZipEntry(path);
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(data.length);
				entry.setCompressedSize(data.length);
				entry.setCrc(crc.getValue());
				entry.setTimeLocal(ENTRY_TIME);
				zip.putNextEntry(entry);
				zip.write(data);
				zip.closeEntry();
			}
		} finally {
			// Closing writes the central directory and closes the file stream as well; without it
			// the zip cannot be read.
			zip.close();
		}
		return paths.size();
	}

	/**
	 * Adds the relative paths of all files below folder; the listing order does not matter because
	 * the caller sorts.
	 */
	private static void collect(File folder, String prefix, List<String> paths) throws IOException {
		File[] children = folder.listFiles();
		// listFiles returns null when the folder cannot be read, and failing here keeps a zip with
		// files missing from looking complete.
		if (children == null) {
			throw new IOException("Cannot list " + folder);
		}
		for (File child : children) {
			String path = prefix + child.getName();
			// Anything that is neither folder nor file is skipped.
			if (child.isDirectory()) {
				collect(child, path + "/", paths);
			} else if (child.isFile()) {
				paths.add(path);
			}
		}
	}
}
