/*
 * Restores a zip archive that was split into numbered asset files. It chains the chunks into one
 * stream with SequenceInputStream, reads that stream as a single ZipInputStream, and copies each
 * file entry out under the target folder while updating a shared progress percentage.
 */
package com.org.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.galmevel.beachbody.ContentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUltils {

	/**
	 * Reads the assets baseName1+extension .. baseNameN+extension as the chunks of one zip archive
	 * and writes its entries under dirPath. ContentService.percentage follows the files written
	 * against Configurations.NUMBER_OF_FILES_INZIP.
	 */
	public static void unpackZip(Context context, String baseName, String extension, String dirPath,
			int numberOfChunk) throws IOException {
		AssetManager am = context.getAssets();
		Vector<InputStream> chunks = new Vector<InputStream>();
		// Chunks are numbered from 1 and must be opened in order, because their bytes are joined
		// end to end. For example, base "content", extension ".zip" and 3 chunks open
		// content1.zip, content2.zip and content3.zip.
		for (int i = 1; i <= numberOfChunk; i++) {
			chunks.add(am.open(baseName + i + extension));
		}
		File root = new File(dirPath);
		ZipInputStream zis = new ZipInputStream(new SequenceInputStream(chunks.elements()));
		byte[] buffer = new byte[8192];
		int files = 0;
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				// Directory entries only create folders and do not count toward the file total.
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				int n;
				while ((n = zis.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				files++;
				// Integer percentage: 50 files written out of 200 gives 25.
				ContentService.percentage = files * 100 / Configurations.NUMBER_OF_FILES_INZIP;
			}
		} finally {
			// Closing the ZipInputStream also closes the sequence and the chunk streams it still
			// holds.
			zis.close();
		}
	}
}
