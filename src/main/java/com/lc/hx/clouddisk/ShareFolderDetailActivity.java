/*
 * Fills the hooks of ShareFileDetailActivity with a folder taken from the launching intent: its
 * name as title, its ownership, its shares and a share request typed "folder". Every other
 * override reads folderInfo, so readInfo must run before them. Ending the share cancels it on the
 * server for the folder's owner and otherwise asks to quit the share.
 */
package com.lc.hx.clouddisk;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.entity.HxShareInfo;
import com.lc.hx.transfer.request.cloud.ReqShare;

import java.util.List;

/**
 * The detail of a shared folder ("key_folder_info"), as that of a shared file.
 */
public class ShareFolderDetailActivity extends ShareFileDetailActivity {

    private HxFolderInfo folderInfo;

    @Override
    protected void readInfo() {
        // A missing extra leaves folderInfo null, so the next line throws.
        folderInfo = (HxFolderInfo) getIntent().getSerializableExtra("key_folder_info");
        setToolbarTitle(folderInfo.getFoldername());
    }

    @Override
    protected boolean isOwner() {
        return folderInfo.hasOwnFolder();
    }

    @Override
    protected List<HxShareInfo> getShares() {
        return folderInfo.getShare();
    }

    @Override
    protected ReqShare shareRequest() {
        ReqShare request = new ReqShare(folderInfo.getFolderid());
        request.setSharetype("folder");
        return request;
    }

    @Override
    protected void endShare(HttpCallback2<String> callback) {
        if (isOwner()) {
            TransferClient.getInstance().getCloudFileApi().cancelFolderShare(folderInfo.getFolderid(), callback);
        } else {
            FolderActions.confirmQuitShare(this, folderInfo, callback);
        }
    }
}
