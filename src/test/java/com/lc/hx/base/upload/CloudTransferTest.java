/*
 * Runs the cloud disk against the test backend end to end. A file is uploaded through
 * UploadManager, found again by listing the root folder, and downloaded through DownloadManager,
 * and the bytes are compared. Listeners on these managers collect finished entities and errors
 * into lists that LoginSupport.await polls. A further test makes the download's folder impossible
 * to create and expects the task to end in ERROR.
 */
package com.lc.hx.base.upload;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.TestBackend;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadListener;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.c.HttpDownloadTask;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.request.cloud.RspFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudTransferTest {
    static {
        // Starts the backend when the class is loaded, before any test in it runs.
        TestBackend.start();
    }

    /** Uploads n bytes as name into the cloud disk's root, downloads the file back, and returns both. */
    private static byte[][] upAndDown(String name, int n) throws Exception {
        // Fills the bytes with i * 31 + 7, cut to a byte, so the content varies along the file.
        // For example, i = 9 gives 286, which becomes 30.
        byte[] bytes = new byte[n];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(bytes);
        }

        // Filled from the manager's listener callbacks; the errors list is shared with the
        // download listener below, so one await sees failures from either stage.
        final List<UploadEntity> uploaded = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();
        UploadManager.getInstance().addListener(new UploadListener() {
            @Override public void onStateChanged(UploadEntity upload) {
                if (upload.getState() == UploadState.DONE) uploaded.add(upload);
            }

            @Override public void onError(UploadEntity upload, Exception ex) {
                errors.add(ex);
            }
        });
        // Queues the upload of the cache file under the given name.
        UploadManager.getInstance().addTask(name, source.getPath(), null);
        // Waits for either a finished upload or an error, so a failure ends the wait instead of
        // running to its timeout.
        LoginSupport.await(() -> !uploaded.isEmpty() || !errors.isEmpty());
        // The error list is the assertion's message, so a failure shows what went wrong.
        assertTrue(errors.toString(), errors.isEmpty());

        final HxFileInfo[] stored = new HxFileInfo[1];
        // An empty folder id lists the root, which is where the upload went.
        TransferClient.getInstance().getCloudFileApi().listFolders("", new HttpCallback2<RspFolder>() {
            @Override public void onSuccess(RspFolder folder) {
                for (HxFileInfo file : folder.getFiles()) {
                    // Picks the listed file by its name; if more than one file matches, the last
                    // one wins.
                    if (name.equals(file.getFilename())) stored[0] = file;
                }
            }
        });
        LoginSupport.await(() -> stored[0] != null);

        final List<DownloadEntity> downloaded = new ArrayList<>();
        DownloadManager.getInstance().addListener(new DownloadListener() {
            @Override public void onStateChanged(DownloadEntity entity) {
                if (entity.getState() == DownloadState.DONE) downloaded.add(entity);
            }

            @Override public void onError(DownloadEntity entity, Exception e) {
                errors.add(e);
            }
        });
        // The copy is saved under the name "copy-" plus the original name.
        DownloadManager.getInstance().addTask(AppHelper.buildFileDownloadUrl(stored[0].getFileid()), "copy-" + name);
        LoginSupport.await(() -> !downloaded.isEmpty() || !errors.isEmpty());
        assertTrue(errors.toString(), errors.isEmpty());
        DownloadEntity copy = downloaded.get(0);
        // The downloaded file lies at the entity's save path under its file name; returns the
        // bytes written and the bytes read back.
        return new byte[][]{bytes, Files.readAllBytes(new File(copy.getSavePath(), copy.getFileName()).toPath())};
    }

    @Test
    public void aFileGoesUpToTheCloudDiskAndComesBackByteForByte() throws Exception {
        // Logged in, the home screen starts the transfer client that the cloud disk runs on.
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        // 50,000 bytes, which stays under the large-file threshold.
        byte[][] sentAndReceived = upAndDown("plan.bin", 50000);
        assertArrayEquals(sentAndReceived[0], sentAndReceived[1]);
    }

    @Test
    public void aFileOverTenMegabytesGoesUpInRanges() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        // Adds 123,457 bytes to FileUploadTask.bigFileThreshold so that the file lies over the
        // threshold and goes up in ranges.
        byte[][] sentAndReceived = upAndDown("film.bin", (int) FileUploadTask.bigFileThreshold + 123457);
        assertArrayEquals(sentAndReceived[0], sentAndReceived[1]);
    }

    @Test
    public void aDownloadWhoseFolderCannotBeMadeEndsInError() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        // A plain file named "taken" is created, so a "downloads" folder beneath it cannot be
        // made.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken");
        file.createNewFile();
        final List<Exception> errors = new ArrayList<>();
        DownloadManager.getInstance().addListener(new DownloadListener() {
            @Override public void onStateChanged(DownloadEntity entity) {
            }

            @Override public void onError(DownloadEntity entity, Exception e) {
                errors.add(e);
            }
        });
        // Creates the entity directly, rather than through addTask, so that its save path can be
        // changed before the task starts.
        DownloadEntity entity = DownloadManager.getInstance().createTask(AppHelper.buildFileDownloadUrl("1"), "a.bin", TransferCategory.CLOUD_DISK.getCode());
        entity.setSavePath(new File(file, "downloads").getPath());
        DownloadManager.getInstance().startTask(new HttpDownloadTask(entity));
        LoginSupport.await(() -> !errors.isEmpty());
        // The error callback alone is not enough; the entity's own state must also have ended as
        // ERROR.
        assertEquals(DownloadState.ERROR, entity.getState());
    }
}
