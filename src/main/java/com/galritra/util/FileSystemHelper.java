/*
 * Creates folder paths and measures an AMR-NB voice file by walking its frames from one header to
 * the next.
 */
package com.galritra.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Folder and file helpers of the picture and voice code.
 */
public class FileSystemHelper {
	/**
	 * Bytes of each AMR-NB frame (after its one-byte header), by frame type.
	 */
	private static final int[] AMR_FRAME_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Makes the folder and its parents when missing.
	 */
	public static void checkPathAndMakeThem(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * The length in milliseconds of an AMR-NB file (20 ms a frame); 0 when it can't be read.
	 */
	public static long getAmrDuration(File file) {
		long frames = 0;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			long pos = 6; // "#!AMR\n"
			long length = in.length();
			while (pos < length) {
				in.seek(pos);
				int header = in.read();
				if (header < 0) {
					break;
				}
				// Bits 3 to 6 of the header give the frame type: header 0x3C gives 7, so the step
				// is 1 + AMR_FRAME_SIZES[7]. A type with size 0 moves on by one byte.
				pos += 1 + AMR_FRAME_SIZES[(header >> 3) & 0x0F];
				frames++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		// 250 frames give 5000 ms; a file of 6 bytes or less counts no frames and gives 0.
		return frames * 20;
	}
}
