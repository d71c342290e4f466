/*
 * Manages the disk cache of launch-screen ad images and loads them as drawables. Downloaded images
 * are stored in one directory as "<md5 of URL>_<timestamp>", so the lookup map keyed by MD5 finds
 * a file by URL. A background thread removes leftover temp and empty files, downloads into a
 * ".tmp" file that is renamed only when complete, and then trims the cache to the newest files.
 * getAderDrawable decodes a cached file as a GIF or, failing that, as a bitmap.
 */
package cn.soltetro.openscreen;

import InternetRadio.all.lib.AnyRadioApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.soltetro.utils.SolteTroConfig;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FileUtils;

import com.weibo.android.ui.BASE64Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

public class OpenScreenUtils {

	/**
	 * Tries GIF first; an IOException falls through to a plain bitmap decode, and null is returned
	 * if neither works.
	 */
	public static Drawable getAderDrawable(Context context, String path){
		try {
			return new GifDrawable(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 获取字节数据bitmap
		byte[] data = FileUtils.getFileDataByte(path);
		// Context is needed only for resources when wrapping the decoded bitmap.
		Bitmap aderBitmap = null;
		BitmapDrawable bd = null;
		if (data != null) {
			aderBitmap = CommUtils.bytes2Bimap(data);

		}

		if (aderBitmap != null) {
			bd = new BitmapDrawable(context.getResources(), aderBitmap);
		}
		return bd;
	}
	
	/**
	 * 根据Url生成图片的保存路径（md5_时间戳）
	 * @param url
	 */
	public static String getSaveImagePath(String url){
		// A null URL gives an empty path; otherwise the MD5 prefix makes the name findable by URL
		// and the millisecond suffix orders files by age.
		if(url == null){
			return "";
		}
		long timestamps = System.currentTimeMillis();
		String md5Url = getMD5(url);
		// For example "<dir>/<32 hex digits>_123", where the part after "_" is what
		// getSortImageNameList compares.
		return getSaveImageDir()+"/"+md5Url+"_"+timestamps;
	}
	
	/**
	 * 返回存储图片的根目录
	 * @return
	 */
	public static String getSaveImageDir(){
		// Child directory under the application file path; all lookups, downloads and deletions
		// use this same folder.
		return AnyRadioApplication.gFilePath +OpenScreenConstant.IMAGE_DOWNLOAD_CHILD_DIR;
	}
	
	/**
	 * 根据Url查找已下载图片的路径
	 * @param url
	 * @return
	 */
	public static String getPathFromHasMap(String url){
		String path = "";
		if(url == null){
			return path;
		}
		// The directory is rescanned on each call, so files added by a running download are seen
		// on the next lookup.
		HashMap<String, String> map = OpenScreenUtils.getAderImagePathHashMap();
		// Returns "" only for a null URL; a URL with no saved file yields null from the map, and
		// callers check both with TextUtils.isEmpty.
		path = map.get(getMD5(url));
		return path;
	}
	
	/**
	 * 获取键值为md5串 路径为键值的一个map
	 * @return
	 */
	public static HashMap<String, String> getAderImagePathHashMap(){
		// Keys are the text before the first "_" of each regular file name; when two files share a
		// prefix, the one listed later replaces the earlier one.
		HashMap<String, String> pathMap = new HashMap<String, String>();
		String dir = OpenScreenUtils.getSaveImageDir();
		File file = new File(dir);
		File[] array = file.listFiles();
		if(array != null){
			for(int i = 0 ; i < array.length ; i++){
				if(array[i].isFile()){  
					String[] names = array[i].getName().split("_");
					if(names != null && names.length > 0){
						String path = array[i].getPath();
						pathMap.put(names[0],path);
					}
				} 
			}
		}
		return pathMap;
	}

	/**
	 * Keeps the CACHE_IMAGE_NUM newest files; nothing is deleted while the directory holds no more
	 * entries than that limit.
	 */
	public static void deleteExpiredImageFile(){
		String dir = OpenScreenUtils.getSaveImageDir();
		File file = new File(dir);
		File[] array = file.listFiles();
		if(array == null || array.length == 0){
			return;
		}
		
		if(array.length <= OpenScreenConstant.CACHE_IMAGE_NUM){
			return;
		}
		
		String[] names = new String[array.length];	
		for(int i = 0 ; i < array.length ; i++){
			if(array[i].isFile()){  
				names[i] = array[i].getName();
			}
		}
		
		// After sorting newest first, every name from index CACHE_IMAGE_NUM on is deleted; with a
		// limit of N and N+2 files, the two oldest go.
		String[] sortNames = getSortImageNameList(names);
		if(sortNames != null && sortNames.length > OpenScreenConstant.CACHE_IMAGE_NUM ){
			for(int i = OpenScreenConstant.CACHE_IMAGE_NUM ; i < sortNames.length; i++){
				String deleteName = sortNames[i];
				String deletePath = getSaveImageDir()+"/"+deleteName;
				deleteFile(deletePath);
			}
		}
		
	}
	
	/**
	 * 按图片名字中的时间戳（md5_时间戳）从大到小排序
	 * @param fileNames
	 * @return
	 * 排序后的名字数组
	 */
	public static String[] getSortImageNameList(String[] fileNames){
		// Sorts the given array in place by the number after the first "_", largest first, and
		// returns the same array.
		if(fileNames == null){
			return null;
		}
		long curTime = 0;
		long nextTime = 0;
		// Bubble sort: each pass moves the oldest remaining name to the end of the unsorted part.
		for(int i = 0 ; i < fileNames.length ; i++){
			for(int j = 0 ; j < fileNames.length - i - 1 ; j++){
				curTime = 0;
				nextTime = 0;
				String[] curnames = fileNames[j].split("_");
				String[] nextnames = fileNames[j+1].split("_");
				if(curnames != null && curnames.length > 1){
					String time = curnames[1];
					try{
						curTime = Long.parseLong(time);
					}catch(Exception e){}
				}
				
				if(nextnames != null && nextnames.length > 1){
					String time = nextnames[1];
					try{
						nextTime = Long.parseLong(time);
					}catch(Exception e){}
				}
				
				// A missing or unparsable timestamp counts as 0, so "a_5", "b_9" and "c_x" end up
				// ordered "b_9", "a_5", "c_x".
				if(curTime < nextTime){
					String temp = fileNames[j];
					fileNames[j] = fileNames[j+1];
					fileNames[j+1] = temp;
				}
			}
		}
		
		return fileNames;
	}
	
	/**
	 * 开启一个下载开屏广告图片的线程
	 * @param dowmloadUrl
	 */
	public static void downOpenScreenImageThread(final String dowmloadUrl){
		// Cleanup, download and pruning run in sequence on one new thread, keeping network and
		// file work off the caller's thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				deleteTempFile();
				downOpenScreenImage(dowmloadUrl);
				deleteExpiredImageFile();
			}
		}).start();
	}
	
	public static void downOpenScreenImage(String dowmloadUrl){
		// 文件保存位置
		String savePath = getSaveImagePath(dowmloadUrl);
		// An empty or null URL skips the download entirely.
		if (!TextUtils.isEmpty(dowmloadUrl)) {
			try {
				// Data goes into the temporary file first, so a partial download never carries the
				// final name that lookups match.
				String savePathTmp = savePath + ".tmp";

				URL url = new URL(dowmloadUrl);
				HttpURLConnection hc;
				// 判断wap网络
				if (SolteTroConfig.isAllow()) {
					// 这里必须用http的协议
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(SolteTroConfig.PROXY_HOST, SolteTroConfig.PROXY_PORT_HTTP));
					// When SolteTroConfig.isAllow() is true, the request goes through its HTTP
					// proxy.
					hc = (HttpURLConnection) url.openConnection(proxy);
					// 代理需要Basic认证
					String encodedLogin = BASE64Encoder.encode(SolteTroConfig.headerString.getBytes());
					// Proxy credentials are sent as Basic authentication: the Base64 of
					// headerString after "Basic ".
					hc.setRequestProperty("Authorization", "Basic " + encodedLogin);
				} else {
					hc = (HttpURLConnection) url.openConnection();
				}
				hc.setDoInput(true);
				// 设置连接超时
				hc.setConnectTimeout(30000);
				// Connect and read are each limited to 30 seconds; a timeout ends up in the catch
				// block and nothing is renamed.
				hc.setReadTimeout(30000);
				hc.setInstanceFollowRedirects(true);
				int code = hc.getResponseCode();

				long contentLength = hc.getContentLength();

				int lastRatio = 0, loadRatio = 0;
				long fileLength = 0;
				// The final file is created empty here; its length is compared with the server's
				// content length to skip a download already complete.
				File file = new File(savePath);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} else {
					fileLength = file.length();
				}

				// 200
				if (code == HttpURLConnection.HTTP_OK) {
					// The download is skipped only when the server reports a positive length equal
					// to the existing file's size.
					if (contentLength > 0
							&& contentLength == fileLength) {
						return;
					}

					int readedLength = 0;
					InputStream is = hc.getInputStream();
					FileOutputStream fos = new FileOutputStream(savePathTmp, false);
					byte[] readBuf = new byte[1024];
					int r;

					// Reads in 1024-byte chunks until end of stream or until the expected length
					// has been written.
					while ((r = is.read(readBuf)) != -1) {
						if (r <= 0){
							continue;
						}
						readedLength += r;
						fos.write(readBuf, 0, r);
						// Stops as soon as the reported length is reached, without waiting for the
						// stream to end.
						if (readedLength == contentLength){
							break;
						}
						loadRatio = (int) (readedLength * 100 / contentLength);
						if (loadRatio - lastRatio > 2) {
							lastRatio = loadRatio;
						}
					}
					fos.close();
					// Renames only when the byte count matches the content length; otherwise the
					// ".tmp" file remains for deleteTempFile to remove later.
					if(contentLength == readedLength){
						File srcFile = new File(savePathTmp);
						File desFile = new File(savePath);
						srcFile.renameTo(desFile);
					}
					is.close();
				}
				// Also reached for non-200 responses, which write nothing.
				hc.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * An empty path is ignored; whether the delete succeeds is not checked.
	 */
	public static void deleteFile(String path){
		if(TextUtils.isEmpty(path)){
			return;
		}
		
		File file = new File(path);
		file.delete();
	}
	
	
	/**删除掉tmp文件与空文件*/
	private static void deleteTempFile(){
		// Deletes any entry whose path contains ".tmp" and any entry of zero length, such as a
		// final file left empty by an unfinished download.
		String dir = OpenScreenUtils.getSaveImageDir();
		File file = new File(dir);
		File[] array = file.listFiles();
		if(array != null){
			for(int i = 0 ; i < array.length ; i++){
				if(array[i] == null){
					break;
				}
				if(array[i].getPath().contains(".tmp")){
					array[i].delete();
				}
				if(array[i].length() == 0){
					array[i].delete();
				}
				
			}
		}
	}
	
	/**
	 * 获取哈希值
	 * @param content
	 * @return
	 */
	public static String getMD5(String content) {
	    try {
	        // Returns null only if no MD5 provider exists; the string is hashed with the platform
	        // default charset.
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(content.getBytes());
	        return getHashString(digest);
	        
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	private static String getHashString(MessageDigest digest) {  
	    StringBuilder builder = new StringBuilder();  
	    // An MD5 digest has 16 bytes, so the result is 32 lowercase hex characters.
	    for (byte b : digest.digest()) {  
	        // The high nibble is masked after the shift so negative bytes stay in range: byte -1
	        // gives 15 and 15, written "ff".
	        builder.append(Integer.toHexString((b >> 4) & 0xf));  
	        builder.append(Integer.toHexString(b & 0xf));  
	    }  
	    return builder.toString();  
	}

}
