/*
 * Utilities for offline map data files. After a download, copyFile moves a single data file and
 * upZipFile extracts an archive. Both then check the result through validateDataFile, which
 * compares a recorded size and MD5 before the source is deleted. The MD5 covers the whole file
 * when it is under 200 bytes; otherwise it covers the first and last 100 bytes joined by
 * getMergeBytes. removeFile uses a DBDataItem's dir, download status and url to find where its
 * files sit under Constant.APPPATH, then deletes them. addListenerToAsync attaches one listener to
 * every Async in a map.
 */
package com.ellaza.controller.utils;

import com.ellaza.controller.data.DBDataItem;
import com.ellaza.controller.data.DBDataItemAttr;
import com.ellaza.controller.task.Async;
import com.ellaza.offlinednload.OfflineDataListener;
import com.ellaza.offlinednload.OfflineDataManager.Status;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import utils.LogUtils;

public class Tools {
	/**
	 * 添加监听，异步进行的地方添加监听器
	 * @param asyncs
	 * @param listener
	 */
	public static void addListenerToAsync(Map<String, Async> asyncs,OfflineDataListener listener){
		// A null or empty map is a no-op; otherwise every value in the map, not the keys, gets the
		// same listener.
		if (null != asyncs && asyncs.size() > 0) {
			Collection<Async>  c = asyncs.values();
			Iterator<Async> it = c.iterator();
			Async async = null;
			while (it.hasNext()) {
				async = it.next();
				async.setListener(listener);
			}
		}
	}
	
	/**
	 * 转换MD5
	 * @param str
	 * @return
	 */
	public final static String trans(String str) {
		return MD5Util.getMD5String(str);
	}
	
