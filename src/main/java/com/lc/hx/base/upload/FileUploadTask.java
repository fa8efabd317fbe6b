/*
 * Uploads one local file for an UploadEntity as a Runnable on UploadManager's executor, using
 * either a single request or resumable chunks. Files up to bigFileThreshold go up whole. For
 * larger files the server is asked, by the file's MD5, how many bytes it already holds, and the
 * rest is sent in segmentSize chunks from that offset. uploadedOffset links run and onProgress, so
 * reported progress is a position in the whole file. currentCall holds the request in flight, so
 * onPaused and onCancelled can cancel it from another thread.
 */
package com.lc.hx.base.upload;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.listener.ProgressListener;
import com.lc.common.util.FileUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.transfer.request.cloud.ReqFileUpload;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask extends UploadTask implements ProgressListener {

    /**
     * Both limits are 10 × 1024 × 1024 = 10,485,760 bytes, so a file of exactly that size still
     * takes the whole-file path.
     */
    public static final long segmentSize = 10 * 1024 * 1024;
    public static final long bigFileThreshold = 10 * 1024 * 1024;
    private static String uploadUrl = "/zuul/stg/v1/bigfileupload/";
    protected Call currentCall;

    /**
     * Bytes the server holds before the current chunk: set from the server reply, advanced after
     * each accepted chunk and added to per-request progress.
     */
    private long uploadedOffset = 0;

    public FileUploadTask(UploadEntity ent) {
        super(ent);
    }

    @Override
    public void run() {
        try {
            // Only a QUEUE state starts work, so a resumed task must be re-queued first; in any
            // other state run sends no request.
            if (entity.getState() == UploadState.QUEUE) {
                long filesize = entity.getFileSize();
                if (filesize <= bigFileThreshold) {
                    entity.setUploadSize(uploadedOffset);
                    onUploading();
                    uploadWhole();
                } else {
                    File f = new File(entity.getPath());
                    String md5 = FileUtils.getFileMd5(f);

                    ReqFileUpload req = new ReqFileUpload();
                    if (entity.getFolderId() != null) {
                        req.setFolderid(entity.getFolderId());
                    }
                    req.setUrl(uploadUrl + md5);

                    String r = HttpManager.getSync2(req, String.class);
                    Map<String, Object> result = JSON.parseObject(r, new TypeReference<HashMap<String, Object>>() {
                    });
                    uploadedOffset = Long.parseLong(result.get("size").toString());

                    // 服务器已有完整文件时, 重新整体上传
                    if (filesize - uploadedOffset == 0 && uploadedOffset > 0) {
                        uploadedOffset = 0;

                        entity.setFileSize(filesize);
                        entity.setUploadSize(0);
                        entity.setSpeedSize(100);
                        onUploading();
                        uploadWhole();
                    } else {
                        entity.setUploadSize(uploadedOffset);
                        onUploading();


                        // The chunk count is the remaining bytes divided by segmentSize, rounded
                        // up: 25 MiB with 3 MiB done leaves 22 MiB, which is 2 full chunks plus
                        // one of 2 MiB, so seg is 3.
                        int seg = (int) ((filesize - uploadedOffset) / segmentSize);
                        if ((int) ((filesize - uploadedOffset) % segmentSize) > 0) {
                            seg++;
                        }
                        int i = 0;
                        for (; i < seg; i++) {
                            // A pause or cancel between chunks moves the state away from
                            // UPLOADING; breaking leaves i below seg, so onDone is skipped.
                            if (entity.getState() != UploadState.UPLOADING) {
                                break;
                            }
                            long offset = uploadedOffset;

                            long chunksize = filesize - offset;
                            chunksize = Math.min(chunksize, segmentSize);

                            LogUtils.info(TAG, entity.getFileName() + "  segment start" + i + " offset=" + offset + " filesize= " + entity.getFileSize());
                            ReqFileUpload segmentReq = new ReqFileUpload();
                            segmentReq.setUrl(uploadUrl);
                            if (entity.getFolderId() != null) {
                                segmentReq.setFolderid(entity.getFolderId());
                            }
                            // The size sent here is the chunk's start offset in the file, not the
                            // chunk's length.
                            segmentReq.setSize(uploadedOffset + "");
                            segmentReq.setName(entity.getFileName());
                            segmentReq.setMd5(md5);
                            segmentReq.setDescription(entity.getDescription());

                            currentCall = HttpManager.enqueueRange(segmentReq, f, offset, chunksize, this);
                            Response response = currentCall.execute();
                            int code = response.code();
                            if (code != 200) {
                                response.close();
                                throw new RuntimeException(entity.getFileName() + " segment " + i + " upload fail");
                            }
                            String body = response.body().string();
                            Log.i(TAG, body);
                            JSONObject json = new JSONObject(body);

                            // A "result" field in the body replaces the HTTP status as the success
                            // code, where 0 means accepted; without that field the 200 status
                            // passes.
                            if (!json.isNull("result")) {
                                code = json.getInt("result");
                            }
                            if (code != 0) {
                                // 分段服务器回调异常
                                entity.setUploadSize(0);
                                throw new RuntimeException(entity.getFileName() + " segment " + i + " upload fail");
                            }

                            // Advanced only after the server accepts the chunk, so the next chunk
                            // and its progress reports start from the new position.
                            uploadedOffset += chunksize;

                            if (entity.getState() != UploadState.UPLOADING) {
                                break;
                            }
                        }
                        // onDone runs only when every chunk was sent without a break.
                        if (i == seg) {
                            onDone();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Pausing cancels the in-flight call, which makes execute fail; when the state is
            // PAUSE the exception is only logged, not reported as an error.
            if (entity.getState() != UploadState.PAUSE) {
                onError(e);
            } else {
                LogUtils.error(TAG, e.getMessage());
            }
        }
        currentCall = null;
    }

    /**
     * Sends the whole file in one request with its full size, name, description and MD5, then
     * applies the same status and "result" checks as the chunk loop before calling onDone.
     */
    private void uploadWhole() throws HttpException, IOException, JSONException {
        ReqFileUpload req = new ReqFileUpload();
        if (entity.getFolderId() != null) {
            req.setFolderid(entity.getFolderId());
        }
        req.setSize(entity.getFileSize() + "");
        req.setName(entity.getFileName());
        req.setDescription(entity.getDescription());

        File file = new File(entity.getPath());
        String md5 = FileUtils.getFileMd5(file);
        req.setMd5(md5);

        currentCall = HttpManager.enqueueFile(req, file, this);
        Response response = currentCall.execute();
        int code = response.code();
        if (code != 200) {
            response.close();
            throw new RuntimeException("upload fail");
        }
        String body = response.body().string();
        Log.i(TAG, body);
        JSONObject json = new JSONObject(body);
        if (!json.isNull("result")) {
            code = json.getInt("result");
        }
        if (code != 0) {
            throw new RuntimeException("upload fail");
        }
        onDone();
    }

    @Override
    protected void onPaused() {
        // The call is cancelled before the state changes; the blocking execute in run then ends
        // with an exception that run's catch handles.
        if (currentCall != null) {
            currentCall.cancel();
        }
        super.onPaused();
    }

    @Override
    protected void onCancelled() {
        if (currentCall != null) {
            currentCall.cancel();
        }
        super.onCancelled();
    }

    @Override
    public void onProgress(long progress, long contentLength, boolean done) {
        // Counts only while UPLOADING, so callbacks after a pause or cancel leave uploadSize
        // alone; with uploadedOffset at 20 MiB and 1 MiB of this request sent, uploadSize becomes
        // 21 MiB.
        if (entity.getState() == UploadState.UPLOADING) {
            long uploaded = uploadedOffset + progress;
            entity.setUploadSize(uploaded);
            onUploading();
        }
    }
}
