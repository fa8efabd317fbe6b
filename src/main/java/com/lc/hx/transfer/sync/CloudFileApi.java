/*
 * Wraps the cloud-storage HTTP endpoints as methods: each one fills a request object from the
 * request.cloud package and hands it, with the caller's HttpCallback2, to HttpManager.getAsync,
 * postAsync or deleteAsync, or starts a download through HttpManager.download. Single-id methods
 * wrap the id in a one-element list and pass it to a batch method. The batch method tags each id
 * as "file" or "folder" and ends in one generic sender, and that sender's constructor and helper
 * decide what request goes out. Personal recycle requests use the no-arg ReqRecycles constructor,
 * while team requests pass the departmentrecycle path. The block at the end forwards the names the
 * screens use to these methods unchanged.
 */
package com.lc.hx.transfer.sync;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.DownloadCallback;
import com.lc.common.http.callback.DownloadTask;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.transfer.request.cloud.ReqBachMark;
import com.lc.hx.transfer.request.cloud.ReqBachOffline;
import com.lc.hx.transfer.request.cloud.ReqBachShare;
import com.lc.hx.transfer.request.cloud.ReqComments;
import com.lc.hx.transfer.request.cloud.ReqDepartment;
import com.lc.hx.transfer.request.cloud.ReqFavourites;
import com.lc.hx.transfer.request.cloud.ReqFile;
import com.lc.hx.transfer.request.cloud.ReqFileMove;
import com.lc.hx.transfer.request.cloud.ReqFileRename;
import com.lc.hx.transfer.request.cloud.ReqFileSaveAs;
import com.lc.hx.transfer.request.cloud.ReqFolder;
import com.lc.hx.transfer.request.cloud.ReqFolderMove;
import com.lc.hx.transfer.request.cloud.ReqFolderRename;
import com.lc.hx.transfer.request.cloud.ReqImFile;
import com.lc.hx.transfer.request.cloud.ReqOffline;
import com.lc.hx.transfer.request.cloud.ReqRecentFile;
import com.lc.hx.transfer.request.cloud.ReqRecycles;
import com.lc.hx.transfer.request.cloud.ReqReplys;
import com.lc.hx.transfer.request.cloud.ReqShare;
import com.lc.hx.transfer.request.cloud.ReqShare4me;
import com.lc.hx.transfer.request.cloud.ReqUserspaces;
import com.lc.hx.transfer.request.cloud.RspComments;
import com.lc.hx.transfer.request.cloud.RspFile;
import com.lc.hx.transfer.request.cloud.RspFolder;
import com.lc.hx.transfer.request.cloud.RspOpenFile;
import com.lc.hx.transfer.request.cloud.RspReceives;
import com.lc.hx.transfer.request.cloud.RspUserSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so every method works only from its arguments and nothing carries over between
 * calls through this class; the only result besides the callback is the DownloadTask from the
 * download methods.
 */
public class CloudFileApi {

    // ===== 目录相关 =====

    /** 列出指定目录下文件夹 */
    public void listFolders(String folderId, HttpCallback2<RspFolder> callback) {
        // Passing a null sort means listFoldersPage ends up setting only the folder id, so
        // ReqFolder's own defaults for sort and paging stay in place.
        listFoldersSorted(folderId, null, callback);
    }

    /** 列出指定目录下文件夹（可指定排序） */
    public void listFoldersSorted(String folderId, String sort,
                                  HttpCallback2<RspFolder> callback) {
        // Both paging values go through as null; a caller that needs one page uses listFoldersPage
        // or one of the int-taking aliases near the end.
        listFoldersPage(folderId, sort, null, null, callback);
    }

    /** 列出指定目录下文件夹（可指定排序、分页） */
    public void listFoldersPage(String folderId, String sort, Integer pageIndex, Integer rowCount,
                               HttpCallback2<RspFolder> callback) {
        // The folder id goes in through the constructor. Each optional value below is set only
        // when non-null, so null means keep the request default. Example: listFoldersPage("f1",
        // null, 0, 20) sets pageindex 0 and rowcount 20 but no sort, because 0 is a value and not
        // an absence.
        ReqFolder req = new ReqFolder(folderId);
        if (sort != null) req.setSort(sort);
        if (pageIndex != null) req.setPageindex(pageIndex);
        if (rowCount != null) req.setRowcount(rowCount);
        HttpManager.getAsync(req, callback);
    }

    /** 目录信息 */
    public void getFolderInfo(String folderId, HttpCallback2<RspFolder> callback) {
        // Uses the same request class as listing and differs from it only by field "info";
        // getFolder near the end is an alias for this method.
        ReqFolder req = new ReqFolder(folderId);
        req.setField("info");
        HttpManager.getAsync(req, callback);
    }

    /** 列出回收站文件夹 */
    public void listRecyclesAll(HttpCallback2<RspFolder> callback) {
        // A null sort passes through listRecycles to listRecyclesPage, leaving all three optional
        // values unset.
        listRecycles(null, callback);
    }

    public void listRecycles(String sort, HttpCallback2<RspFolder> callback) {
        listRecyclesPage(sort, null, null, callback);
    }

    public void listRecyclesPage(String sort, Integer pageIndex, Integer rowCount,
                                HttpCallback2<RspFolder> callback) {
        // Uses the same no-arg ReqRecycles constructor as submitRecycles, purgeRecycles,
        // clearRecycles and clearAllRecycles. Its setters are spelled setPageIndex and
        // setRowCount, unlike ReqFolder's setPageindex and setRowcount.
        ReqRecycles req = new ReqRecycles();
        if (sort != null) req.setSort(sort);
        if (pageIndex != null) req.setPageIndex(pageIndex);
        if (rowCount != null) req.setRowCount(rowCount);
        HttpManager.getAsync(req, callback);
    }

