/*
 * Static helpers for app storage: they build and create folders under internal storage and the
 * public Pictures, DCIM and Documents folders, copy and delete files, list saved photos and ask
 * the media scanner to index images. Template zips are unpacked by convertFileToTemplate through
 * unZipFile. unZipFile checks that each entry resolves inside the destination, re-decodes names as
 * GB2312 and writes .webp entries through transcodeWebpToPng. sdkLevel, CUSTON_PATH, comparator
 * and timeFormat are each computed once and then reused from static fields.
 */
package com.zenrivo.watermark.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.PhotosBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtil {

	public static final String TAG = "fileutil";

	public static final String WATERPATH = "/watermark/graffitiimg";

	public static final String PHOTOSAVEPH = "/aishuiyin";

    public static final String DOWNLOAD_ZIP_PATH = "/i_watermarkdown/";

    public static final String DOWNLOAD_TP_PATH = "/template/";
	
	/**
	 * -1 means not read yet; androidSdkLevel leaves it at -1 while WApplication.wApplication is
	 * null.
	 */
	public static int sdkLevel = -1;

	public static String CUSTON_PATH = null;

	public static String SD_TEMPLATE_PATH;

	public static SimpleDateFormat timeFormat = null;
	
	public static boolean sdcardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	public static File RAW_TEMP;
	/**
	 * Copies until read returns 0 or -1; the input stream is not closed here.
	 */
	public static byte[] InputStreamToBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] inbuf = new byte[1024];
		int len = 0;
		while ((len = is.read(inbuf, 0, inbuf.length)) > 0) {
			baos.write(inbuf, 0, len);
		}
		byte[] buf = baos.toByteArray();
		baos.close();
		return buf;
	}
	
	public static void test(){

		// Unzips Download/1111.zip from external storage into the template folder named 1111.
		convertFileToTemplate(Environment.getExternalStorageDirectory()+"/Download/1111.zip", "1111");
	}

    /**
     * Creates downloadedTemplateDir() and its templateName subfolder, then unzips into it. Any
     * exception, such as a bad archive or an entry outside the folder, is swallowed and gives
     * false; true only when unZipFile returns 0.
     */
    public static boolean convertFileToTemplate(String path, String templateName) {
        boolean ret = false;
        try {
            String tempPath = FileUtil.downloadedTemplateDir();
            File tempFile = new File(tempPath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            tempPath += templateName + "/";
            tempFile = new File(tempPath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            String filePath = path;
            if (FileUtil.unZipFile(new File(filePath), tempPath) == 0) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

	public static String getGraffitiFilePath(Context context) {
		String path = context.getFilesDir().getPath();
		File fiel = new File(path, WATERPATH);
		if (!fiel.exists()) {
			fiel.mkdirs();
		}
		return fiel.getPath();
	}

	/**
	 * Returns 0 on completion and reports failures only as exceptions; the finally block closes
	 * any open streams and the ZipFile. Folder entries join path and entry name by plain
	 * concatenation, so path needs a trailing '/', as convertFileToTemplate supplies.
	 */
	public static int unZipFile(File zipFile, String path)
			throws ZipException, IOException {
		ZipFile zipFile1 = new ZipFile(zipFile);
		File baseDir = new File(path);
		Enumeration emu = zipFile1.entries();
		int bufLen = 1024;
		OutputStream os = null;
		InputStream is = null;
		byte[] buf = new byte[bufLen];
		try {
		while (emu.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) emu.nextElement();
			if (zipEntry.isDirectory()) {
				new StringBuilder().append("ze.getName() = ").append(zipEntry.getName());
				String addStr = path + zipEntry.getName();
				// Reads the joined path's ISO-8859-1 bytes as GB2312, the same re-decoding
				// createGbkFile applies to file entries.
				String str = new String((addStr).getBytes("8859_1"), "GB2312");
				new StringBuilder().append("str = ").append(str);
				// Folder entries are checked too, so a name like ../x that resolves above baseDir
				// throws ZipException before mkdir runs.
				File temp = entryInside(baseDir, new File(str));
				temp.mkdir();
				continue;
			}

			File outFile = entryInside(baseDir, createGbkFile(path, zipEntry.getName()));
			os = new BufferedOutputStream(
					new FileOutputStream(outFile));
			// A .webp entry is not copied byte for byte; its decoded image is written as PNG into
			// a file that keeps the .webp name.
			if (!zipEntry.getName().endsWith(".webp")) {
				is = new BufferedInputStream(zipFile1.getInputStream(zipEntry));
				while (true) {
					int readLen = is.read(buf, 0, bufLen);
					if (readLen == -1) {
						break;
					}
					os.write(buf, 0, readLen);
				}
				is.close();
				is = null;
			} else {
				transcodeWebpToPng(zipFile1.getInputStream(zipEntry), os);
			}

			os.close();
			os = null;
		}
		} finally {
			closeQuietly(is);
			closeQuietly(os);
			zipFile1.close();
		}
		return 0;
	}

    private static File entryInside(File baseDir, File target) throws IOException {
        // Canonical paths resolve .. and links. Requiring basePath plus a separator as the prefix
        // stops /a/bc from passing as inside /a/b.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new ZipException("Zip entry is outside the target folder: " + target.getPath());
        }
        return target;
    }

    /**
     * IOException on close is ignored so cleanup in finally blocks does not replace the exception
     * already being thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    // Entry names are re-decoded from ISO-8859-1 to GB2312; parent folders are created as needed.
    public static File createGbkFile(String targetPath, String fileName) {
        // For a/b/c.png it builds targetPath/a/b, creates it and returns that folder joined with
        // c.png. A name with no '/' is joined as is, without re-decoding.
        String[] parts = fileName.split("/");
        if (parts.length == 1) {
            return new File(targetPath, fileName);
        }

        File tempFile = new File(targetPath);
        if (parts.length > 1) {
            for (int i = 0; i < parts.length - 1; ++i) {
                String part = parts[i];
                try {
                    part = new String(part.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                tempFile = new File(tempFile, part);
            }
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            String part = parts[parts.length - 1];
            try {
                part = new String(part.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
            }
            return new File(tempFile, part);
        } else {
            return tempFile;
        }
    }

    // Reads the whole stream into memory, then re-encodes the decoded image as PNG.
    public static void transcodeWebpToPng(InputStream in, OutputStream out) throws IOException {
        // The array grows by reallocation on every read: chunks of 100 KB, 100 KB and 50 KB give
        // lengths 100, 200 and 250 KB.
        byte[] buffer = null;
        byte[] temp = new byte[100 * 1024];
        while (true) {
            int len = in.read(temp);
            if (len == -1) {
                break;
            }

            byte[] buffer2 = new byte[(buffer == null ? 0 : buffer.length) + len];
            if (buffer != null) {
                System.arraycopy(buffer, 0, buffer2, 0, buffer.length);
                System.arraycopy(temp, 0, buffer2, buffer.length, len);
            } else {
                System.arraycopy(temp, 0, buffer2, 0, len);
            }
            buffer = buffer2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        // out is flushed only when compress returns true.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            out.flush();
        }
    }

	public static boolean fileExist(String filePath) {
		File file = new File(filePath);
		if (file.exists())
			return true;
		return false;
	}
	public static boolean fileExist(String path, String fileName) {
		File file = new File(path, fileName);
		if (file.exists())
			return true;
		return false;
	}
	/**
	 * Removes only direct children; a non-empty subfolder stays because File.delete does not
	 * remove it, and the folder itself is kept.
	 */
	public static void deleteFilePathList(File file) {
		File[] listFiles = file.listFiles();
		if (listFiles != null)
			for (File f : listFiles) {
				f.delete();
			}
	}
	/**
	 * Also true for a missing path, since File.length returns 0 when the file does not exist.
	 */
	public static boolean fileEmpty(String filePath) {
		File file = new File(filePath);
		return file.length() == 0;
	}

	/**
	 * Ends with a separator so a template name can be appended directly.
	 */
	public static final String downloadedTemplateDir() {
		File filesDir = WApplication.wApplication.getFilesDir();
		return filesDir.getAbsolutePath()+DOWNLOAD_TP_PATH;
	}

	/**
	 * inStream is closed too, whether or not the copy succeeds; any exception is printed and gives
	 * false.
	 */
	public static boolean copyFile(InputStream inStream, File curFile) {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(curFile);

			byte[] buffer = new byte[1024];
			int byteRead = 0;

			while ((byteRead = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, byteRead);
			}
			inStream.close();
			outStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inStream);
			closeQuietly(outStream);
		}
		return false;
	}
	
	/**
	 * A missing source throws FileNotFoundException inside the try and returns false.
	 */
	public static boolean copyFile(String srcPath,File curFile){
		FileInputStream inStream = null;
		FileOutputStream outStream = null;

		try {
			inStream = new FileInputStream(srcPath);
			outStream = new FileOutputStream(curFile);
			
			byte[] buffer = new byte[1024];
			int byteRead = 0;
			
			while((byteRead = inStream.read(buffer)) > 0){
				outStream.write(buffer, 0, byteRead);
			}
			inStream.close();
			outStream.close();
			return true;
		} catch (Exception e) {
			new StringBuilder().append("copy ").append(srcPath).append(" file to")
			.append(curFile.getPath()).append(" isfaile");
			e.printStackTrace();
		} finally {
			closeQuietly(inStream);
			closeQuietly(outStream);
		}
		return false;
	}
	/**
	 * resId does not affect the result; every template zip shares Download/i_watermarkdown/ on
	 * external storage.
	 */
	public static String getDownloadTemplateZipFolderPath( String resId){
		return Environment.getExternalStorageDirectory()+"/Download"+DOWNLOAD_ZIP_PATH;
	}
	
	public static String getDownloadTemplateZipFilePath( String resId) {
		String folder = getDownloadTemplateZipFolderPath(resId);
		return folder + "/" + resId + ".zip";
	}

	/**
	 * Creates Pictures/aishuiyin if absent; a failed mkdirs is not reported, and the path is
	 * returned anyway.
	 */
	public static String getPhotoSavePath(Context context) {
		File picturePath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File fiel = new File(picturePath, "aishuiyin");
		if (!fiel.exists()) {
			fiel.mkdirs();
		}
		return fiel.getPath();
	}
	public static String getMyTemplateThumbPaht(Context context) {
		File filePath = context.getFilesDir();
		File fiel = new File(filePath, "watermark/tpthumb");
		if (!fiel.exists()) {
			fiel.mkdirs();
		}
		return fiel.getPath();
	}
	
	public static String getParentName(String path){
		// Throws NullPointerException for a path with no parent, such as a bare file name.
		return new File(path).getParentFile().getName();
	}
	
	public static String getCameraPhotoPath() {
		String temp = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getPath();
			// Appends /Camera unless the DCIM path already contains that word.
			if(!temp.contains("Camera") ){
				
				temp = temp +"/Camera";
			}
		File f = new File(temp);
		if (!f.exists()) {
			f.mkdirs();
		}
		// If the folder still does not exist, every occurrence of sdcard becomes sdcard2. That
		// path is created and returned even if mkdirs fails again.
		if(!f.exists()){
				temp = temp.replace("sdcard", "sdcard2");
		}
		
		File f1 = new File(temp);
		if(!f1.exists()){
			f1.mkdirs();
		}
		return temp;
	}
    
    /**
     * Builds PhotosBean entries tagged aishuiyin for .jpg and .png files in the save folder,
     * matched case-insensitively and ordered by getFilePathList. Any exception gives null, not an
     * empty list.
     */
    public  static LinkedList<PhotosBean> getAiSHuiYinFolderPhoto() {
		try {
			FileFilter filter = new FileFilter() {
				@SuppressLint("DefaultLocale")
                public boolean accept(File pathname) {
					String ps = pathname.getAbsolutePath().toLowerCase();
					return ps.endsWith(".jpg") || ps.endsWith(".png");
				}
			};
			File photoPath = new File(WApplication.getSavePhotoPH());
        	ArrayList<String> filePathList = getFilePathList(photoPath,filter);
        	LinkedList<PhotosBean> photoBeans = new LinkedList<PhotosBean>();
			for (String filepath : filePathList) {
				PhotosBean photoBean = PhotosBean.constructPhotoBean(
						filepath, "aishuiyin", null);
				photoBeans.add(photoBean);
			}
			return photoBeans;
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<String> getFilePathList(File photoPath,FileFilter filter){
		ArrayList<String> filePathList = new ArrayList<String>();
		File[] files = photoPath.listFiles(filter);
		if (null == files) {
			return filePathList;
		}
		for (File file : files) {
			filePathList.add(file.getAbsolutePath());

		}
        if (filePathList.size() > 1) {
            Collections.sort(filePathList, getComparator());
        }
		return filePathList;
	}
	public static Comparator<String> comparator = null;
	/**
	 * Created on first use and then shared; comparing right before left sorts paths in descending
	 * order under a China-locale Collator.
	 */
	public static	 Comparator<String> getComparator(){
		if(comparator == null){
			comparator = new Comparator<String>() {
				@Override
				public int compare(String leftPath, String rightPath) {
					@SuppressWarnings("unchecked") 
			        Comparator<Object> compatator = Collator.getInstance(Locale.CHINA); 
					return  compatator.compare(rightPath, leftPath); 
				}
			};
		}
		return comparator;
	}
	
	public static boolean isDictionary(String path){
		File file = new File(path);
		if(file.isDirectory()){
			return true;
		}
		return false;
	}
	
	/**
	 * A missing file gives false without attempting the delete.
	 */
	public static boolean deletePhotoFile(String path){
		File file = new File(path);
		if(!file.exists()){
			return false;
		}
		return file.delete();
	}

	public static String getSharePhotoFilePath(Context context) {
		File picturePath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File shareFile = new File(picturePath, "watermark/sharePhotoTemp");

		if (!shareFile.exists()) {
			shareFile.mkdirs();
		}
		return shareFile.getPath();
	}
	public static String getCustomPhotoPath(Context context) {
		// Cached after the first call, so later calls return the stored path even if the folder
		// has since been removed.
		if(CUSTON_PATH == null){
			File filePath = context.getFilesDir();
			File fiel = new File(filePath, "custom_ph");
			if (!fiel.exists()) {
				fiel.mkdirs();
			}
			CUSTON_PATH = fiel.getPath();
		}
		return CUSTON_PATH;
	}
	
	/**
	 * Gives 0 for a missing path or a directory, the same value a file with timestamp 0 would
	 * produce.
	 */
	public static long getFileModifiedTime(String path){
		File f = new File(path);
		if(f.exists() && f.isFile()){
			return f.lastModified();
		}
		return 0L;
	}
	
	public static InputStream getInputStream(String filePath) throws FileNotFoundException{
		return new FileInputStream(new File(filePath));
	}
	
	public static Bitmap getPhotoFileByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getPhotoFileByPath(String path,BitmapFactory.Options options) {
		new StringBuilder().append("called getPhotoFile Bitmap --\ufffd\ufffd path = ").append(path);
		return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * Depth-first: children go before their folder, since File.delete cannot remove a non-empty
	 * directory.
	 */
	public static void deleteFolderAndFile(File file){
		if(file.isFile()){
			file.delete();
		}else if(file.isDirectory()){
			File[] childFiles = file.listFiles();
			if(childFiles == null || childFiles.length == 0){
				file.delete();
				return;
			}
			for(File f:childFiles){
				deleteFolderAndFile(f);
				
			}
			file.delete();
		}
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		file.delete();
	}
	

	public static String getTimeFolderName(long info){
		// The formatter is built once and reused for every later call.
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("yyyy年MM月");
		}
		return timeFormat.format(new Date(info));
	}
	
	/**
	 * Does nothing while the SDK level is unknown. Below API 19 it broadcasts a media-mounted
	 * intent for the whole external storage root and ignores paths. From 19 up it scans exactly
	 * the given paths.
	 */
	public static void updateGallery(final ArrayList<String> paths) {
		if(androidSdkLevel() == -1){
			return;
		}
		if (androidSdkLevel() < 19) {
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory()));
			WApplication.wApplication.sendBroadcast(intent);
		} else {
			String[] pathArray = new String[paths.size()];
			paths.toArray(pathArray);
			MediaScannerConnection.scanFile(WApplication.wApplication, pathArray, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });


		}
	}
	/**
	 * A missing path does nothing. A folder is scanned one level deep, one scanFile call per
	 * direct child, so the contents of subfolders are not visited.
	 */
	public static void updateGallery(final String path) {

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        MediaScannerConnection.OnScanCompletedListener callback = null;

        if(file.isDirectory()){
            File[] files = file.listFiles();

            for(File f :files){
                MediaScannerConnection.scanFile(WApplication.get(), new String[]{f.getAbsolutePath()},null,callback);
            }
        }else{
            MediaScannerConnection.scanFile(WApplication.get(), new String[]{file.getAbsolutePath()},null,callback);
        }
	}

    /**
     * Same version split as updateGallery with a list, but the newer branch scans the storage root
     * path itself.
     */
    public static void updateImgInPhone() {
        if (androidSdkLevel() == -1) {
            return;
        }
        if (androidSdkLevel() < 19) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            WApplication.wApplication.sendBroadcast(intent);
        } else {
            MediaScannerConnection.scanFile(WApplication.wApplication, new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() }, null, null);

        }
    }
	
	/**
	 * Reads Build.VERSION.SDK_INT only after the application instance exists and caches it. A
	 * failure stores -1, so the next call tries again.
	 */
	public static int androidSdkLevel() {
		if (sdkLevel == -1) {
			if (WApplication.wApplication != null) {
				int tempLevel = -1;
				try {
					tempLevel = Build.VERSION.SDK_INT;
				} catch (Exception e) {
					tempLevel = -1;
				}
				if (tempLevel == -1) {
					sdkLevel = -1;
				} else {
					sdkLevel = tempLevel;
				}
			}
		}
		return sdkLevel;
	}
	@SuppressLint("SimpleDateFormat")
	public static boolean string2File(String stringBuffer, String fileName) {
		File tempFile = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		File f = new File(tempFile.getPath() + "/watermark/bug");
		if (!f.exists()) {
			f.mkdirs();
		}
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日hh时mm分ss");

		String name = format.format(new Date(System.currentTimeMillis()));
		File file = new File(tempFile.getPath() + "/watermark/bug/"+fileName + WApplication.versionName()+"_"+ name + ".txt");
		new StringBuilder().append("tofile").append(file.getPath());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		BufferedReader in = null;
		BufferedWriter out = null;

		try {
			in = new BufferedReader(new StringReader(stringBuffer));
			out = new BufferedWriter(new FileWriter(file));

			char[] inbuf = new char[1024];
			int len = 0;
			while ((len = in.read(inbuf)) != -1) {
				out.write(inbuf, 0, len);
			}
			out.flush();
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(out);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
