package com.example.tools;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件缓存: text files in the app's private files folder.
 */
public class FileTool {

	/**
	 * Returns the saved text, or "" when the file does not exist or cannot be read.
	 */
	public static String read(Context context, String name) {
		try {
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// All bytes are gathered before decoding, so a UTF-8 character split across two reads
			// stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			// A missing file and a read error both come back as "", the same as an empty saved
			// text.
			return "";
		}
	}

	public static void save(Context context, String name, String text) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			// A null text throws inside the try and is only printed.
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否存在sd卡
	 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