    /** 新建目录 */
    public void createFolder(String parentId, String name, HttpCallback2<String> callback) {
        // Built with the no-arg constructor because there is no folder id to pass. The parent is
        // set only when parentId is non-null, so a null parent keeps whatever folder id ReqFolder
        // holds by default.
        ReqFolder req = new ReqFolder();
        if (parentId != null) req.setFolderid(parentId);
        // The name is set unconditionally, so a null name goes into the request instead of being
        // rejected here.
        req.setFoldername(name);
        // Creation and deleteFolder both use ReqFolder: this sends a name with getAsync,
        // deleteFolder sends an id with deleteAsync.
        HttpManager.getAsync(req, callback);
    }

    /** 重命名目录 */
    public void renameFolder(String folderId, String newName, HttpCallback2<String> callback) {
        // The folder id goes through the constructor and the new name through setName; the file
        // counterpart, renameFile, uses ReqFileRename with setNewname instead.
        ReqFolderRename req = new ReqFolderRename(folderId);
        req.setName(newName);
        HttpManager.postAsync(req, callback);
    }

    /** 移动目录 */
    public void moveFolder(String folderId, String newParentId, HttpCallback2<String> callback) {
        // Moves a folder by setting a new parent id and posting; moveFile does the same for files
        // with a destination folder id on ReqFileMove.
        ReqFolderMove req = new ReqFolderMove(folderId);
        req.setNewparentid(newParentId);
        HttpManager.postAsync(req, callback);
    }

    /** 删除目录 */
    public void deleteFolder(String folderId, HttpCallback2<String> callback) {
        // Sends ReqFolder straight through deleteAsync instead of building the recycle list used by
        // removeFolder.
        ReqFolder req = new ReqFolder(folderId);
        HttpManager.deleteAsync(req, callback);
    }

    /** 删除目录到回收站 */
    public void removeFolder(String folderId, HttpCallback2<String> callback) {
        // Arrays.asList wraps the single id in a fixed-size list, which removeFolders only reads.
        // A null folderId still yields one entry, with a null recycle id.
        removeFolders(java.util.Arrays.asList(folderId), callback);
    }

