/*
 * Downloads a URL into a temp file with resume support, then renames the file to its destination
 * and reports progress on the main thread. asynDownload asks the server only for the bytes past
 * whatever the temp file already holds. It writes the OkHttp response from a worker thread and
 * posts init, progress, fail and success messages through AsynchronousHandler. run delivers those
 * messages to the listener registered for the URL. Two HashMaps keyed by URL hold the active Call
 * and the listener, and run removes both when a download fails or succeeds.
 */
package com.welnedor.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SimpleDownLoadUtil implements AsynchronousHandler.AsynchroCallback {
	public final static String SUFFIX = ".temp";
	public final static int DOWNLOAD_INIT = 0;
	public final static int DOWNLOAD_FAIL = 1;
	public final static int DOWNLOAD_SUCCESS = 2;
	public final static int DOWNLOAD_PROGRESS = 3;

    public static SimpleDownLoadUtil instance;
	public OkHttpClient httpClient;

	public HashMap<String, SimpleDownloadListener> listeners;
	public HashMap<String, Call> calls;

	public SimpleDownLoadUtil() {
		// Read and write timeouts are 100 * 60 seconds, that is 6000 s each.
		httpClient = new OkHttpClient.Builder().readTimeout(100 * 60, TimeUnit.SECONDS).writeTimeout(100 * 60, TimeUnit.SECONDS).build();
		listeners = new HashMap<>();
		calls = new HashMap<>();
	}
	
	public static SimpleDownLoadUtil getInstance() {
		if (instance == null) {
			synchronized (SimpleDownLoadUtil.class) {
				if (instance == null) {
					instance = new SimpleDownLoadUtil();
				}
			}
		}
		
		return instance;
	}

	public void asynDownload(final String url, final File tempFile, final File destFile, SimpleDownloadListener listener) {
		long threadstart = 0L;
		// An existing temp file's length becomes the Range start; for example, 1000 bytes already
		// saved asks for bytes=1000-.
		if(tempFile.exists()) {
			threadstart = tempFile.length();
		}

		Request request = new Request.Builder().url(url).header("RANGE", "bytes=" + threadstart + "-").build();
		OkHttpClient tempClient = httpClient.newBuilder()
				.build();
		final Call call = tempClient.newCall(request);

		// The listener is stored before the duplicate check, so a second request for a URL that is
		// already downloading replaces the listener and returns. The new listener then gets the
		// running download's events.
		listeners.put(url, listener);
		
		if (calls.containsKey(url)) {
			return ;
		}
		
		calls.put(url, call);
		final long finalThreadstart = threadstart;
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				String message = (e == null) ? "Unknow" : e.getMessage();
				sendFail(url, message);
			}

			@Override
			public void onResponse(Call call, Response response) {
				InputStream in = null;
				FileOutputStream fout = null;
				ResponseBody body = response.body();
				// For a 206 reply these values stay absolute: with 1000 bytes saved and 4000 more
				// sent, endpos is 5000 and begin is 1000. Sizes are cast to int, and an unknown
				// length of -1 makes endpos one less than the start.
				int endpos = (int) (body.contentLength() + finalThreadstart);
				int begin = (int) finalThreadstart;
				int code = response.code();
				try {
					// 206 means the server honoured the range, so the temp file is appended to.
					// 200 means the whole file is coming, so the temp file is rewritten from zero.
					// Any other code fails the download.
					if (code == 206) {
						fout = new FileOutputStream(tempFile, true);

						sendInit(url, endpos, begin);
					} else if (code == 200) {
						endpos = (int) body.contentLength();
						fout = new FileOutputStream(tempFile);
						begin = 0;

						sendInit(url, endpos, begin);
					} else {
						body.close();
						sendFail(url, response.message());
						return;
					}

					in = body.byteStream();
					byte[] buffer = new byte[10240];
					int len;
					long lastUpdate = 0;

					while ((len = in.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
						
						begin += len;
						
						long currentTime = System.currentTimeMillis();
						// Progress is posted at most about every 300 ms, and lastUpdate starting
						// at 0 makes the first chunk report at once. No final progress message is
						// sent after the loop.
						if (currentTime - lastUpdate > 300) {
							sendProgress(url, endpos, begin);
							lastUpdate = currentTime;	
						}
					}
					fout.close();
					
					File retFile;
					
					String tempName = tempFile.getAbsolutePath();

					// If renaming to destFile fails, the temp path gets its ".temp" replaced by
					// the URL's extension, so /d/a.temp with .../app.apk?v=2 becomes /d/a.apk. If
					// that rename also fails, the download fails.
					if (tempFile.renameTo(destFile)) {
						retFile = destFile;
					} else {
						String tempReal = tempName.replace(SUFFIX,
								getSuffix(url));

						retFile = new File(tempReal);
						if (!tempFile.renameTo(retFile)) {
							throw new IOException("Rename failed");
						}
					}

					sendSuccess(url, retFile);
				} catch (Exception e) {
					// Errors raised after a cancel are not reported from this path.
					if (!call.isCanceled()) {
						sendFail(url, e.getMessage());
					}
				} finally {
					try {
						if(fout != null) {
							fout.close();
						}
						
						if(in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
				}
			}
		});
	}
	
	/**
	 * Only the Call is removed; the listener stays registered until a fail or success message for
	 * the URL clears it.
	 */
	public void cancel(String url) {
		if (calls.containsKey(url)) {
			Call call = calls.remove(url);
			call.cancel();
		}
	}
	
	public final void sendFail(String url, String message) {
		DownloadResult res = new DownloadResult();
		res.url = url;
		res.message = message;
		AsynchronousHandler.doMainThreadAsynchronousJob(this, DOWNLOAD_FAIL, res);
	}
	
	public final void sendInit(String url, int count, int current) {
		AsynchronousHandler.doMainThreadAsynchronousJob(this, DOWNLOAD_INIT, count, current, url);
	}
	
	public final void sendProgress(String url, int count, int current) {
		AsynchronousHandler.doMainThreadAsynchronousJob(this, DOWNLOAD_PROGRESS, count, current, url);
	}
	
	public final void sendSuccess(String url, File file) {
		DownloadResult res = new DownloadResult();
		res.url = url;
		res.file = file;
		AsynchronousHandler.doMainThreadAsynchronousJob(this, DOWNLOAD_SUCCESS, res);
	}
	
	public String getSuffix(String str) {
		String result = "";

		if (str == null) {
			return result;
		}

		int positionS = str.indexOf("?");
		String path = (positionS == -1) ? str : str.substring(0, positionS);
		int position = path.lastIndexOf(".");

		if (position != -1 && position > path.lastIndexOf("/")) {
			result = path.substring(position);
		}

		return result;
	}

	/**
	 * Init and progress messages carry total and current bytes in arg1 and arg2, with the URL in
	 * obj; fail and success messages carry a DownloadResult. A missing listener on init or
	 * progress clears both entries for the URL.
	 */
	@Override
	public void run(int what, int arg1, int arg2, Object obj) {
		if (what == DOWNLOAD_INIT) {
			String url = (String) obj;
			SimpleDownloadListener listener = listeners.get(url);
			if (listener == null) {
				calls.remove(url);
				listeners.remove(url);
				
				return ;
			}
			
			listener.onInit(url, arg1, arg2);
		} else if (DOWNLOAD_PROGRESS == what) {
			String url = (String) obj;
			SimpleDownloadListener listener = listeners.get(url);
			if (listener == null) {
				calls.remove(url);
				listeners.remove(url);
				
				return ;
			}
			
			listener.onProgress(url, arg1, arg2);
		} else if (DOWNLOAD_FAIL == what) {
			if (obj instanceof DownloadResult) {
				DownloadResult res = (DownloadResult) obj;
				
				calls.remove(res.url);
				SimpleDownloadListener listener = listeners.remove(res.url);
				if (listener != null) {
					listener.onFail(res.url, res.message);	
				}
			}
		} else if (DOWNLOAD_SUCCESS == what) {
			if (obj instanceof DownloadResult) {
				DownloadResult res = (DownloadResult) obj;
				
				SimpleDownloadListener listener = listeners.remove(res.url);
				if (listener != null) {
					listener.onSuccess(res.url, res.file);	
				}

				calls.remove(res.url);
			}
		}
	}
	
	/**
	 * Cancels and forgets every running call; listeners are left in place.
	 */
	public void stopAll() {
		for (String key : calls.keySet()) {
			Call call = calls.get(key);
			if (call != null) {
				call.cancel();
			}
		}

		calls.clear();
	}

	public interface SimpleDownloadListener {
		void onInit(String url, int count, int current);

		void onProgress(String url, int count, int current);

		void onFail(String url, String message);

		void onSuccess(String url, File file);
	}

	public static class DownloadResult {
		public String url;
		public String message;
		public File file;
	}
}
