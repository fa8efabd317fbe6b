/*
 * Static helpers for the messaging layer: grouping stored messages by mtp, building unique ids,
 * converting an HxMessage into the HxMsg record for sent or received messages, saving streams to
 * disk, building file URLs through AppHelper, and alerting with the default notification sound or
 * a short vibration. No method keeps state of its own; saving writes to a temporary file and
 * renames it only after the whole stream is read.
 */
package com.lc.hx.transfer.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import okhttp3.Response;

import com.lc.common.util.DateUtils;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxImgBody;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxVideoBody;
import com.lc.hx.transfer.entity.HxVoiceBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageUtils {

    /**
     * 按mtp分组
     */
    public static Map<String, List<HxMsg>> groupByMtp(List<HxMsg> msgs) {
        // HashMap gives no key order; within each list messages keep the order of the input list.
        Map<String, List<HxMsg>> maps = new HashMap<>();
        for (HxMsg msg : msgs) {
            String mtp = msg.getMtp();
            // Messages with a null or empty mtp are dropped, not grouped under an empty key.
            if (!TextUtils.isEmpty(mtp)) {
                List<HxMsg> list = maps.get(mtp);
                if (list == null) {
                    list = new ArrayList<>();
                    maps.put(mtp, list);
                }
                list.add(msg);
            }
        }
        return maps;
    }

    /**
     * 在id后拼接时间戳，最后3位是随机数
     */
    public static String appendTimestamp(String id) {
        // Result is id, then the current time in the yyyyMMddHHmmssSSS pattern, then three random
        // digits; a null id becomes the text null at the front.
        return id + DateUtils.format(new Date(), "yyyyMMddHHmmssSSS") + randomDigits(3);
    }

    /**
     * 创建随机数
     */
    public static String randomDigits(int num) {
        String result = "";
        for (int i = 0; i < num; i++) {

            // Math.random() * 10 lies in [0, 10), so the cast gives one digit from 0 to 9; num 3
            // yields three such digits, and num 0 or less returns an empty string.
            result += (int) (Math.random() * 10);
        }
        return result;
    }

    /**
     * 将Message转换成{@link HxMsg}，消息体会被复制
     */
    public static HxMsg toSentMsg(HxMessage message) {
        HxMsg msg = new HxMsg();
        msg.setSid(message.getSid());
        msg.setMtp(message.getType() + "");
        // Sent records are tagged "2" here and received ones "3" in toReceivedMsg.
        msg.setTtype("2");
        msg.setTouser(message.getTouser());
        msg.setState(message.getState());
        msg.setToid(message.getReceipt());
        msg.setFid(message.getSender());
        msg.setHasRead(message.hasRead() ? 1 : 0);
        // The record gets the body's copy() result rather than the same object; a null body stays
        // null.
        msg.setMinfo(message.getMessageBody() != null ? message.getMessageBody().copy() : null);
        msg.setCreatetime(message.getCreatetime());
        return msg;
    }

    /**
     * 将接收的Message转换成{@link HxMsg}
     */
    public static HxMsg toReceivedMsg(HxMessage message) {
        HxMsg msg = new HxMsg();
        msg.setSid(message.getSid());
        msg.setMtp(message.getType() + "");
        msg.setTtype("3");
        msg.setTouser(message.getTouser());
        msg.setState(message.getState());
        msg.setToid(message.getReceipt());
        msg.setFid(message.getSender());
        // Unlike toSentMsg, the body object is shared rather than copied, and hasRead is left
        // unset.
        msg.setMinfo(message.getMessageBody());
        msg.setCreatetime(message.getCreatetime());
        return msg;
    }

    public static void setFileId(HxImgBody body, String fileId) {
        body.setFileid(fileId);
    }

    public static void setFileId(HxVideoBody body, String fileId) {
        body.setFileid(fileId);
    }

    public static void setFileId(HxVoiceBody body, String fileId) {
        body.setFileid(fileId);
    }

    public static void setFileId(HxFileBody body, String fileId) {
        body.setFileid(fileId);
    }

    public static void setFileId(HxLocationBody body, String fileId) {
        body.setFileid(fileId);
    }

    /**
     * 下载文件，先写入临时文件再重命名
     */
    public static String downloadFile(Response response, String pathname,
                                      String fileName) throws IOException {
        // Get the InputStream for reading data.
        return saveStream(response.body().byteStream(), pathname, fileName);
    }

    /**
     * 保存数据流到文件，先写入临时文件再重命名
     */
    public static String saveStream(InputStream inputStream, String pathname,
                                    String fileName) throws IOException {
        String filepath = pathname + "/" + fileName;
        File dir = new File(pathname);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; if the directory still cannot be made, the
            // FileOutputStream below throws FileNotFoundException.
            dir.mkdirs();
        }

        // Data goes to a "temporary-" prefixed file in the same directory first, and the final
        // name is used only after the whole stream is written.
        String fileTempPath = pathname + "/" + "temporary-" + fileName;
        File file = new File(fileTempPath);
        FileOutputStream outputStream = new FileOutputStream(file);
        BufferedInputStream bInputStream = new BufferedInputStream(inputStream);
        boolean done = false;
        try {
            // Reads in 2048-byte chunks and writes exactly len bytes, so a short last read adds no
            // stale bytes.
            byte[] b = new byte[2048];
            int len;
            while ((len = bInputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
                outputStream.flush();
            }
            file.renameTo(new File(filepath));
            outputStream.flush();
            // done is set only after the loop and rename; any exception before it leaves done
            // false, so the finally block deletes the temporary file.
            done = true;
        } finally {
            try {
                outputStream.close();
            } finally {
                if (!done) {
                    file.delete();
                }
                bInputStream.close();
                // Both the buffered wrapper and the passed-in stream are closed, so callers must
                // not reuse that stream.
                inputStream.close();
            }
        }

        return filepath;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean checkValid(String fileId) {
        return AppHelper.fileExists(fileId);
    }

    public static String toPlainText(String text) {
        return AppHelper.buildFileDownloadUrl(text);
    }

    public static String toDisplayText(String text) {
        return AppHelper.buildThumbnailUrl(text);
    }

    public static String toRawText(String text) {
        return AppHelper.buildSmallThumbnailUrl(text);
    }

    /**
     * 追加type=1及当前日期参数
     */
    public static String appendType1Query(String text) {
        // Adds the query with a leading question mark every time, e.g. "f" becomes
        // "f?type=1&date=" plus DateUtils.currentDateString().
        return text + "?" + "type=1" + "&date=" + DateUtils.currentDateString();
    }

    /**
     * 追加type=2及当前日期参数
     */
    public static String appendType2Query(String text) {
        return text + "?" + "type=2" + "&date=" + DateUtils.currentDateString();
    }

    public static void playRingtone(Context context) {
        try {
            // Plays the system default notification sound; any exception is swallowed so callers
            // never see a failure.
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, defaultUri);
            ringtone.play();
        } catch (Exception e) {

        }
    }

    public static void vibrateDevice(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern {100, 500} with repeat -1 waits 100 ms, vibrates 500 ms once and does not
            // repeat; exceptions are swallowed as in playRingtone.
            vibrator.vibrate(new long[]{100L, 500L}, -1);
        } catch (Exception e) {

        }
    }
}
