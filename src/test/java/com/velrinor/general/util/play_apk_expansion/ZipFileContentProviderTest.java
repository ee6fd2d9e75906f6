/*
 * Installs the expansion file and reads two entries back through the ContentResolver, comparing
 * each with the same file under src/main/expansion/localContent. One is read as a stream from a
 * URI that ZipFileContentProvider.buildUri makes; the other is opened as an asset descriptor.
 */
package com.velrinor.general.util.play_apk_expansion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.velrinor.general.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZipFileContentProviderTest {

	private static byte[] content(String path) throws Exception {
		// The path is relative to the directory the tests run in, so the expected bytes come
		// straight from the source tree.
		return Files.readAllBytes(new File("src/main/expansion/localContent", path).toPath());
	}

	@Test
	public void servesExpansionFileEntriesByContentUriThroughTheContentResolver() throws Exception {
		AppRunner.installExpansionFile();
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver resolver = context.getContentResolver();

		// The kiosk background: the app's cover URL made into the entry's content URI.
		LocalFile background = new LocalFile(context, "http://content.velrinor.local/apps/3335/cover.png");
		// LocalFile maps the http URL to the entry's path inside the zip, and buildUri turns that
		// path into the content URI the resolver opens.
		try (InputStream in = resolver.openInputStream(Uri.parse(ZipFileContentProvider.buildUri(background.getPathToFileInsideZip())))) {
			assertArrayEquals(content("content.velrinor.local/apps/3335/cover.png"), in.readAllBytes());
		}

		// The movie layer: the content URI its page gives, opened as a descriptor into the zip.
		Uri movie = Uri.parse("content://com.velrinor.hp1112.util.play_apk_expansion.ZipFileContentProvider/localContent/content.velrinor.local/video/clip.mp4");
		try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(movie, "r"); InputStream in = descriptor.createInputStream()) {
			byte[] clip = content("content.velrinor.local/video/clip.mp4");
			// The descriptor's length equals the file's size, and the first that many bytes of its
			// stream equal the file.
			assertEquals(clip.length, descriptor.getLength());
			assertArrayEquals(clip, in.readNBytes((int) descriptor.getLength()));
		}
	}
}
