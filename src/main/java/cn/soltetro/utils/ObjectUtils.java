package cn.soltetro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serialized objects on disk, and waiting on a lock object.
 */
public class ObjectUtils {

	/**
	 * The object stored at path, or null when the file is missing or does not deserialize.
	 */
	public static Object loadObjectData(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			LogUtils.d("loadObjectData err " + path + " " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Writes obj to path, creating the folders above it. Returns false when it cannot be written.
	 */
	public static boolean saveObjectData(Object obj, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			LogUtils.d("saveObjectData err " + path + " " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Blocks the calling thread until another thread calls NotifyAll on the same object.
	 */
	public static void Wait(Object lock) {
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void NotifyAll(Object lock) {
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
