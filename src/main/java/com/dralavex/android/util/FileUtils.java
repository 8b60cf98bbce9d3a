package com.dralavex.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @ClassName: FileUtils
 * @Description: 文件工具类
 */
public class FileUtils {

	/**
	 * @Title: saveFile
	 * @Description: 保存数据到文件, 目录不存在时创建
	 * @param dir
	 * @param filename
	 * @param data
	 * @return 文件路径
	 * @throws IOException
	 */
	public static String saveFile(String dir, String filename, byte[] data) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, filename);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * @Title: delFile
	 * @Description: 删除文件, 或目录及其中的全部内容
	 * @param file
	 */
	public static void delFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delFile(child);
			}
		}
		file.delete();
	}
}
