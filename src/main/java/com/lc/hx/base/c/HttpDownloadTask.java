/*
 * Resumable HTTP download run on the manager's executor. It acts only on a queued entity and
 * reconciles the stored byte count with the partial file on disk. It then requests the remainder
 * with a Range header and appends the response body to the file while reporting progress,
 * completion or failure. Pause and cancel are noticed through the entity's state between reads.
 */
package com.lc.hx.base.c;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.lc.common.http.HttpManager;
import com.lc.common.util.LogUtils;
import com.lc.hx.transfer.request.cloud.ReqDownHeader;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * http文件下载任务
 */
public class HttpDownloadTask extends DownloadTask {
	private okhttp3.Call call;
	private Response response;
	public static final int BUFFER_SIZE = 1024;
	private long fileLength = 0;

	public HttpDownloadTask(DownloadEntity entity) {
		super(entity);
	}
	@Override
	public void run() {

		InputStream inputStream = null;
		RandomAccessFile outputStream = null;
		BufferedInputStream bis = null;
		try {
			// A task paused or cancelled before the executor reached it has a non-QUEUE state, so
			// the run does nothing.
			if (entity.getState() == DownloadState.QUEUE) {
				File savePathFile = new File(entity.getSavePath());
				// 判断文件目录是否存在
				if (!savePathFile.exists() && !savePathFile.mkdirs()) {
					throw new IOException("save dir path not created");
				}
				File file = new File(entity.getSavePath(), entity.getFileName());

				if (!file.exists()) {
					// 如果文件不存在，则新建一个
					file.createNewFile();
				}
				LogUtils.info("file dir path:" + savePathFile.getAbsolutePath());

				downloading();

				// Mode "rwd" makes each write reach storage synchronously, keeping the file length
				// a reliable resume offset.
				outputStream = new RandomAccessFile(file, "rwd");
				fileLength = outputStream.length();
				long size = entity.getDownloadSize();
				// The file on disk wins: stored 5000 with a 3000-byte file resumes at 3000, and a
				// deleted file recreated empty resumes at 0.
				if (size > 0 && fileLength != size) {
					// 说明之前保存文件已被删除，现在已经手动删除了
					fileLength = size = fileLength; // 将断点置为现在下载的文件大小
				}
				// Only a known size can match; with fileSize -1 or 0 the request is always sent.
				if (entity.getFileSize() > 0 && size == entity.getFileSize()) {
					// 之前下载的文件大小与此次断点一样，说明已经下载完成
					entity.setDownloadSize(size);
					done();
				} else {
					outputStream.seek(size);

					ReqDownHeader header = new ReqDownHeader();
					header.setRange(size);
					call = HttpManager.getSync(entity.getPath(), header, null);
					response = call.execute();
					if(response.isSuccessful()) {
						ResponseBody body = response.body();
						if (body == null) {
							return;
						}
						long contentLength = body.contentLength();
						if (contentLength == -1) {
							error(new IOException(" Download file body error !!!"));
							return;
						}
						// The total is the remaining length plus the offset, e.g. 3000 returned
						// after 5000 already saved gives 8000; this assumes the server honored the
						// range.
						entity.setFileSize(contentLength + size);
						inputStream = body.byteStream();
						bis = new BufferedInputStream(inputStream);
						long downloadSize = size;
						byte[] buffer = new byte[BUFFER_SIZE];
						int length;
						int count = 0;
						// Integer division happens before the double conversion, so 8000 bytes
						// gives 80. Any full 1024-byte read then exceeds it, and small files
						// report on nearly every read.
						double percent = entity.getFileSize() / 100;
						// 循环写文件
						while ((length = bis.read(buffer)) > 0 ) {
							// The state is changed from other threads by pauseTask or cancelTask;
							// checking it before each write bounds the extra data to one buffer.
							if(entity.getState() == DownloadState.CANCEL || entity.getState() == DownloadState.PAUSE) {
								// 取消和暂停不保证文件是继续
								closeQuietly(bis,inputStream,outputStream);
								break;
							} else {
								outputStream.write(buffer, 0, length);
								downloadSize += length;
								count += length;

								entity.setDownloadSize(downloadSize);

								// Completion is declared when the byte count equals the computed
								// size. The loop keeps reading until the stream ends, but further
								// bytes would no longer match.
								if (entity.getFileSize() > 0 && downloadSize == entity.getFileSize()) {
									done();
								} else if(count >= percent ){
									count = 0;
									downloading();
								}
							}
						}
					}else {
						// Forbidden and not-found share one message; every other non-success code
						// includes its status in the error.
						if(response.code() == 403 || response.code() == 404){
							entity.setState(DownloadState.ERROR);
							error(new IllegalAccessException(" request url 404 not found!"));
						} else {
							entity.setState(DownloadState.ERROR);
							error(new IllegalAccessException(" other error:"+response.code()+"!"));
						}
					}
				}
			}
		} catch (Exception e) {
			error(e);
		} finally {
			closeQuietly(bis,inputStream,outputStream,response);
		}
	}
	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	protected void cancel() {
		super.cancel();
	}
	
	/**
	 * Each non-null resource is closed independently, so one failing close is logged and the rest
	 * still close; already closed streams are closed again in finally.
	 */
	private static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					LogUtils.error(e.toString());
				}
			}
		}
	}
}
