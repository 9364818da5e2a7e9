/*
 * Gathers file helpers: an installer Uri for an APK, a recursive directory size, a readable size
 * string and a file-name extension.
 */
package com.belretra.smartdevice.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * The Uri that hands an APK to the installer: from Android 7 the installer reads it through the
	 * app's FileProvider (the caller grants read access), never a file:// Uri.
	 */
	public static Uri installUri(Context context, File apk) {
		// getUriForFile throws IllegalArgumentException unless the manifest declares a provider
		// with authority packageName.fileprovider that covers the APK's folder.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
				: Uri.parse("file://" + apk.toString());
	}
	
	/**
	 * 计算目录的大小
	 * 
	 * @param directory
	 * @return
	 */
	public static long getDirectorySize(File directory) {
		long size = 0 ;
		if(null == directory || !directory.isDirectory()) return size;
		
		// A subdirectory adds its own length and then its contents, found recursively; a null or
		// non-directory argument gives 0.
		for (File file : directory.listFiles()) {
			if(file.isFile()) {
				size = size + file.length();
			}else if(file.isDirectory()) {
				size = size + file.length();
				size = size + getDirectorySize(file);
			}
		}
		return size;
	}
	
	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
		String sizeStr ;
		DecimalFormat df = new DecimalFormat("#.00"); 
		// Examples: 512 gives 512.00B, 1536 gives 1.50KB and 3145728 gives 3.00MB. The pattern has
		// no required integer digit, so 0 gives .00B.
		if(size < 1024) {
			sizeStr = df.format(Double.valueOf(size)) + "B";
		}else if(size < 1048576) {
			sizeStr = df.format(Double.valueOf(size / 1024.0)) + "KB";
		}else if(size < 1073741824) {
			sizeStr = df.format(Double.valueOf(size / 1048576.0)) + "MB";
		}else {
			sizeStr = df.format(Double.valueOf(size / 1073741824.0)) + "G";
		}
		return sizeStr;
	}
	
	/**
	 * 获取文件的扩展名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileExtension(String filename) {
		if(StringHelper.isBlank(filename))return "";
		
		// Only the text after the last dot counts: a.tar.gz gives gz, while "file." and a name
		// with no dot both give an empty string.
		int dot = filename.lastIndexOf(".");
		return dot < 0 ? "" : filename.substring(dot + 1);
	}
}