	/**
	 * 单个文件的复制
	 * @param oldPath
	 * @param newPath
	 * @param item
	 * @param itemAttr
	 * @return
	 */
	public static boolean copyFile(File oldPath, String newPath, DBDataItem item,DBDataItemAttr[] itemAttr) {
		// Only the first attribute is used; an empty array throws ArrayIndexOutOfBoundsException,
		// which the catch below turns into false.
		DBDataItemAttr attr = itemAttr[0];
		// newPath and the attribute's file name are joined as plain strings, so newPath must end
		// with a separator unless the name starts with one.
		File newFile = new File(newPath + attr.getFile());
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = oldPath;
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newFile);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					// Logs the running byte total after every chunk, so a large file produces many
					// log lines.
					LogUtils.i(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
				// For a single file, the copy's length must equal item.getZip_size() and its MD5
				// must match attr.getMd5(); only then is the source removed, so a failed check
				// leaves both files in place.
				boolean flag = validateDataFile(false, item.getZip_size(),
						attr.getMd5(), newFile);
				if (flag) {
					oldfile.delete();
				} else {
					return false;
				}
			} else {
				// A missing source is reported as false rather than as an exception.
				return false;
			}
		} catch (Exception e) {
			LogUtils.i("复制文件操作出错");
			e.printStackTrace();
			return false;

		}
		return true;

	}
	
	/**
	 * zip解压出文件
	 * @param zipFile
	 * @param folderPath
	 * @param item
	 * @param itemAttr
	 * @return
	 */
	public static boolean upZipFile(File zipFile, String folderPath,DBDataItem item,DBDataItemAttr[] itemAttr) {
		// index counts file entries only, so the n-th non-directory entry in zip order is written
		// under the name of itemAttr[n] and checked against its MD5; the entry's own name is used
		// only for directories and logging. Example: entries dir/, a.dat, b.dat pair a.dat with
		// itemAttr[0] and b.dat with itemAttr[1].
		int index = 0;
		try {
			ZipFile zfile = new ZipFile(zipFile);
			
			Enumeration<?> zList = zfile.entries();// 得到zip文件中所有的entry的列表
			ZipEntry ze = null; 
			byte[] buf = new byte[1024];
			
			while (zList.hasMoreElements()) {
				ze = (ZipEntry) zList.nextElement();
				if (ze.isDirectory()) {
					LogUtils.i("upZipFile ze.getName() = " + ze.getName());
					String dirstr = folderPath + ze.getName();
					// The directory name is turned back into its ISO-8859-1 bytes and re-read as
					// GB2312 before the directory is created.
					String str = new String(dirstr.getBytes("8859_1"), "GB2312");
					LogUtils.i("upZipFile str = " + str);
					File f = new File(str);
					f.mkdirs();
					continue;
				}
				LogUtils.i("upZipFile ze.getName() = " + ze.getName());
				OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(folderPath, itemAttr[index].getFile())));
				InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
				int readLen = 0;
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();
				// Passing zip=true skips the size comparison, so only the MD5 of the extracted
				// file is checked; the first mismatch returns false and the archive is not
				// deleted.
				boolean flag = validateDataFile(true,item.getZip_size(),itemAttr[index].getMd5(),getRealFileName(folderPath, itemAttr[index].getFile()));
				if(!flag){
					return false;
				}
				index++;
			}
			zfile.close();
			LogUtils.i("upZipFile finish");
			
			// 删除原始文件
			zipFile.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 获取真实文件名（解决压缩包中文名乱码问题）
	 * @param baseDir
	 * @param absFileName
	 * @return
	 */
	private static File getRealFileName(String baseDir, String absFileName){
		// Example: baseDir "/data/" and "maps/cn/a.dat" give the segments maps, cn and a.dat. The
		// first two are re-decoded and created under baseDir, and /data/maps/cn/a.dat is returned.
		// A name with no '/' comes back as baseDir/name, with no re-decoding and no directories
		// made.
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		if(dirs.length > 1){
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				try {
					substr = new String(substr.getBytes("8859_1"), "GB2312");; 
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, substr);
			}
			LogUtils.i("upZipFile 1ret = " + ret);
			if (!ret.exists()){
				ret.mkdirs();
			}
			substr = dirs[dirs.length - 1];
			try {
				substr = new String(substr.getBytes("8859_1"), "GB2312");
				LogUtils.i("upZipFile substr = " + substr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = new File(ret, substr);
			LogUtils.i("upZipFile 2ret = " + ret);
			return ret;
		}
		return new File(ret, absFileName);
	}
	
	/**
	 * 校验地图数据文件是否正确
	 * @param zip 是否压缩包，true:压缩包、false:单文件
	 * @param dbsize 数据库中记录的文件大小
	 * @param md5code 数据库中字段的MD5值
	 * @param desFile 目标文件，压缩包中记录的是解压缩后的文件
	 * @return true:正确、false:不正确
	 */
	private static boolean validateDataFile(boolean zip, long dbsize,String md5code, File desFile) {
		long filesize = desFile.length();
		// 先校验文件大小，若有误则文件不正确
		if (zip || (!zip && filesize == dbsize)) {
			// Files under 200 bytes are hashed whole. Larger files are hashed over their first and
			// last 100 bytes only, so bytes between those ranges do not affect the result.
			if (filesize < 200) {
				try {
					String strMD5 = MD5Util.getFileMD5String(desFile);
					if (strMD5.equals(md5code)) {
						return true;
					} else {
						LogUtils.i("------MD5不一致------");
						return false;		
					}
				} catch (IOException e) {
					// An IOException here falls through to the final return false.
					e.printStackTrace();
				}
			} else {
				String strMD5 = MD5Util.getMD5String(getFileByte(desFile));
				if (strMD5.equals(md5code)) {
					return true;
				} else {
					LogUtils.i("------MD5不一致------");
					return false;
				}
			}
		} else {
			LogUtils.i("------长度不一致------");
		}
		return false;
	}
	
	/**
	 * 校验地图数据文件，从数据文件中截取出部分数据用来校验MD5
	 * @param desFile 校验的数据文件
	 * @return 返回将要进行MD5运算的byte数组
	 */
	private static byte[] getFileByte(File desFile) {
		// Returns the first 100 bytes followed by the last 100 bytes, or null on an I/O error.
		// Callers use it only for files of 200 bytes or more, so the two ranges never overlap.
		RandomAccessFile in = null;   
		byte[] fileByte = null;
		try {   
			byte[] buffer1,buffer2;   
			in = new RandomAccessFile(desFile,"r");   
			// 文件的前100个字节和末尾100个字节，用于做MD5
			in.skipBytes((int)(in.length() - 100)); 
			buffer2 = new byte[100];  
			in.read(buffer2,0,100); 
			in.seek(0);
			buffer1 = new byte[100];   
			in.read(buffer1);  
			fileByte = getMergeBytes(buffer1,buffer2);   
		} catch (FileNotFoundException e) {   
			e.printStackTrace();    
		} catch (IOException e) {   
			e.printStackTrace();    
		} finally {
			if(in != null) {
				try {
					in.close();   
				} catch (IOException e) {   
					e.printStackTrace();   
				}
			} 
		}
		return fileByte;
	}
	
	/**
	 * 合并byte数组
	 * @param pByteA
	 * @param pByteB
	 * @return
	 */
	public static byte[] getMergeBytes(byte[] pByteA, byte[] pByteB) {
		// The result is pByteA followed by pByteB, so two 100-byte arrays give 200 bytes with B
		// starting at index 100. A null argument throws NullPointerException.
		byte[] b = null;
		int aCount = pByteA.length;
		int bCount = pByteB.length;
		b = new byte[aCount + bCount];
		for (int i = 0; i < aCount; i++) {
			b[i] = pByteA[i];
		}
		for (int i = 0; i < bCount; i++) {
			b[aCount + i] = pByteB[i];
		}
		return b;
	}
	
	/**
	 * 删除数据文件
	 * @param item
	 * @param itemAttr
	 */
	public static void removeFile(DBDataItem item, DBDataItemAttr[] itemAttr){
		// The saved file name is the url tail from the last '/', keeping that slash. For example,
		// a url ending in x.zip gives "/x.zip", which is appended directly to the path from
		// getPath.
		String tmpPath = getPath(item);
		String tmpFileName = (item.getUrl()).substring(item.getUrl().lastIndexOf('/'));
		File downFile = getFileName(item, tmpPath, tmpFileName);
		// The download itself is deleted first; unpacked files follow, but only for completed
		// archives.
		deleteFile(downFile);	
		deleteUnpackFile(item, itemAttr);
	}

	/**
	 * 删除文件
	 * @param downFile
	 */
	private static void deleteFile(File downFile) {
		if (downFile.exists()) {	
			downFile.delete();
		}
	}

	/**
	 * 取得文件保存路径
	 * @param item
	 * @return
	 */
	private static String getPath(DBDataItem item) {
		String tmpPath;
		// Archives, whose dir is ".", sit directly in Constant.APPPATH; other items sit under
		// APPPATH plus their dir.
		if (isZip(item)) {
			tmpPath = Constant.APPPATH;
		} else {
			tmpPath = Constant.APPPATH + item.getDir();
		}
		return tmpPath;
	}

	/**
	 * 取得文件名
	 * @param item
	 * @param tmpPath
	 * @param tmpFileName
	 * @return
	 */
	private static File getFileName(DBDataItem item, String tmpPath,
			String tmpFileName) {
		File downFile;
		// A completed download keeps its plain name; any other status adds ".mb", so "/x.zip"
		// becomes "/x.zip.mb".
		if(getDownStatus(item)){
			 downFile = new File(tmpPath + tmpFileName);
		}else{
			 downFile = new File(tmpPath + tmpFileName + ".mb");
		}
		return downFile;
	}

	/**
	 * 删除解压后的文件
	 * @param item
	 * @param itemAttr
	 */
	private static void deleteUnpackFile(DBDataItem item, DBDataItemAttr[] itemAttr){
		String tmpFullFileName = null;
		// Unpacked files are looked for only for archives whose download completed, at APPPATH
		// plus each attribute's file name.
		if (true == getDownStatus(item) && isZip(item)) {
			for (DBDataItemAttr dbDataItemAttr : itemAttr) {
				tmpFullFileName = Constant.APPPATH + dbDataItemAttr.getFile();
				File file = new File(tmpFullFileName);
				if (file.exists()) {
					file.delete();
					LogUtils.i("目标文件已删除：" + tmpFullFileName);
				}
			}
		}
	}
	
	/**
	 * 判断是否是压缩包
	 * @param item
	 * @return
	 */
	private static boolean isZip(DBDataItem item) {
		return ".".equals(item.getDir());
	}
	
	/**
	 * 判断数据是否解压完成
	 * @param item
	 * @return
	 */
	private static boolean getDownStatus(DBDataItem item) {
		return item.getDown_status() == Status.COMPLETED;
	}
	
}
