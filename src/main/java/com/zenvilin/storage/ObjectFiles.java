package com.zenvilin.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Java serialisation of one object to one file. */
public final class ObjectFiles {
	private ObjectFiles() {
	}

	/** @return the object, or null when the file is missing or unreadable */
	public static Object readObject(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * Writes to a temporary file first, then moves it into place, so a torn write leaves the old
	 * file.
	 * @return false when the object could not be written
	 */
	public static boolean writeObject(Object object, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try (FileOutputStream fos = new FileOutputStream(tmp);
				ObjectOutputStream out = new ObjectOutputStream(fos)) {
			out.writeObject(object);
			out.flush();
			fos.getFD().sync();
		} catch (IOException | RuntimeException e) {
			return false;
		}
		try {
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.ATOMIC_MOVE);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
