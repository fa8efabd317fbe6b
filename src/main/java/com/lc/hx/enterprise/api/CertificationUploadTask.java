/*
 * Uploads one certification file for a user as a FileUploadTask and sends the certificate type
 * with the request. run acts only on an entity still in the QUEUE state. It marks the entity
 * uploading and sends the file on the calling thread. It then ends with onDone or onError, based
 * on the HTTP status and the JSON "result" field.
 */
package com.lc.hx.enterprise.api;

import android.util.Log;

import com.lc.common.http.HttpManager;
import com.lc.hx.base.upload.FileUploadTask;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadState;
import com.lc.hx.transfer.request.cloud.ReqUploadCertification;

import java.io.File;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationUploadTask extends FileUploadTask {

    /**
     * Sent as the request type; null when the one-argument constructor is used and setCertType is
     * never called.
     */
    private String certType;

    public CertificationUploadTask(UploadEntity entity) {
        super(entity);
    }

    public CertificationUploadTask(UploadEntity entity, String type) {
        super(entity);
        certType = type;
    }


    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    @Override
    public void run() {
        if (entity.getState() == UploadState.QUEUE) {
            Response response = null;
            try {
                onUploading();
                Object tag = entity.getTag();
                // The entity tag carries the user id. Without a tag an empty id is sent, and a
                // non-String tag throws ClassCastException, which the catch below turns into
                // onError.
                String userId = "";
                if (tag != null) {
                    userId = (String) tag;
                }
                ReqUploadCertification request = new ReqUploadCertification(userId);
                request.setType(getCertType());
                // Stored in currentCall before execute, which blocks this thread until the
                // response arrives.
                currentCall = HttpManager.enqueueFile(request, new File(entity.getPath()), this);
                response = currentCall.execute();
                int code = response.code();
                if (code == 200) {
                    String result = response.body().string();
                    Log.i("upload", result);
                    JSONObject object = new JSONObject(result);
                    // a missing "result" field falls back to the HTTP code
                    int err = !object.isNull("result") ? object.getInt("result") : code;
                    // Example: a body of {"result":0} gives onDone and {"result":3} gives onError.
                    // A body of {} falls back to 200, which is non-zero, so it also gives onError.
                    if (err == 0) {
                        onDone();
                    } else {
                        onError(new RuntimeException("upload fail"));
                    }
                }else {
                    onError(new RuntimeException("upload fail"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(e);
            } catch (Exception e) {
                e.printStackTrace();
                onError(e);
            } finally {
                // Closing in finally releases the response on every path, including errors raised
                // after the response arrived.
                if (response != null) {
                    response.close();
                }
            }
        }

    }
}