    /** 批量删除目录到回收站 */
    public void removeFolders(java.util.List<String> folderIds, HttpCallback2<String> callback) {
        // Each id becomes one Recycle tagged "folder", in input order, and duplicates stay as
        // separate entries. A null list throws NullPointerException at the loop before any request
        // is built. An empty list sends a request with an empty recycle list.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : folderIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("folder");
            recycles.add(item);
        }
        // submitRecycles is the generic personal sender. removeFiles reaches it with "file" tags,
        // so a caller with mixed items builds the list itself and calls submitRecycles or the
        // alias recycleFiles.
        submitRecycles(recycles, callback);
    }

    /** 批量删除到回收站（通用） */
    public void submitRecycles(java.util.List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        // The personal recycle methods follow the same pattern on the default path of the no-arg
        // constructor: getAsync here, deleteAsync in purgeRecycles, postAsync in clearRecycles.
        ReqRecycles req = new ReqRecycles();
        req.setRecyclelist(recycles);
        HttpManager.getAsync(req, callback);
    }

    /** 删除团队文件夹到回收站 */
    public void removeDepartmentFolder(String folderId, HttpCallback2<String> callback) {
        // Team counterpart of removeFolder: the id is wrapped the same way, but a different sender
        // is used.
        removeDepartmentFolders(java.util.Arrays.asList(folderId), callback);
    }

    /** 批量删除团队文件夹到回收站 */
    public void removeDepartmentFolders(java.util.List<String> folderIds, HttpCallback2<String> callback) {
        // The loop is identical to the one in removeFolders; only the final call differs, and that
        // call decides between the personal and the team recycle path.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : folderIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("folder");
            recycles.add(item);
        }
        // Sends the list on the departmentrecycle path through getAsync.
        submitDepartmentRecycles(recycles, callback);
    }

    /** 批量删除团队回收站（通用） */
    public void submitDepartmentRecycles(java.util.List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        // The three team recycle methods build the same request on this path and differ only in
        // the helper: getAsync here, deleteAsync in clearDepartmentRecycles, postAsync in
        // restoreDepartmentRecycles. Swapping a helper makes one method send another's request.
        ReqRecycles req = new ReqRecycles("/stg/v1/departmentrecycle/");
        req.setRecyclelist(recycles);
        HttpManager.getAsync(req, callback);
    }

    /** 彻底删除文件夹 */
    public void purgeFolder(String folderId, HttpCallback2<String> callback) {
        // Call chain: purgeFolder, then purgeFolders, then purgeRecycles, which sends the no-arg
        // ReqRecycles through deleteAsync; deleteRecycledFolder is an alias.
        purgeFolders(java.util.Arrays.asList(folderId), callback);
    }

    /** 批量彻底删除文件夹 */
    public void purgeFolders(java.util.List<String> folderIds, HttpCallback2<String> callback) {
        // With an empty folderIds list, purgeRecycles receives an empty recycle list, which is the
        // same request shape that clearAllRecycles sends through the same helper.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : folderIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("folder");
            recycles.add(item);
        }
        purgeRecycles(recycles, callback);
    }

    /** 彻底清除团队文件夹 */
    public void clearDepartmentFolder(String folderId, HttpCallback2<String> callback) {
        // Team counterpart of purgeFolder: the departmentrecycle path with deleteAsync;
        // deleteRecycledFolderOption is an alias.
        clearDepartmentFolders(java.util.Arrays.asList(folderId), callback);
    }

    /** 批量彻底清除团队文件夹 */
    public void clearDepartmentFolders(java.util.List<String> folderIds, HttpCallback2<String> callback) {
        // Builds the same folder-tagged list as the other batch methods; clearDepartmentRecycles
        // sends it.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : folderIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("folder");
            recycles.add(item);
        }
        // Ends on the team path with deleteAsync.
        clearDepartmentRecycles(recycles, callback);
    }

    /** 批量彻底清除团队回收站（通用） */
    public void clearDepartmentRecycles(java.util.List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        // This path string is written out literally here, in submitDepartmentRecycles and in
        // restoreDepartmentRecycles, so a change to the team endpoint has to be made in all three
        // places.
        ReqRecycles req = new ReqRecycles("/stg/v1/departmentrecycle/");
        req.setRecyclelist(recycles);
        HttpManager.deleteAsync(req, callback);
    }

    /** 批量处理回收站条目（通用） */
    public void clearRecycles(java.util.List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        // Reached from clearFolders, clearFiles and the aliases restoreRecycledFolder,
        // restoreRecycledFile and restoreRecycles. It matches restoreDepartmentRecycles except
        // that it uses the no-arg constructor instead of the team path.
        ReqRecycles req = new ReqRecycles();
        req.setRecyclelist(recycles);
        HttpManager.postAsync(req, callback);
    }

    /** 处理回收站中的文件夹 */
    public void clearFolder(String folderId, HttpCallback2<String> callback) {
        // Call chain: clearFolder, then clearFolders, then clearRecycles, which posts the request.
        clearFolders(java.util.Arrays.asList(folderId), callback);
    }

    /** 批量处理回收站中的文件夹 */
    public void clearFolders(java.util.List<String> folderIds, HttpCallback2<String> callback) {
        // Same folder-tagged loop; empty and null lists behave as in removeFolders.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : folderIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("folder");
            recycles.add(item);
        }
        clearRecycles(recycles, callback);
    }

    /** 还原团队文件夹 */
    public void restoreDepartmentFolder(String folderId, HttpCallback2<String> callback) {
        // restoreRecycledFolderOption forwards here.
        restoreDepartmentFolders(java.util.Arrays.asList(folderId), callback);
    }

    /** 批量还原团队文件夹 */
    public void restoreDepartmentFolders(java.util.List<String> folderIds, HttpCallback2<String> callback) {
        // Same folder-tagged loop, sent to the team path.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : folderIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("folder");
            recycles.add(item);
        }
        restoreDepartmentRecycles(recycles, callback);
    }

    /** 批量还原团队回收站（通用） */
    public void restoreDepartmentRecycles(java.util.List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        // Reached by restoreDepartmentFolders, restoreDepartmentFiles and the aliases
        // restoreRecycledFolderOption and restoreFile.
        ReqRecycles req = new ReqRecycles("/stg/v1/departmentrecycle/");
        req.setRecyclelist(recycles);
        HttpManager.postAsync(req, callback);
    }

    // ===== 收藏相关 =====

    /** 收藏列表 */
    public void listFavourites(String sort, Integer pageIndex, Integer rowCount,
                               HttpCallback2<RspFolder> callback) {
        // The no-arg constructor lists favourites, while the one-argument form used below targets
        // a single item. Null optional values stay unset, as in listFoldersPage; getStarList is
        // the int alias.
        ReqFavourites req = new ReqFavourites();
        if (sort != null) req.setSort(sort);
        if (pageIndex != null) req.setPageindex(pageIndex);
        if (rowCount != null) req.setRowcount(rowCount);
        HttpManager.getAsync(req, callback);
    }

    /** 收藏文件夹 */
    public void addFolderFavourite(String folderId, HttpCallback2<String> callback) {
        // Adding and removing a favourite build identical requests; only getAsync vs deleteAsync
        // differs.
        ReqFavourites req = new ReqFavourites(folderId);
        // The marktype "folder" is the only thing that sets this apart from addFileFavourite,
        // which builds the same request with "file".
        req.setMarktype("folder");
        HttpManager.getAsync(req, callback);
    }

    /** 取消收藏文件夹 */
    public void removeFolderFavourite(String folderId, HttpCallback2<String> callback) {
        ReqFavourites req = new ReqFavourites(folderId);
        req.setMarktype("folder");
        HttpManager.deleteAsync(req, callback);
    }

    /** 批量收藏目录 */
    public void markFolders(List<String> folderIds, HttpCallback2<String> callback) {
        // Wraps each id in a MarkItem tagged "folder" and does not remove duplicates. An empty
        // input sends an empty marklist, and a null input throws at the loop.
        List<ReqBachMark.MarkItem> list = new ArrayList<>();
        for (String id : folderIds) {
            ReqBachMark.MarkItem item = new ReqBachMark.MarkItem();
            item.setTargetId(id);
            item.setTargetType("folder");
            list.add(item);
        }
        // addFolderMarks sends items of whatever type they carry; addFileFavourites also routes
        // here, with "file" items.
        addFolderMarks(list, callback);
    }

    /** 批量收藏（通用） */
    public void addFolderMarks(List<ReqBachMark.MarkItem> marks, HttpCallback2<String> callback) {
        ReqBachMark req = new ReqBachMark();
        req.setMarklist(marks);
        // addFolderMarks and removeFolderMarks set the same list; only getAsync vs deleteAsync
        // differs.
        HttpManager.getAsync(req, callback);
    }

    /** 批量取消收藏 */
    public void removeFolderMarks(List<ReqBachMark.MarkItem> marks, HttpCallback2<String> callback) {
        // Takes prebuilt items, so the caller chooses each target type; batchUnmark is an alias.
        ReqBachMark req = new ReqBachMark();
        req.setMarklist(marks);
        HttpManager.deleteAsync(req, callback);
    }

    // ===== 分享 =====

    /** 共享给我的列表 */
    public void listSharedWithMe(HttpCallback2<RspFolder> callback) {
        // The one-argument and two-argument overloads differ in argument count, so the null here
        // resolves to the String overload without a cast.
        listSharedWithMe(null, callback);
    }

    /** 共享给我的列表（可指定排序） */
    public void listSharedWithMe(String sort, HttpCallback2<RspFolder> callback) {
        // Both paging values pass through as null and stay unset.
        listSharedWithMePage(sort, null, null, callback);
    }

    /** 共享给我的列表（可指定排序、分页） */
    public void listSharedWithMePage(String sort, Integer pageIndex, Integer rowCount,
                                     HttpCallback2<RspFolder> callback) {
        // Optional values are set only when non-null, so a pageIndex of 0 is sent while null is
        // not.
        ReqShare4me req = new ReqShare4me();
        if (sort != null) req.setSort(sort);
        if (pageIndex != null) req.setPageIndex(pageIndex);
        if (rowCount != null) req.setRowCount(rowCount);
        HttpManager.getAsync(req, callback);
    }

    /** 分享文件夹 */
    public void shareFolder(String folderId, boolean share, List<String> usernames,
                            HttpCallback2<String> callback) {
        // Each username is added with the same share flag, in list order. An empty list sends a
        // request with no entries, and a null list throws at the loop.
        ReqShare req = new ReqShare(folderId);
        req.setSharetype("folder");
        for (String username : usernames) {
            req.addShare(username, share);
        }
        // shareFolder and shareFolderWithFlag add identical entries; only getAsync vs postAsync
        // differs.
        HttpManager.getAsync(req, callback);
    }

    /** 带 share 参数分享文件夹 */
    public void shareFolderWithFlag(String folderId, boolean share, List<String> usernames,
                                     HttpCallback2<String> callback) {
        ReqShare req = new ReqShare(folderId);
        req.setSharetype("folder");
        for (String username : usernames) {
            req.addShare(username, share);
        }
        HttpManager.postAsync(req, callback);
    }

    /** 不带 share 参数分享文件夹 */
    public void shareFolderWithoutFlag(String folderId, List<String> usernames,
                                        HttpCallback2<String> callback) {
        // The one-argument addShare attaches no share flag to any entry.
        ReqShare req = new ReqShare(folderId);
        req.setSharetype("folder");
        for (String username : usernames) {
            req.addShare(username);
        }
        // With an empty usernames list this sends the same request as cancelFolderShare: a
        // ReqShare for the folder with type "folder" and no entries, through deleteAsync.
        HttpManager.deleteAsync(req, callback);
    }

    /** 取消文件夹分享 */
    public void cancelFolderShare(String folderId, HttpCallback2<String> callback) {
        // Sets no usernames at all; the alias quitShare forwards here.
        ReqShare req = new ReqShare(folderId);
        req.setSharetype("folder");
        HttpManager.deleteAsync(req, callback);
    }

    /** 取消分享（批量） */
    public void cancelShareBatch(List<ReqBachShare.ShareItem> items, HttpCallback2<String> callback) {
        // Items arrive prebuilt, so their ids and types come from the caller; the request goes out
        // with deleteAsync, like the single-item cancel methods.
        ReqBachShare req = new ReqBachShare();
        req.setSharelist(items);
        HttpManager.deleteAsync(req, callback);
    }

    // ===== 文件相关 =====

    /** 文件信息 */
    public void getFileInfo(String fileId, HttpCallback2<RspFile> callback) {
        // Field "info" pairs with an RspFile callback, while openFile uses "list" with
        // RspOpenFile; getImFileInfo repeats this pattern on ReqImFile.
        ReqFile req = new ReqFile(fileId);
        req.setField("info");
        HttpManager.getAsync(req, callback);
    }

    /** 打开文件 */
    public void openFile(String fileId, HttpCallback2<RspOpenFile> callback) {
        // loadOpenFile and openCloudFile are aliases for this method.
        ReqFile req = new ReqFile(fileId);
        req.setField("list");
        HttpManager.getAsync(req, callback);
    }

    /** 移动文件 */
    public void moveFile(String fileId, String dstFolderId, HttpCallback2<String> callback) {
        // Only the destination folder is set besides the file id, and the request is posted, as in
        // moveFolder.
        ReqFileMove req = new ReqFileMove(fileId);
        req.setDstfolderid(dstFolderId);
        HttpManager.postAsync(req, callback);
    }

    /** 另存文件 */
    public void saveFileAs(String fileId, String fileName, String folderId,
                           HttpCallback2<String> callback) {
        // No constructor argument is used: the folder id, file id and file name all go in through
        // setters without null checks, so null values pass straight into the request.
        ReqFileSaveAs req = new ReqFileSaveAs();
        req.setFolderid(folderId);
        req.setFileid(fileId);
        req.setFilename(fileName);
        HttpManager.getAsync(req, callback);
    }

    // ===== 离线下载 =====

    /** 列出离线下载任务 */
    public void listOfflineTasksAll(HttpCallback2<RspFolder> callback) {
        // A null sort passes through listOfflineTasks to listOfflineTasksPage with no optional
        // values set.
        listOfflineTasks(null, callback);
    }

    /** 列出离线下载任务（可指定排序） */
    public void listOfflineTasks(String sort, HttpCallback2<RspFolder> callback) {
        listOfflineTasksPage(sort, null, null, callback);
    }

    /** 列出离线下载任务（可指定排序、分页） */
    public void listOfflineTasksPage(String sort, Integer pageIndex, Integer rowCount,
                                     HttpCallback2<RspFolder> callback) {
        // The no-arg ReqOffline lists tasks, while the one-string constructor used in
        // addOfflineTask and removeOfflineTask targets a single entry; loadOfflineFolder is the
        // int alias.
        ReqOffline req = new ReqOffline();
        if (sort != null) req.setSort(sort);
        if (pageIndex != null) req.setPageindex(pageIndex);
        if (rowCount != null) req.setRowcount(rowCount);
        HttpManager.getAsync(req, callback);
    }

    /** 添加离线下载任务 */
    public void addOfflineTask(String url, HttpCallback2<String> callback) {
        // The one-string constructor takes a URL here and a task id in removeOfflineTask; the two
        // requests differ only by getAsync vs deleteAsync.
        ReqOffline req = new ReqOffline(url);
        HttpManager.getAsync(req, callback);
    }

    /** 删除离线下载任务 */
    public void removeOfflineTask(String offlineId, HttpCallback2<String> callback) {
        // The alias cancelOffline forwards here with a task id.
        ReqOffline req = new ReqOffline(offlineId);
        HttpManager.deleteAsync(req, callback);
    }

    /** 批量删除离线下载任务 */
    public void removeOfflineTasksBatch(List<String> fileIds, HttpCallback2<String> callback) {
        // The id list goes straight into the request without being wrapped item by item, unlike
        // the recycle and mark batches.
        ReqBachOffline req = new ReqBachOffline();
        req.setFilelist(fileIds);
        HttpManager.deleteAsync(req, callback);
    }

    /** 下载文件到本地目录，连接失败时回调 -2，其它失败回调 -1 */
    public DownloadTask downloadFile(String url, String savePath, String saveName,
                                     HttpCallback2<String> callback) {
        // Adapts HttpManager's DownloadCallback to the HttpCallback2 interface used everywhere
        // else. savePath and saveName go to the DownloadCallback constructor, and the DownloadTask
        // goes back to the caller. Each override checks callback for null, so a null callback
        // still starts the download, just with no notifications.
        return HttpManager.download(url, new DownloadCallback(savePath, saveName) {
            @Override
            public void onSuccess(String filePath) {
                // filePath comes from the DownloadCallback and is forwarded as the success value.
                if (callback != null) callback.onSuccess(filePath);
            }

            @Override
            public void onFailure(Exception e) {
                // The instanceof check also matches subclasses of ConnectException. Example: a
                // ConnectException reports -2, while a SocketTimeoutException or an
                // UnknownHostException, which do not extend ConnectException, reports -1. The
                // exception itself is dropped, and the second argument is always null.
                int code = -1;
                if (e instanceof java.net.ConnectException) code = -2;
                if (callback != null) callback.onFailure(code, null);
            }

            @Override
            public void onProgress(long progress, long max, boolean done) {
                // progress, max and done are forwarded unchanged; no percentage is worked out
                // here.
                if (callback != null) callback.onProgress(progress, max, done);
            }
        });
    }

    /** 使用自定义下载回调开始下载 */
    public DownloadTask startDownload(
            String url,
            DownloadCallback callback
    ) {
        // Unlike downloadFile, this passes the caller's DownloadCallback to HttpManager as it is,
        // so null handling and error reporting rest with that callback. Any save path and name
        // come from how the caller built it.
        return HttpManager.download(url, callback);
    }

    /** 重命名文件 */
    public void renameFile(String fileId, String newName, HttpCallback2<String> callback) {
        // The file counterpart of renameFolder; the new name goes through setNewname.
        ReqFileRename req = new ReqFileRename(fileId);
        req.setNewname(newName);
        HttpManager.postAsync(req, callback);
    }

    /** 删除文件到回收站 */
    public void removeFile(String fileId, HttpCallback2<String> callback) {
        // The alias deleteFile forwards here, so deleting a single file moves it to the recycle
        // bin through getAsync, whereas the plural alias deleteFiles purges.
        removeFiles(java.util.Arrays.asList(fileId), callback);
    }

    /** 批量删除文件到回收站 */
    public void removeFiles(java.util.List<String> fileIds, HttpCallback2<String> callback) {
        // Same loop as removeFolders but with type "file"; mixed file and folder batches go
        // through submitRecycles directly.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : fileIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("file");
            recycles.add(item);
        }
        submitRecycles(recycles, callback);
    }

    /** 删除文件到团队回收站 */
    public void removeDepartmentFile(String fileId, HttpCallback2<String> callback) {
        // removeDepartmentFiles builds the list and sends it to the team path.
        removeDepartmentFiles(java.util.Arrays.asList(fileId), callback);
    }

    /** 批量删除文件到团队回收站 */
    public void removeDepartmentFiles(java.util.List<String> fileIds, HttpCallback2<String> callback) {
        // File-tagged loop; empty and null lists behave as in the folder version.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : fileIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("file");
            recycles.add(item);
        }
        submitDepartmentRecycles(recycles, callback);
    }

    /** 彻底删除文件 */
    public void purgeFile(String fileId, HttpCallback2<String> callback) {
        // purgeRecycledFile is an alias; the chain ends in purgeRecycles with deleteAsync.
        purgeFiles(java.util.Arrays.asList(fileId), callback);
    }

    /** 批量彻底删除文件 */
    public void purgeFiles(java.util.List<String> fileIds, HttpCallback2<String> callback) {
        // With an empty input this produces the same request as clearAllRecycles, as in
        // purgeFolders.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : fileIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("file");
            recycles.add(item);
        }
        purgeRecycles(recycles, callback);
    }

    /** 彻底清除团队文件 */
    public void clearDepartmentFile(String fileId, HttpCallback2<String> callback) {
        // Team permanent removal of a single file.
        clearDepartmentFiles(java.util.Arrays.asList(fileId), callback);
    }

    /** 批量彻底清除团队文件 */
    public void clearDepartmentFiles(java.util.List<String> fileIds, HttpCallback2<String> callback) {
        // File-tagged loop, sent through clearDepartmentRecycles with deleteAsync.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : fileIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("file");
            recycles.add(item);
        }
        clearDepartmentRecycles(recycles, callback);
    }

    /** 处理回收站中的文件 */
    public void clearFile(String fileId, HttpCallback2<String> callback) {
        // restoreRecycledFile forwards here, so this call ends in clearRecycles with postAsync.
        clearFiles(java.util.Arrays.asList(fileId), callback);
    }

    /** 批量处理回收站中的文件 */
    public void clearFiles(java.util.List<String> fileIds, HttpCallback2<String> callback) {
        // File-tagged loop, sent to the personal sender that posts.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : fileIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("file");
            recycles.add(item);
        }
        clearRecycles(recycles, callback);
    }

    /** 还原团队文件 */
    public void restoreDepartmentFile(String fileId, HttpCallback2<String> callback) {
        // The alias restoreFile forwards here.
        restoreDepartmentFiles(java.util.Arrays.asList(fileId), callback);
    }

    /** 批量还原团队文件 */
    public void restoreDepartmentFiles(java.util.List<String> fileIds, HttpCallback2<String> callback) {
        // File-tagged loop, sent through restoreDepartmentRecycles with postAsync.
        java.util.List<ReqRecycles.Recycle> recycles = new java.util.ArrayList<>();
        for (String id : fileIds) {
            ReqRecycles.Recycle item = new ReqRecycles.Recycle();
            item.setRecycleid(id);
            item.setRecycletype("file");
            recycles.add(item);
        }
        restoreDepartmentRecycles(recycles, callback);
    }

    /** 最近使用列表 */
    public void listRecentFiles(String sort, HttpCallback2<RspFolder> callback) {
        // Only sort is optional here, and the recent list takes no paging values; loadRecentFiles
        // is an alias.
        ReqRecentFile req = new ReqRecentFile();
        if (sort != null) req.setSort(sort);
        HttpManager.getAsync(req, callback);
    }

    /** 提交最近使用文件 */
    public void fetchRecentFiles(String fileId, HttpCallback2<String> callback) {
        // Uses the same one-argument ReqRecentFile as refreshRecentFiles; this method sends it
        // with getAsync and refreshRecentFiles with deleteAsync.
        ReqRecentFile req = new ReqRecentFile(fileId);
        HttpManager.getAsync(req, callback);
    }

    /** 移除最近使用文件 */
    public void refreshRecentFiles(String fileId, HttpCallback2<String> callback) {
        ReqRecentFile req = new ReqRecentFile(fileId);
        HttpManager.deleteAsync(req, callback);
    }

    // ===== 评论 =====

    /** 评论列表 */
    public void listComments(String fileId, HttpCallback2<RspComments> callback) {
        // Only the file id is set. addComment builds the same request plus content, and both use
        // getAsync, so setting the content is what tells the two apart. getComments is an alias.
        ReqComments req = new ReqComments();
        req.setFileid(fileId);
        HttpManager.getAsync(req, callback);
    }

    /** 添加评论 */
    public void addComment(String fileId, String content, HttpCallback2<String> callback) {
        // The content and file id are set even when null; sendComment is an alias.
        ReqComments req = new ReqComments();
        req.setContent(content);
        req.setFileid(fileId);
        HttpManager.getAsync(req, callback);
    }

    /** 删除评论 */
    public void deleteComment(String commentId, String fileId, HttpCallback2<String> callback) {
        // The comment id goes through the constructor and the file id through a setter. Every
        // parameter is a String, and the order here is commentId then fileId, unlike addComment,
        // so a swapped pair compiles without warning.
        ReqComments req = new ReqComments(commentId);
        req.setFileid(fileId);
        HttpManager.deleteAsync(req, callback);
    }

    // ===== 回复 =====

    /** 回复列表 */
    public void listReplies(String fileId, String commentId, HttpCallback2<RspReceives> callback) {
        // As with comments, listing and adding replies use the same helper, getAsync, and differ
        // only in which fields are set.
        ReqReplys req = new ReqReplys();
        req.setCommentid(commentId);
        req.setFileid(fileId);
        HttpManager.getAsync(req, callback);
    }

    /** 添加回复 */
    public void addReply(String fileId, String commentId, String replyToId, String content,
                         HttpCallback2<String> callback) {
        // The parameters run fileId, commentId, replyToId, content, all String, so a swapped pair
        // compiles. The setters here are matched to the names, not to the positions.
        ReqReplys req = new ReqReplys();
        req.setFileid(fileId);
        req.setCommentid(commentId);
        req.setContent(content);
        req.setReplytoid(replyToId);
        HttpManager.getAsync(req, callback);
    }

    /** 删除回复 */
    public void deleteReply(String replyId, String fileId, String commentId, HttpCallback2<String> callback) {
        // The reply id goes through the constructor, and the file and comment ids through setters;
        // deleteReply takes replyId first, unlike addReply.
        ReqReplys req = new ReqReplys(replyId);
        req.setFileid(fileId);
        req.setCommentid(commentId);
        HttpManager.deleteAsync(req, callback);
    }

    // ===== 收藏 =====

    /** 收藏文件 */
    public void addFileFavourite(String fileId, HttpCallback2<String> callback) {
        // Same single-item ReqFavourites form as for folders, with marktype "file"; addStar and
        // starFile forward here.
        ReqFavourites req = new ReqFavourites(fileId);
        req.setMarktype("file");
        HttpManager.getAsync(req, callback);
    }

    /** 批量收藏文件 */
    public void addFileFavourites(List<String> fileIds, HttpCallback2<String> callback) {
        // Items are tagged "file" but sent through addFolderMarks, which carries items of either
        // type; markFiles is an alias.
        List<ReqBachMark.MarkItem> list = new ArrayList<>();
        for (String id : fileIds) {
            ReqBachMark.MarkItem item = new ReqBachMark.MarkItem();
            item.setTargetId(id);
            item.setTargetType("file");
            list.add(item);
        }
        addFolderMarks(list, callback);
    }

    /** 取消收藏文件 */
    public void removeFileFavourite(String fileId, HttpCallback2<String> callback) {
        // removeStar, cancelStar and unstarFile all forward here.
        ReqFavourites req = new ReqFavourites(fileId);
        req.setMarktype("file");
        HttpManager.deleteAsync(req, callback);
    }

    // ===== IM 文件 =====

    /** 列出 IM 文件内容 */
    public void listImFiles(String fileId, HttpCallback2<RspOpenFile> callback) {
        // ReqImFile mirrors ReqFile: "list" here pairs with RspOpenFile, and "info" below pairs
        // with RspFile. loadOpenFileIm and openImFile are aliases.
        ReqImFile req = new ReqImFile(fileId);
        req.setField("list");
        HttpManager.getAsync(req, callback);
    }

    /** IM 文件信息 */
    public void getImFileInfo(String fileId, HttpCallback2<RspFile> callback) {
        ReqImFile req = new ReqImFile(fileId);
        req.setField("info");
        HttpManager.getAsync(req, callback);
    }

    // ===== 文件分享 =====

    /** 分享文件 */
    public void shareFile(String fileId, boolean share, List<String> usernames,
                          HttpCallback2<String> callback) {
        // Identical to shareFolder except for the type "file"; the same empty and null list cases
        // apply.
        ReqShare req = new ReqShare(fileId);
        req.setSharetype("file");
        for (String username : usernames) {
            req.addShare(username, share);
        }
        HttpManager.getAsync(req, callback);
    }

    /** 带 share 参数分享文件 */
    public void shareFileWithFlag(String fileId, boolean share, List<String> usernames,
                                   HttpCallback2<String> callback) {
        // Builds entries as shareFile does, with the same flag for every user, but posts them.
        ReqShare req = new ReqShare(fileId);
        req.setSharetype("file");
        for (String username : usernames) {
            req.addShare(username, share);
        }
        HttpManager.postAsync(req, callback);
    }

    /** 不带 share 参数分享文件 */
    public void shareFileWithoutFlag(String fileId, List<String> usernames,
                                      HttpCallback2<String> callback) {
        // The one-argument addShare adds no flag, and an empty usernames list makes this the same
        // request as cancelFileShare.
        ReqShare req = new ReqShare(fileId);
        req.setSharetype("file");
        for (String username : usernames) {
            req.addShare(username);
        }
        HttpManager.deleteAsync(req, callback);
    }

    /** 取消文件分享 */
    public void cancelFileShare(String fileId, HttpCallback2<String> callback) {
        // exitShare forwards here; quitShare does the same for folders.
        ReqShare req = new ReqShare(fileId);
        req.setSharetype("file");
        HttpManager.deleteAsync(req, callback);
    }

    // ===== 空间 =====

    /** 获取用户空间信息 */
    public void getUserSpace(String userId, HttpCallback2<RspUserSpace> callback) {
        // A null field means nothing is set through setField on ReqUserspaces.
        getUserSpaceWithField(userId, null, callback);
    }

    /** 获取用户空间信息（可指定 field） */
    public void getUserSpaceWithField(String userId, String field, HttpCallback2<RspUserSpace> callback) {
        // userId goes through the constructor; field is optional.
        ReqUserspaces req = new ReqUserspaces(userId);
        if (field != null) req.setField(field);
        HttpManager.getAsync(req, callback);
    }

    // ===== 回收站操作 =====

    /** 彻底删除回收站文件 */
    public void purgeRecycles(java.util.List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        // No-arg constructor with deleteAsync: reached by purgeFolders, purgeFiles and the alias
        // deleteFiles.
        ReqRecycles req = new ReqRecycles();
        req.setRecyclelist(recycles);
        HttpManager.deleteAsync(req, callback);
    }

    /** 清空回收站 */
    public void clearAllRecycles(HttpCallback2<String> callback) {
        // Sets an explicit empty list instead of leaving the list unset; clearRecycleBin is an
        // alias.
        ReqRecycles req = new ReqRecycles();
        req.setRecyclelist(new java.util.ArrayList<>());
        HttpManager.deleteAsync(req, callback);
    }

    // ===== Department =====

    /** 列出部门文件夹 */
    public void listDepartmentFolders(String enterpriseId, String departmentId,
                                      String sort, Integer pageIndex, Integer rowCount,
                                      HttpCallback2<RspFolder> callback) {
        // The enterprise and department ids are set even when null; only sort and the paging
        // values are optional. getDepartmentFolderPage is the int alias.
        ReqDepartment req = new ReqDepartment();
        req.setEnterpriseid(enterpriseId);
        req.setDepartmentid(departmentId);
        if (sort != null) req.setSort(sort);
        if (pageIndex != null) req.setPageindex(pageIndex);
        if (rowCount != null) req.setRowcount(rowCount);
        HttpManager.getAsync(req, callback);
    }

    // ===== Names the cloud disk and preview screens use =====

    public void listFolder(String folderId, String sort, int pageIndex, int rowCount, HttpCallback2<RspFolder> callback) {
        // The int arguments box to non-null Integer values, so these aliases always send paging
        // values; only sort can still be left unset by passing null.
        listFoldersPage(folderId, sort, pageIndex, rowCount, callback);
    }

    /**
     * Same call as listFolder.
     */
    public void getFolderList(String folderId, String sort, int pageIndex, int rowCount, HttpCallback2<RspFolder> callback) {
        listFoldersPage(folderId, sort, pageIndex, rowCount, callback);
    }

    /**
     * Same call as listFolder.
     */
    public void getFolderPage(String folderId, String sort, int pageIndex, int rowCount, HttpCallback2<RspFolder> callback) {
        listFoldersPage(folderId, sort, pageIndex, rowCount, callback);
    }

    /**
     * Paging is always set, as with the folder aliases.
     */
    public void getDepartmentFolderPage(String enterpriseId, String departmentId, String sort, int pageIndex, int rowCount, HttpCallback2<RspFolder> callback) {
        listDepartmentFolders(enterpriseId, departmentId, sort, pageIndex, rowCount, callback);
    }

    /**
     * Fetches the folder's details with field "info", not its listing.
     */
    public void getFolder(String folderId, HttpCallback2<RspFolder> callback) {
        getFolderInfo(folderId, callback);
    }

    /**
     * Personal recycle listing, with paging always set.
     */
    public void getRecycleList(String sort, int pageIndex, int rowCount, HttpCallback2<RspFolder> callback) {
        listRecyclesPage(sort, pageIndex, rowCount, callback);
    }

    /**
     * Favourites listing, with paging always set.
     */
    public void getStarList(String sort, int pageIndex, int rowCount, HttpCallback2<RspFolder> callback) {
        listFavourites(sort, pageIndex, rowCount, callback);
    }

    /**
     * Offline task listing, with paging always set.
     */
    public void loadOfflineFolder(String sort, int pageIndex, int rowCount, HttpCallback2<RspFolder> callback) {
        listOfflineTasksPage(sort, pageIndex, rowCount, callback);
    }

    public void loadRecentFiles(String sort, HttpCallback2<RspFolder> callback) {
        listRecentFiles(sort, callback);
    }

    /**
     * Items are tagged "file".
     */
    public void markFiles(List<String> fileIds, HttpCallback2<String> callback) {
        addFileFavourites(fileIds, callback);
    }

    /**
     * Sends prebuilt items of any type.
     */
    public void markItems(List<ReqBachMark.MarkItem> marks, HttpCallback2<String> callback) {
        addFolderMarks(marks, callback);
    }

    /**
     * Same call as markItems.
     */
    public void batchMark(List<ReqBachMark.MarkItem> marks, HttpCallback2<String> callback) {
        addFolderMarks(marks, callback);
    }

    /**
     * Removes prebuilt marks with deleteAsync.
     */
    public void batchUnmark(List<ReqBachMark.MarkItem> marks, HttpCallback2<String> callback) {
        removeFolderMarks(marks, callback);
    }

    /**
     * Favourite with marktype "file".
     */
    public void addStar(String fileId, HttpCallback2<String> callback) {
        addFileFavourite(fileId, callback);
    }

    /**
     * Same call as addStar.
     */
    public void starFile(String fileId, HttpCallback2<String> callback) {
        addFileFavourite(fileId, callback);
    }

    /**
     * Removes a file favourite with deleteAsync.
     */
    public void removeStar(String fileId, HttpCallback2<String> callback) {
        removeFileFavourite(fileId, callback);
    }

    /**
     * Same call as removeStar.
     */
    public void cancelStar(String fileId, HttpCallback2<String> callback) {
        removeFileFavourite(fileId, callback);
    }

    /**
     * Same call as removeStar.
     */
    public void unstarFile(String fileId, HttpCallback2<String> callback) {
        removeFileFavourite(fileId, callback);
    }

    /** 离线下载 */
    public void markOffline(String url, HttpCallback2<String> callback) {
        // The argument is a URL, passed to the one-string ReqOffline constructor.
        addOfflineTask(url, callback);
    }

    /**
     * Takes a task id, not a URL.
     */
    public void cancelOffline(String offlineId, HttpCallback2<String> callback) {
        removeOfflineTask(offlineId, callback);
    }

    /**
     * Type "file"; quitShare covers folders.
     */
    public void exitShare(String fileId, HttpCallback2<String> callback) {
        cancelFileShare(fileId, callback);
    }

    /**
     * Type "folder", sent with deleteAsync.
     */
    public void quitShare(String folderId, HttpCallback2<String> callback) {
        cancelFolderShare(folderId, callback);
    }

    /** 删除到回收站 */
    public void deleteFile(String fileId, HttpCallback2<String> callback) {
        // Moves the file to the recycle bin; permanent removal goes through purgeRecycledFile or
        // deleteFiles.
        removeFile(fileId, callback);
    }

    /**
     * Personal recycle bin, through getAsync.
     */
    public void recycleFolder(String folderId, HttpCallback2<String> callback) {
        removeFolder(folderId, callback);
    }

    /** 团队文件夹 */
    public void recycleFolderOption(String folderId, HttpCallback2<String> callback) {
        // Team recycle path, through getAsync.
        removeDepartmentFolder(folderId, callback);
    }

    /**
     * Items keep whatever type the caller set, so files and folders can be mixed.
     */
    public void recycleFiles(List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        submitRecycles(recycles, callback);
    }

    /** 彻底删除 */
    public void deleteFiles(List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        // The plural deleteFiles purges with deleteAsync, unlike the single-file deleteFile above.
        purgeRecycles(recycles, callback);
    }

    /**
     * Sends the explicit empty list with deleteAsync.
     */
    public void clearRecycleBin(HttpCallback2<String> callback) {
        clearAllRecycles(callback);
    }

    /**
     * Personal permanent removal, through deleteAsync.
     */
    public void deleteRecycledFolder(String folderId, HttpCallback2<String> callback) {
        purgeFolder(folderId, callback);
    }

    /**
     * Team permanent removal on the departmentrecycle path.
     */
    public void deleteRecycledFolderOption(String folderId, HttpCallback2<String> callback) {
        clearDepartmentFolder(folderId, callback);
    }

    /** 还原 (clear* 处理的是还原) */
    public void restoreRecycledFolder(String folderId, HttpCallback2<String> callback) {
        // Resolves to clearRecycles, which posts the no-arg ReqRecycles.
        clearFolder(folderId, callback);
    }

    public void restoreRecycledFolderOption(String folderId, HttpCallback2<String> callback) {
        // Team restore: the departmentrecycle path with postAsync.
        restoreDepartmentFolder(folderId, callback);
    }

    /**
     * Prebuilt items go to clearRecycles and are posted.
     */
    public void restoreRecycles(List<ReqRecycles.Recycle> recycles, HttpCallback2<String> callback) {
        clearRecycles(recycles, callback);
    }

    /**
     * The two download overloads differ in argument count; this one turns failures into the -1 and
     * -2 codes.
     */
    public DownloadTask download(String url, String savePath, String saveName, HttpCallback2<String> callback) {
        return downloadFile(url, savePath, saveName, callback);
    }

    /**
     * Passes the caller's DownloadCallback straight through.
     */
    public DownloadTask download(String url, DownloadCallback callback) {
        return startDownload(url, callback);
    }

    /**
     * Comment list for a file.
     */
    public void getComments(String fileId, HttpCallback2<RspComments> callback) {
        listComments(fileId, callback);
    }

    /**
     * Arguments keep addComment's order: file id, then content.
     */
    public void sendComment(String fileId, String content, HttpCallback2<String> callback) {
        addComment(fileId, content, callback);
    }

    /**
     * field "list" on ReqFile.
     */
    public void loadOpenFile(String fileId, HttpCallback2<RspOpenFile> callback) {
        openFile(fileId, callback);
    }

    /**
     * Same call as loadOpenFile.
     */
    public void openCloudFile(String fileId, HttpCallback2<RspOpenFile> callback) {
        openFile(fileId, callback);
    }

    /**
     * field "list" on ReqImFile.
     */
    public void loadOpenFileIm(String fileId, HttpCallback2<RspOpenFile> callback) {
        listImFiles(fileId, callback);
    }

    /**
     * Same call as loadOpenFileIm.
     */
    public void openImFile(String fileId, HttpCallback2<RspOpenFile> callback) {
        listImFiles(fileId, callback);
    }
    /** 回收站中的文件: 永久删除 */
    public void purgeRecycledFile(String fileId, HttpCallback2<String> callback) {
        // Ends in purgeRecycles with deleteAsync.
        purgeFile(fileId, callback);
    }

    /** 回收站中的文件: 还原 */
    public void restoreRecycledFile(String fileId, HttpCallback2<String> callback) {
        // Ends in clearRecycles with postAsync.
        clearFile(fileId, callback);
    }

    /** 团队回收站中的文件: 还原 */
    public void restoreFile(String fileId, HttpCallback2<String> callback) {
        // Team path, through postAsync.
        restoreDepartmentFile(fileId, callback);
    }
}
