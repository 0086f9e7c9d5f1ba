/*
 * Zips a file or directory tree into a .zip file and extracts a .zip file into a directory, using
 * the Apache Ant zip classes. doZip names entries by their path relative to the source's parent
 * directory, recursing through addDirectoryEntries and writing contents with addFileEntry. unZip
 * walks every entry, rejects any whose canonical path falls outside the target directory, and
 * streams file contents out through copyStreamAndClose.
 */
package com.torleto.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ApacheZipTool {

	private static final int BUFFER_SIZE = 4096;

	private ApacheZipTool() {
	}

	/**
	 * 压缩
	 *
	 * @param sourcePath 文件或文件夹路径
	 * @param targetFileDirectory 存放压缩文件的文件目录
	 * @throws IOException
	 */
	public static void doZip(String sourcePath, String targetFileDirectory) throws IOException {
		File sourceFile = new File(sourcePath);
		String zipedFileName = sourceFile.getName();
		String targetDirectory = "";
		if (!BlankUtil.isBlank(targetFileDirectory)) {
			targetDirectory = targetFileDirectory + "/";// 适用于linux,windows
			File file = new File(targetDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		// 压缩后文件的全路径
		String zippedFilePath = targetDirectory + zipedFileName + ".zip";
		File sourcePathFile = new File(sourcePath);
		// Entry names are cut relative to this parent, so the archive keeps the source's own name
		// as its top folder; for example, "/data/proj/a.txt" becomes "/proj/a.txt".
		String zipBaseDirectory = sourcePathFile.getParent();
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedFilePath)));
		try {
			if (sourcePathFile.isFile()) {
				addFileEntry(sourcePathFile, zos, zipBaseDirectory, new byte[BUFFER_SIZE]);
			} else {
				addDirectoryEntries(sourcePathFile, zos, zipBaseDirectory);
			}
		} finally {
			// Closing the stream also writes the zip's central directory; without it the archive
			// cannot be read.
			zos.close();
		}
	}

	/**
	 * 递归地添加条目（Entry）到zip文件中
	 *
	 * @param addSourcePath 压缩文件目录
	 * @param zos ZipOutputStream
	 * @param zipBaseDirectory 基本压缩地址
	 * @throws IOException
	 */
	private static void addDirectoryEntries(File addSourcePath, ZipOutputStream zos, String zipBaseDirectory)
			throws IOException {
		File[] files = addSourcePath.listFiles();
		byte buffer[] = new byte[BUFFER_SIZE];
		// An empty directory, or one that listFiles cannot read and returns null for, gets its own
		// entry ending in "/" so it still appears in the archive.
		if (BlankUtil.isBlank(files)) {
			String zipEntryName = getRelativePath(addSourcePath.toString(), zipBaseDirectory) + "/";
			zos.putNextEntry(new ZipEntry(zipEntryName));
			zos.closeEntry();
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addDirectoryEntries(file, zos, zipBaseDirectory);
			} else {
				addFileEntry(file, zos, zipBaseDirectory, buffer);
			}
		}
	}

	/**
	 * 将文件作为条目压缩到zip压缩包中
	 *
	 * @param addSourcePath 待压缩文件
	 * @param zos ZipOutputStream
	 * @param zipBaseDirectory 压缩文件的基础目录
	 * @param buffer 字节数组
	 * @throws IOException
	 */
	private static void addFileEntry(File addSourcePath, ZipOutputStream zos, String zipBaseDirectory, byte[] buffer)
			throws IOException {
		FileInputStream fis = new FileInputStream(addSourcePath);
		try {
			String zipEntryName = getRelativePath(addSourcePath.toString(), zipBaseDirectory);// 相对路径
			zos.putNextEntry(new ZipEntry(zipEntryName));
			int readBytes = 0;
			while ((readBytes = fis.read(buffer)) > 0) {
				zos.write(buffer, 0, readBytes);
			}
			zos.closeEntry();
		} finally {
			fis.close();
		}
	}

	/**
	 * 获取相对路径
	 *
	 * @param targetPath 目标
	 * @param basePath 基础地址
	 * @return 相对于基础地址的路径
	 */
	private static String getRelativePath(String targetPath, String basePath) throws IOException {
		// indexOf finds the first occurrence of the base path; an IOException is thrown when the
		// target does not contain it.
		int index = targetPath.indexOf(basePath);
		if (index == -1) {
			throw new IOException("路径错误");
		}
		return targetPath.substring(index + basePath.length());
	}

	/**
	 * 解压文件
	 *
	 * @param zipfile 压缩文件
	 * @param decompressPath 解压路径
	 * @throws IOException
	 */
	public static void unZip(String zipfile, String decompressPath) throws IOException {
		ZipFile zfile = null;
		FileOutputStream fos = null;
		InputStream in = null;
		try {
			zfile = new ZipFile(zipfile);
			Enumeration<ZipEntry> zList = zfile.getEntries();
			ZipEntry ze = null;
			while (zList.hasMoreElements()) {
				ze = zList.nextElement();
				String fileName = ze.getName();
				// Backslash separators in entry names are turned into '/', so entries written on
				// Windows extract into subdirectories.
				fileName = fileName.replace("\\", "/");
				String path = "";
				if(decompressPath!=null&&!"".equals(decompressPath)) {
					path += decompressPath+"/";
				}
				File f = new File(path + fileName);
				// 防止条目路径跳出解压目录
				String basePath = new File(path.length() == 0 ? "." : path).getCanonicalPath();
				String entryPath = f.getCanonicalPath();
				if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
					throw new IOException("非法的压缩条目: " + fileName);
				}
				if (ze.isDirectory()) {
					f.mkdirs();
				} else {
					File pf = f.getParentFile();
					if (!pf.exists()) {// 是否存在该层目录
						pf.mkdirs();
					}
				}
				// 文件的创建
				if (!ze.isDirectory()) {
					in = zfile.getInputStream(ze);
					fos = new FileOutputStream(f);
					// copyStreamAndClose closes both streams for each entry, so the finally block
					// only closes the last ones again.
					copyStreamAndClose(fos, in);
				}
			}
			zfile.close();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (in != null) {
					in.close();
				}
				if (zfile != null) {
					zfile.close();
				}
			} catch (IOException e) {
				throw e;
			}
		}
	}

	/**
	 * 复制输入流到指定的输出流中
	 *
	 * @param out 输出流
	 * @param in 输入流
	 * @throws IOException
	 */
	private static void copyStreamAndClose(FileOutputStream out, InputStream in) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int readBytes = 0;
		while ((readBytes = in.read(buffer)) > 0) {
			// read returns -1 at end of stream, which ends the loop.
			out.write(buffer, 0, readBytes);
		}
		out.flush();
		out.close();
		in.close();
	}
}
