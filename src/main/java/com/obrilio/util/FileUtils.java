/*
 * File-system helpers: recursive deletion, creating directory trees, stripping extensions, copying
 * a stream into a file, and listing a folder without ever returning null. Failures mostly surface
 * as unchecked exceptions. Deletion is the exception, because it ignores the results of
 * File.delete.
 */
package com.obrilio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final File[] emptyFileList = new File[] { };

	/**
	 * Deletes the children before the entry itself, because File.delete fails on a non-empty
	 * directory. A plain file is simply deleted.
	 */
	public static void deleteDirectoryRecursively(File file) {
		if (file.isDirectory()) {
			deleteListOfDirectoriesRecursively(file.listFiles());
		}
		
		file.delete();
	}

	public static void deleteListOfDirectoriesRecursively(File[] files) {
		// listFiles returns null for a path that is not a directory or when an I/O error occurs.
		if (files == null) {
			return;
		}
		
		for (File f : files) {
			deleteDirectoryRecursively(f);
		}
	}

	public static void makeDirIfNeeded(File file) {
		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		
		// mkdirs returns false when the directory already exists, so the method throws only if the
		// path still is not a directory.
		boolean created = file.mkdirs();
		if (!created) {
			boolean isDirectory = file.isDirectory();
			if (!isDirectory) {
				throw new RuntimeException(file.getAbsolutePath()
						+ " is not a directory");
			}
		}
	}

	public static void makeDirIfNeeded(String folderName) {
		if (folderName == null) {
			throw new IllegalArgumentException("location == null");
		}
		
		makeDirIfNeeded(new File(folderName));
	}

	public static File removeExtension(File file) {
		if (file == null) {
			throw new IllegalArgumentException("file == null");
		}
		
		String fileNameWithoutExtension = removeExtension(file.getName());
		File folder = file.getParentFile();
		return new File(folder, fileNameWithoutExtension);
	}

	public static String removeExtension(String s) {
		if (s == null) {
			throw new IllegalArgumentException("fileName == null");
		}
		
		// Uses the last dot: "a.tar.gz" gives "a.tar", ".profile" gives "", and a name without a
		// dot is returned unchanged.
		int index = s.lastIndexOf('.');

		if (index == -1) {
			return s;
		}

		return s.substring(0, index);
	}

	public static void writeToFile(InputStream inputStream, File destination) {
		if (inputStream == null) {
			throw new IllegalArgumentException("input == null");
		}
		
		if (destination == null) {
			throw new IllegalArgumentException("out == null");
		}
		
		// Copies in 8192-byte chunks and overwrites any existing destination. The input stream is
		// left open for the caller to close.
		try {
			FileOutputStream output = new FileOutputStream(destination);
			byte[] buffer = new byte[8192];
			int read;

			while (true) {
				read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				output.write(buffer, 0, read);
			}

			output.close();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static File[] getFiles(File folder) {
		if (folder == null) {
			throw new IllegalArgumentException("directory == null");
		}
		
		File[] files = folder.listFiles();
		if (files == null) {
			// A folder that cannot be listed yields the shared zero-length array instead of null.
			files = emptyFileList;
		}
		return files;
	}
}
