package com.dg.uc.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for WebActivity's picture upload.
 */
public class FileUtils {
	/**
	 * Longest side, in pixels, of a compressed picture.
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * Decodes the picture at srcPath scaled down to MAX_SIDE and writes it as JPEG to destPath.
	 * Returns that file.
	 */
	public static File compressFile(String srcPath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		File dest = new File(destPath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dest;
	}

	/**
	 * Deletes the file at path when it exists.
	 */
	public static void delFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}
}
