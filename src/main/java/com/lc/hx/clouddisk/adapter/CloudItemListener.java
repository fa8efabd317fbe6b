/*
 * Callbacks for taps on cloud folder or file rows and on their menu buttons, each given the tapped
 * view, the position and the folder or file info.
 */
package com.lc.hx.clouddisk.adapter;

import android.view.View;

import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;

public interface CloudItemListener {
    public void onFolderClick(View view, int position, HxFolderInfo item);
    public void onFolderMenuClick(View view, int position, HxFolderInfo item);
    public void onFileClick(View view, int position, HxFileInfo item);
    public void onFileMenuClick(View view, int position, HxFileInfo item);
}
