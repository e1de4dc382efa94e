/*
 * Utility file helpers. getMetaInfStr reads the first APK META-INF entry whose name starts with a
 * given prefix and returns its text with all whitespace removed, using replace for the stripping.
 * The private instance methods write a file in one of three modes, list a directory, read a file
 * back into the log, and delete a file or directory tree. All of them catch and log I/O errors
 * instead of reporting them to the caller.
 */
package com.zensatra.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.zensatra.common.log.JLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
	public static final int FILE_STORAGE_MODE_PRIVATE = 0;
	public static final int FILE_STORAGE_MODE_APPEND = 1;
	public static final int FILE_STORAGE_MODE_WORLD_READABLE = 2;
	public static final int FILE_STORAGE_MODE_WORLD_WRITEABLE = 3;
	private final String TAG = "FileUtil";

	/**
	 * 获取 META-INF 下的文件数据
	 * 
	 * @param context
	 * @param channel
	 *            渠道，即文件名
	 * @return 文件内容，去除空白字符
	 */
	public static String getMetaInfStr(Context context, String channel) {
		// Stays "" when sourceDir is empty, no entry matches, the matched entry's size is unknown
		// or zero, or an IOException occurs.
		String resultStr = "";
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDirPath = appinfo.sourceDir;
		if (!TextUtils.isEmpty(sourceDirPath)) {
			ZipFile zipfile = null;
			try {
				// sourceDir is the path of the installed APK, which is opened as a zip archive.
				zipfile = new ZipFile(sourceDirPath);
				Enumeration<?> entries = zipfile.entries();
				String entryName;
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					entryName = entry.getName();
					// Prefix match: the first entry in enumeration order whose name starts with
					// "META-INF/" plus channel wins, so channel "ab" also matches "META-INF/abc".
					if (entryName.startsWith("META-INF/" + channel)) {
						long size = entry.getSize();
						StringBuilder strBuilder = new StringBuilder();
						// ZipEntry.getSize returns -1 when the size is unknown, so such an entry
						// is read as empty.
						if (size > 0) {
							BufferedReader br;
							br = new BufferedReader(
									new InputStreamReader(zipfile.getInputStream(entry)));
							String line;
							while ((line = br.readLine()) != null) {
								// readLine drops line breaks, so the lines are joined with nothing
								// between them.
								strBuilder.append(line);
							}
							resultStr = strBuilder.toString();
							br.close();
						}
						// The loop stops at the first match even when that entry produced no text.
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (zipfile != null) {
					try {
						zipfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		// trim followed by replace also removes inner whitespace, so an entry holding " ab c\n"
		// yields "abc".
		return replace(resultStr.trim());
	}

	public static String replace(String str) {
		String tmpstr = "";
		if (str != null) {
			// The \s* branch also matches the empty string at every position, and replacing those
			// matches with "" changes nothing. The net effect is that every whitespace character
			// is removed, for example "a b\tc" becomes "abc". A null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			tmpstr = m.replaceAll("");
		}
		return tmpstr;
	}


	/**
	 * 在指定目录下创建文件（如不存在），并且向文件中写入数据
	 * 
	 * @param content
	 *            写入的内容
	 * @param filedirname
	 *            目录
	 * @param filename
	 *            文件名
	 * @param mode
	 *            未使用
	 * @param ways
	 *            写入方式：0 BufferedWriter，1 RandomAccessFile 追加，2 PrintStream
	 */
	@SuppressWarnings("resource")
	private void WriteDataToStorage(String content, String filedirname, String filename, int mode,
                                    int ways) {
		// When the directory does not exist, createNewFile throws and the error is only logged.
		// Each write branch then fails to open the file and logs that error as well.
		String filepathname = filedirname + File.separator + filename;
		File file = new File(filepathname);
		if (file.exists()) {
			file.setWritable(true);
			boolean readable = file.canRead();
			boolean writeable = file.canWrite();
			JLog.i(TAG, "文件创建成功" + "readable:" + readable + " writeable:" + writeable);

		} else {
			try {
				file.createNewFile();

			} catch (IOException e) {
				JLog.i(TAG, "文件创建出错  " + e.getMessage());
				e.printStackTrace();
			}
		}
		// Modes 0 and 2 truncate and rewrite the file, and mode 1 appends to it. Any other value
		// writes nothing, though the file has already been created.
		if (ways == 0) {
			JLog.i(TAG, "BufferWriter");

			FileOutputStream fos;
			BufferedWriter bfw = null;
			try {
				fos = new FileOutputStream(file);
				bfw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
				// A trailing tab is added in modes 0 and 2 but not in mode 1.
				bfw.write(content + "\t");
				bfw.flush();
				bfw.close();
			} catch (Exception e) {
				e.printStackTrace();
				JLog.i(TAG, "写入数据出错 " + e.getMessage());
			} finally {
				if (bfw != null) {
					try {
						bfw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (ways == 1) {
			JLog.i(TAG, "RandomAccessFile");
			// mode为读写模式
			try {
				RandomAccessFile rafw = new RandomAccessFile(file, "rw");
				// 从文件末尾开始写入
				rafw.seek(file.length());
				// getBytes uses the platform default charset, while mode 0 writes UTF-8
				// explicitly.
				rafw.write(content.getBytes());
				// 关闭
				rafw.close();

			} catch (Exception e) {
				e.printStackTrace();
				JLog.i(TAG, "写入数据出错 " + e.getMessage());
			}
		} else if (ways == 2) {
			JLog.i(TAG, "Printer");
			FileOutputStream fileoutputStream;
			try {
				fileoutputStream = new FileOutputStream(file);
				// PrintStream also uses the default charset. It reports write failures only
				// through checkError, so just the FileNotFoundException from opening the file is
				// caught.
				PrintStream ps = new PrintStream(fileoutputStream);
				ps.print(content + "\t");
				ps.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 列出指定目录下的文件
	 * 
	 * @param f
	 */
	private File[] ListFileDirName(String f) {
		File folder = new File(f);
		// A path that is missing or is not a directory yields an empty array, never null.
		File[] files = new File[0];
		if (folder.isDirectory()) {
			files = folder.listFiles();
		}
		// listFiles() returns null for an unreadable directory, which is listed as empty.
		if (files == null) {
			files = new File[0];
		}
		int num = files.length;
		for (int i = 0; i < num; i++) {
			JLog.i(TAG, files[i].toString());
		}
		return files;
	}

	/**
	 * 读取文件中的内容
	 * 
	 * @param filedirname
	 * @param filename
	 * @throws IOException
	 */
	private void ReadDataFromStorage(String filedirname, String filename, int ways)
			throws IOException {
		// Content is only logged; nothing is returned to the caller.
		File file = new File(filedirname, filename);
		if (ways == 0) {
			JLog.i(TAG, "FileInputStream");
			try {
				FileInputStream fis = new FileInputStream(file);

				// The buffer is sized by available(), and the bytes are decoded with the default
				// charset.
				int len = fis.available();
				byte[] arr = new byte[len];
				fis.read(arr);
				fis.close();
				String content = new String(arr);
				JLog.i(TAG, "读取的内容是：" + content);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ways == 1) {
			JLog.i(TAG, "Bufferreader");
			try {
				// FileReader decodes with the default charset, whereas mode 2 reads UTF-8
				// explicitly. Both modes join lines without line breaks.
				BufferedReader bfr = new BufferedReader(new FileReader(file));
				StringBuffer sb = new StringBuffer();
				String data = null;
				while ((data = bfr.readLine()) != null) {
					sb.append(data);
				}
				if (bfr != null) {
					bfr.close();
					JLog.i(TAG, "读取的内容是：" + sb);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ways == 2) {
			JLog.i(TAG, "Input+Buffer");
			String content = "";
			try {
				InputStreamReader insr = new InputStreamReader(new FileInputStream(file), "UTF-8");
				BufferedReader bfr = new BufferedReader(insr);
				String thisLine = "";
				while ((thisLine = bfr.readLine()) != null) {
					// 读取文件中的内容
					content += thisLine;
				}
				bfr.close();
				insr.close();
				JLog.i(TAG, content);
			} catch (Exception e) {
				e.printStackTrace();
				JLog.i(TAG, e.getMessage());
			}
		}

	}

	/**
	 * 删除指定的文件；若为目录，则递归删除其中的文件及目录本身
	 * 
	 * @param file
	 */
	private void DeleteFileDirORFile(File file) {
		// Depth-first: children are deleted before their directory because File.delete fails on a
		// non-empty directory. Delete results are ignored, so a failed child delete silently
		// leaves its parent in place.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// listFiles returns null on an I/O error; the loop is then skipped, but the
				// directory delete is still attempted.
				File[] childFile = file.listFiles();
				if (childFile != null && childFile.length != 0) {
					for (File f : childFile) {
						DeleteFileDirORFile(f);
					}
				}
				file.delete();
			}
		}

	}

}
