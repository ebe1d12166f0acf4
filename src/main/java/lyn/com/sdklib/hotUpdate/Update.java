/*
 * Copies the installed APK into a private "apk" directory, extracts its assets/bin/Data entries
 * beside that copy, builds an archive from such a directory, and clears files left by the other
 * install slot. getPath turns the package code path into the copy path by putting the chosen
 * directory in place of "/data/app". The extraction directory and the archive are both derived
 * from that copy path. getAppPath gives the redirected path only after setNewApkStartState(true);
 * before that it gives the original path. copyApk, unPackApk and packApk each return early when
 * their target already exists. Progress reaches the caller through CallBack.
 */
package lyn.com.sdklib.hotUpdate;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Update {

	/**
	 * Chunk size in bytes for streaming zip entry data in unPackApk and packFiles.
	 */
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Subdirectory of the app files directory that holds the copied APK and its extracted folder.
	 */
	private static final String APK_DIR = "apk";
	/**
	 * A plain static field, so it is not saved and reads false again in each new process until
	 * setNewApkStartState is called.
	 */
	private static boolean newFolderIsStart;

	public static void setNewApkStartState(boolean newApkStartState){
		newFolderIsStart = newApkStartState;
	}

	/** 返回Apk路径
	 * @param packagePath 原安装包路径
	 */
	public static String getAppPath(Context context, String packagePath) {
	    // The branch matches the one in getPath: external app storage when it is mounted or built
	    // in, internal files otherwise. Keeping them the same makes both methods point at the same
	    // directory.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
	            || !Environment.isExternalStorageRemovable()) {
	        File file = context.getExternalFilesDir(APK_DIR);
			// For example, "/data/app/pkg-1/base.apk" becomes "<apk dir>/pkg-1/base.apk". Every
			// occurrence of "/data/app" is replaced.
			if(file != null  && newFolderIsStart)
				return packagePath.replace("/data/app", file.getAbsolutePath());
			else return packagePath;
	    }else {
			    // The internal directory is not created here. The path is redirected only if the
			    // directory already exists.
			    String Path = context.getFilesDir() + "/" + APK_DIR;
				 File file = new File(Path);
				if(file.exists() && newFolderIsStart)
					return packagePath.replace("/data/app", file.getAbsolutePath());
				else return packagePath;
		}
	}

	/** 拷贝当前安装包到指定存储位置
	 */
	public static void copyApk(Context context) {

	    String sPath = getPath(context);

	    File file = new File(sPath);
	    // An existing file at the target counts as already copied, so the copy runs at most once
	    // for each install path.
	    if (!file.exists()) {
	        // Creates the slot folder, for example "<apk dir>/pkg-1", because getPath creates at
	        // most the apk directory itself.
	        file.getParentFile().mkdirs();
	        fileCopy(context, file);
	    }
	}

	private static String getPath(Context context) {
	    File savePath;
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
	            || !Environment.isExternalStorageRemovable()) {
	        savePath = context.getExternalFilesDir(APK_DIR);
	        // getExternalFilesDir returns null when storage is unavailable. The fallback then
	        // builds the usual Android/data path by hand, and mkdir creates only its last level.
	        if (savePath == null) {
	            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	            String pkg = context.getPackageName();
	            savePath = new File(path + "/Android/data/" + pkg + "/files/" + APK_DIR);
	            savePath.mkdir();
	        }
	    }else {
			String Path = context.getFilesDir() + "/" + APK_DIR;
			savePath = new File(Path);
			// When the internal apk folder is missing, the path is rebuilt from the system data
			// directory and the package name.
			if(!savePath.exists()){
				String path = Environment.getDataDirectory().getAbsolutePath();
				String pkg = context.getPackageName();
				savePath = new File(path + "/data/" + pkg + "/files/" + APK_DIR);
				savePath.mkdir();
			}
		}

		// The package code path, for example "/data/app/pkg-1/base.apk", gives
		// "<savePath>/pkg-1/base.apk". A code path without "/data/app" is returned unchanged.
		return context.getPackageCodePath()
				.replace("/data/app", savePath.getAbsolutePath());
	}

	/**
	 * 复制当前安装包
	 * 
	 * @param file 复制后的目标文件
	 */
	private static void fileCopy(Context context, File file) {

		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			String sourcePath;
			try {
				// sourceDir is the installed APK, which is copied whole through the two channels.
				sourcePath = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), 0).sourceDir;
				fi = new FileInputStream(new File(sourcePath));
				fo = new FileOutputStream(file);
				in = fi.getChannel();// 得到对应的文件通道
				out = fo.getChannel();// 得到对应的文件通道
				in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
			} catch (Exception e) {
				// A failed copy is removed, so the next copyApk tries again.
				e.printStackTrace();
				file.delete();
			} finally {
				try {
					// Each close is guarded for null, because setup can fail before every stream
					// is open.
					if (fi != null) {
						fi.close();
					}
					if (in != null) {
						in.close();
					}
					if (fo != null) {
						fo.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			// Exceptions inside are printed and the partial copy deleted. Anything escaping the
			// inner block is rethrown unchecked.
			throw sneakyThrow(e);
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	private static void fileCopy(String oldPath, String newPath) {

		FileInputStream inputStream = null;

		FileOutputStream outputStream = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			// Creates or truncates newPath and copies oldPath into it byte for byte. Failures are
			// printed, not thrown.
			inputStream = new FileInputStream(new File(oldPath));
			outputStream  = new FileOutputStream(newPath);
			in = inputStream.getChannel();// 得到对应的文件通道
			out = outputStream.getChannel();// 得到对应的文件通道
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
				in.close();
				outputStream.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/** 解压安装包中 assets/bin/Data/ 下的文件
	 */
	public static void unPackApk(Context context, CallBack cb) {

		// Drops ".apk" from the copy path, so ".../pkg-1/base.apk" extracts into ".../pkg-1/base".
		String path = getPath(context).replace(".apk", "");
		File file = new File(path);
		// An existing directory means the extraction was already done, so the method returns
		// without calling doing or finish.
		if (file.exists() && file.isDirectory()) {
			return;
		}
		ZipFile zipFile = null;

		try {
			String sourcePath = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0).sourceDir;
			zipFile = new ZipFile(new File(sourcePath));

			Enumeration<? extends ZipEntry> zipEntrys = zipFile.entries();
			while (zipEntrys.hasMoreElements()) {
				ZipEntry zipEntry = zipEntrys.nextElement();

				// Entries keep their full names, so files land at "<dir>/assets/bin/Data/...".
				if (zipEntry.getName().startsWith("assets/bin/Data/")) {

					InputStream in = zipFile.getInputStream(zipEntry);

					File entryFile = new File(path + File.separator
							+ zipEntry.getName());
					File parent = entryFile.getParentFile();
					// Parent folders are created for each entry, since the archive need not list
					// directory entries.
					parent.mkdirs();

					FileOutputStream entryOut = new FileOutputStream(path
							+ File.separator + zipEntry.getName());
					byte buff[] = new byte[BUFFER_SIZE];

					while (true) {
						int read = in.read(buff);
						if (-1 == read) {
							break;
						}
						entryOut.write(buff, 0, read);
					}
					in.close();
					entryOut.close();
					// Reported after the file is written. ZipEntry.getSize is -1 when the archive
					// does not record the size.
					cb.doing(new FileAttribute(zipEntry.getName(), zipEntry.getSize()));
				}

			}
			// Runs only when every entry was extracted; when an exception occurs, finish is not
			// called.
			cb.finish();
		} catch (Exception e) {
			// A failed extraction is removed, so the next call extracts again.
			e.printStackTrace();
			delFile(file);
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/** 打包
	 */
	public static void packApk(Context context, CallBack cb) {
		// The source is the directory that unPackApk fills; the archive is written at the copy
		// path itself.
		String apkRoot = getPath(context).replace(".apk", "");
		File apkFile = new File(getPath(context));
		
		// An existing archive means there is nothing to build, so the method returns without
		// calling doing or finish.
		if(apkFile.exists()){
			return;
		}
		
		
		
		ZipOutputStream out = null;
		
		
		try {
			out = new ZipOutputStream(new FileOutputStream(apkFile));
			int srcLength = 0;
			File srcFile = new File(apkRoot);
			long srcSize = srcFile.getUsableSpace() - srcFile.getFreeSpace();
			packFiles(srcFile, srcSize, srcLength, out, cb);
			// Runs after the whole tree is packed and is skipped when an exception occurs.
			cb.finish();
		} catch (Exception e) {
			// A failed archive is removed, so the next call builds it again.
			e.printStackTrace();
			apkFile.delete();

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/** 
	 * 递归打包文件
	 */
	private static void packFiles(File srcFile, long srcSize, long srcLength, ZipOutputStream out, CallBack cb) throws IOException {
		// Walks the tree depth first. Directories get no entry of their own; only regular files
		// are written.
		File[] files = srcFile.listFiles();
		InputStream in = null;
		for (int i = 0; i < files.length; i++) {

			if (!files[i].isDirectory()) {
				in = new FileInputStream(files[i]);
				String fileName = files[i].getPath();
				// The entry name starts at the first "assets" in the path, so
				// ".../base/assets/bin/Data/a.bin" becomes "assets/bin/Data/a.bin".
				String entryName = fileName.substring(fileName.indexOf("assets"), fileName.length());
				out.putNextEntry(new ZipEntry(entryName));
				int len;
				byte[] buffer = new byte[BUFFER_SIZE];
				while (true) {
					len = in.read(buffer);
					if (-1 == len) {
						break;
					}
					out.write(buffer, 0, len);
				}
				srcLength += files[i].length();
				in.close();
				// Reported after the file's data is written to the archive.
				cb.doing(new FileAttribute(files[i].getName(), files[i].length()));
			} else  {
				packFiles(files[i], srcSize, srcLength, out, cb);
			}
		}
	}

	/**
	 * 文件拷贝
	 * @param oldPath 源文件路径
	 * @param newPath 目的文件路径
	 */
	public static void addFile(String oldPath, String newPath) {
		try {
			File file = new File(newPath);
			// createNewFile only makes sure the target exists; fileCopy then overwrites its
			// contents.
			if (!file.exists()) {
				file.createNewFile();
			}
			fileCopy(oldPath, newPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除文件
	 */
	public static void delFile(File file) {
		// Directories are emptied, then deleted with the files.
		if (file.isDirectory()) {
			// Children are deleted first, because File.delete removes only an empty directory.
			File[] files = file.listFiles();
			for (File f : files) {
				delFile(f);
			}
			file.delete();
		} else {
			file.delete();
		}
	}

	/**
	 * 清除旧版文件
	 */
	public static void clearOldFile(Context context) {
		try {
			// The app's own copy of this install, e.g. "<apk dir>/pkg-1/base.apk".
			String sourcePath = getPath(context);

			String path;
			// The copy of the other install slot is found by swapping "-1" and "-2", e.g.
			// "<apk dir>/pkg-1/base.apk" gives "<apk dir>/pkg-2/base.apk". Every occurrence is
			// replaced.
			if (sourcePath.indexOf("-1") != -1) {
				path = sourcePath.replace("-1", "-2");
			} else {
				path = sourcePath.replace("-2", "-1");
			}

			// Removes the other slot's copied APK first, then its extraction directory.
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			path = path.replace(".apk", "");
			file = new File(path);
			// On a path that does not exist, isDirectory is false and delete simply returns false,
			// so nothing happens.
			delFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The unchecked cast to T, which is inferred as RuntimeException at the call site, lets a
	 * checked Throwable pass without being declared. The return type lets a caller write "throw
	 * sneakyThrow(e)" so the branch clearly ends.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}
}
