/*
 * Callbacks for actions on transfer rows. Upload rows pass an UploadEntity, and file rows pass the
 * HxFileInfo with its DownloadEntity. Each kind has both a plain action and a menu action.
 */
package com.lc.hx.clouddisk.adapter;

import android.view.View;

import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.transfer.entity.HxFileInfo;

public interface CloudOperationListener {
    public void onItemAction(View view, int position, UploadEntity item);
    public void onFileAction(View view, int position, HxFileInfo fileInfo, DownloadEntity item);
    public void onItemMenuAction(View view, int position, UploadEntity item);
    public void onFileMenuAction(View view, int position, HxFileInfo fileInfo, DownloadEntity item);
}
