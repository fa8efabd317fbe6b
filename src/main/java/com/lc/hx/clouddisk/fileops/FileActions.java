/*
 * Static helpers turn a cloud-disk file record into user actions: they open detail, share, move,
 * copy and forward screens, show confirm or input dialogs, and call the cloud file API through the
 * TransferClient singleton. The three menu methods build an action sheet, store the chosen
 * FileOpType on the caller's callback, and then call one of the other helpers or an API method
 * with that same callback. A single callback therefore carries both the operation type and the
 * server result. Export works against local storage under AppConfig.downloadDir and reuses a copy
 * already there.
 */
package com.lc.hx.clouddisk.fileops;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lc.common.http.callback.DownloadTask;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.HttpDownloadTask;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.ActionDialog.ActionItem;
import com.lc.hx.base.view.ActionDialog.ActionListener;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.base.view.InputDialog.OnInputListener;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.clouddisk.FileMoveActivity;
import com.lc.hx.clouddisk.FileOptActivity;
import com.lc.hx.clouddisk.ShareFileDetailActivity;
import com.lc.hx.clouddisk.ShowFileActivity;
import com.lc.hx.clouddisk.view.ExportDialog;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;
import java.io.IOException;

public class FileActions {

	/**
	 * The record travels as a Serializable extra under "key_file_info", and the receiving activity
	 * must read it with that exact, case-sensitive key.
	 */
	public static void openShareDetail(Context context, HxFileInfo info) {
		Bundle bd = new Bundle();
		bd.putSerializable("key_file_info", info);

		Intent it = new Intent(context, ShareFileDetailActivity.class);
		it.putExtras(bd);
		context.startActivity(it);
	}

	/**
	 * The exitShare request goes out only on the positive button; cancelling just closes the
	 * dialog and the callback is never called.
	 */
	public static void confirmExitShare(Context context, final HxFileInfo info,
			final HttpCallback2<String> callback) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("确定要退出当前共享吗?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TransferClient.getInstance().getCloudFileApi()
										.exitShare(info.getFileid(), callback);
							}
						})
				.setNegativeButton("取消", null)
				.setCancelable(true)
				.show();
	}

	/**
	 * The move and copy screens get the record under the upper-case "KEY_FILE_INFO" key, not the
	 * lower-case key used for the detail screens, so the two spellings must not be swapped.
	 */
	public static void openFileMove(Context context, HxFileInfo info) {
		Bundle bd = new Bundle();
		bd.putSerializable("KEY_FILE_INFO", info);

		Intent it = new Intent(context, FileMoveActivity.class);
		it.putExtras(bd);
		context.startActivity(it);
	}

	public static void openFileOpt(Context context, HxFileInfo info) {
		Bundle bd = new Bundle();
		bd.putSerializable("KEY_FILE_INFO", info);

		Intent it = new Intent(context, FileOptActivity.class);
		it.putExtras(bd);
		context.startActivity(it);
	}

	/**
	 * Lets the user edit only the base name, then sends the rename request with the extension
	 * joined back on.
	 */
	public static void renameFile(Context context, final HxFileInfo info,
			final TaggedHttpCallback<String> callback) {
		final String fileId = info.getFileid();
		final String name = info.getFilename();
		// only the part before the extension is editable; the extension is re-appended
		int position = name.lastIndexOf(".") < 0 ? name.length() : name
				.lastIndexOf(".");
		// For example, "report.pdf" gives position 6, extension ".pdf" and prefix "report". A name
		// with no dot, such as "notes", gives position 5 and an empty extension. ".bashrc" gives
		// position 0, so the whole name counts as the extension and the editable prefix is empty.
		final String extension = name.substring(position, name.length());
		final String prefix = name.substring(0, position);
		InputDialog.Builder builder = new InputDialog.Builder(context);
		builder.setTitle(context.getString(R.string.cloud_dialog_rename))
				.setMessage(prefix).setCancelable(true);

		builder.setPositiveButton("确定",
				new OnInputListener() {
					@Override
					public void onInput(DialogInterface dialog, int which,
							String text) {
						// The saved extension is joined to the typed text, so typing "summary" for
						// "report.pdf" sends "summary.pdf". The full name is set as the callback's
						// payload before the request starts.
						String name = text + extension;
						callback.setPayload(name);
						TransferClient.getInstance().getCloudFileApi()
								.renameFile(fileId, name, callback);
					}
				});

		builder.setNegativeButton("取消", null);
		builder.show();
	}

	public static void openShowFile(Context context, HxFileInfo info) {
		Bundle bd = new Bundle();
		bd.putSerializable("key_file_info", info);

		Intent it = new Intent(context, ShowFileActivity.class);
		it.putExtras(bd);
		context.startActivity(it);
	}

	/**
	 * Builds a file message from the record's name, size and file id only, with no upload, and
	 * passes it to the forward screen under "key_message".
	 */
	public static void forwardFile(Context context, HxFileInfo info) {
		HxMessage msg = HxMessage.createFileMsg();

		HxFileBody body = (HxFileBody) msg.getMessageBody();
		body.setTxt(info.getFilename());
		body.setSize(info.getFilesize());
		MessageUtils.setFileId(body, info.getFileid());

		Bundle bd = new Bundle();
		bd.putSerializable("key_message", msg);

		Intent it = new Intent(context, ForwardMessageActivity.class);
		it.putExtras(bd);
		context.startActivity(it);
	}

	/**
	 * After confirmation, sends the file to the recycle bin through deleteFile; the positive
	 * button is drawn in the norm_seven colour.
	 */
	public static void confirmRecycleDelete(Context context,
			final HxFileInfo info, final HttpCallback2<String> callback) {
		new AlertDialog.Builder(context)
				.setTitle("删除提示")
				.setMessage(
						String.format("\"%s\"将被删除至回收站", info.getFilename()))
				.setPositiveButton("删除",
						context.getResources().getColor(R.color.norm_seven),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TransferClient.getInstance().getCloudFileApi()
										.deleteFile(info.getFileid(), callback);
							}
						})
				.setNegativeButton("取消", null)
				.setCancelable(true)
				.show();
	}

	/**
	 * Shows the same prompt as confirmRecycleDelete but calls removeFile; showRecycleMenu uses it
	 * for its plain delete item.
	 */
	public static void confirmDelete(Context context,
			final HxFileInfo info, final HttpCallback2<String> callback) {
		new AlertDialog.Builder(context)
				.setTitle("删除提示")
				.setMessage(
						String.format("\"%s\"将被删除至回收站", info.getFilename()))
				.setPositiveButton("删除",
						context.getResources().getColor(R.color.norm_seven),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TransferClient.getInstance().getCloudFileApi()
										.removeFile(info.getFileid(), callback);
							}
						})
				.setNegativeButton("取消", null)
				.setCancelable(true)
				.show();
	}

	/**
	 * Puts a copy of the file in AppConfig.downloadDir and reports the local path through
	 * onSuccess, or an error through onFailure. The callback may be null and is checked before
	 * every use.
	 */
	public static void exportFile(Context context, HxFileInfo info,
			HttpCallback2<String> callback) {
		String path = AppConfig.downloadDir + "/" + info.getFilename();
		// The file name comes from the server record, so the joined path must stay inside the
		// download directory. A name such as "../x" resolves outside it and fails with code -1
		// before any file is read or written.
		if (!isInsideDir(AppConfig.downloadDir, path)) {
			if (callback != null) {
				callback.onFailure(-1, "文件名无效");
			}
			return;
		}
		// a complete local copy is handed over directly instead of downloading again
		if ((new File(path)).exists()
				&& (new File(path).length() == info.getFilesize())) {
			if (callback != null) {
				callback.onSuccess(path);
			}
		} else {
			// Otherwise a progress dialog is shown and the file is downloaded into the same
			// directory under the same name, so the size check above can match it on a later
			// export.
			ExportDialog.ExportDialogBuilder builder = new ExportDialog.ExportDialogBuilder(
					context).setTitle("正在准备导出...").setMessage(info.getFilename());

			final ExportDialog dialog = builder.create();
			dialog.show();

			final String url = AppHelper.buildFileDownloadUrl(info.getFileid());
			DownloadTask task = TransferClient
					.getInstance()
					.getCloudFileApi()
					.download(url,
							AppConfig.downloadDir,
							info.getFilename(),
							new HttpCallback2<String>() {
								@Override
								public void onSuccess(String result) {
									finish(result);
								}

								// Used only by the success path: it forwards the local path and
								// then closes the progress dialog.
								public void finish(String result) {
									if (callback != null) {
										callback.onSuccess(result);
									}

									dialog.dismiss();
								}

								// On failure the error code and text are passed on unchanged, and
								// the dialog is closed as well.
								@Override
								public void onFailure(int errNo, String desc) {
									if (callback != null) {
										callback.onFailure(errNo, desc);
									}

									dialog.dismiss();
								}

								@Override
								public void onProgress(long current, long total,
										boolean updateOnly) {
									// A total of zero or less is skipped to avoid dividing by
									// zero. For 512 of 2048 bytes, 512*100/2048 gives 25; the
									// multiplication is done in long before the int cast.
									if (total > 0) {
										int progress = (int) (current * 100 / total);
										builder.setProgress(progress);
									}
								}
							});

			// The cancel button stops the download task returned by download() above.
			builder.setCancelListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					task.cancel();
				}
			});
		}
	}

	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. A separator is added
	 * to the base, so "/sd/dl2/x" does not count as inside "/sd/dl". A path equal to the directory
	 * itself, as from an empty file name, fails the prefix test, and any IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates a download task in the cloud-disk transfer category and starts it at once. The only
	 * feedback is a toast saying it was queued; no callback is involved.
	 */
	public static void addDownloadTask(Context context, HxFileInfo info) {
		String url = AppHelper.buildFileDownloadUrl(info.getFileid());
		DownloadEntity entity = DownloadManager.getInstance().createTask(url,
				info, TransferCategory.CLOUD_DISK.getCode());
		HttpDownloadTask task = new HttpDownloadTask(entity);
		DownloadManager.getInstance().startTask(task);

		IntentUtils.showToast(context, context.getString(R.string.cm_down_task_add));
	}

	/**
	 * Builds the action sheet for one file. The callback is required, because every action stores
	 * its FileOpType on it before acting.
	 */
	public static void showFileMenu(final Context context,
			final HxFileInfo info, final TaggedHttpCallback<String> callback) {
		if (callback == null) {
			throw new IllegalArgumentException("FileDefaultCallBack is not null");
		}

		ActionDialog.Builder builder = new ActionDialog.Builder(context);
		builder.setItem(new ActionItem(FileUtils.getFileIcon(info.getFilename()),
				info.getFilename()));
		builder.setInfoIcon(R.drawable.cloud_ic_dialog_info);

		// Only the first matching state chooses the items, checked in this order: recycled, own
		// file, modifiable share, read-only share. A record with none of these gets only the
		// header and the info button.
		if (info.hasRecycle()) {
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_recycle_restore,
					"还原"));
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_recycle_delete,
					"永久删除"));
		} else if (info.hasOwnFile()) {
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_share,
					"共享"));
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_forward,
					"转发"));
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_copy,
					"复制"));
			// Star and offline are toggles: exactly one of the add or cancel items appears,
			// depending on the current flag.
			if (!info.hasMark()) {
				builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_star_add,
						"加注星标"));
			} else {
				builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_star_del,
						"取消星标"));
			}
			if (!info.hasOffline()) {
				builder.addItem(new ActionItem(R.drawable.cm_ic_menu_offline,
						"离线"));
			} else {
				builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_offline_del,
						"取消离线"));
			}
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_rename,
					"重命名"));
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_move,
					"移动到"));
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_export,
					"导出"));
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_del,
					"删除"));
		} else if (info.hasModifity()) {
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_copy,
					"复制"));
			if (!info.hasMark()) {
				builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_star_add,
						"加注星标"));
			} else {
				builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_star_del,
						"取消星标"));
			}
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_share_del,
					"退出共享"));
		} else if (info.hasReadOnly()) {
			if (!info.hasMark()) {
				builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_star_add,
						"加注星标"));
			} else {
				builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_star_del,
						"取消星标"));
			}
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_share_del,
					"退出共享"));
		}

		builder.setListener(new ActionListener() {
			@Override
			public void onInfoClick(View v) {
				callback.setOpType(FileOpType.DETAIL);
				FileActions.openShowFile(context, info);
			}

			@Override
			public void onItemClick(ActionDialog dialog, ActionItem item,
					int position) {
				// Items are matched by icon resource id, so each action needs its own icon. An
				// item whose icon is not matched here falls to the default case and does nothing.
				switch (item.icon) {
				case R.drawable.cloud_ic_menu_recycle_delete:
					callback.setOpType(FileOpType.RECYCLE_DEL);
					TransferClient.getInstance().getCloudFileApi()
							.purgeRecycledFile(info.getFileid(), callback);
					break;
				case R.drawable.cloud_ic_menu_recycle_restore:
					callback.setOpType(FileOpType.RECYCLE_RESTORE);
					TransferClient.getInstance().getCloudFileApi()
							.restoreRecycledFile(info.getFileid(), callback);
					break;
				// Offline add reports nothing through the callback; it only queues a local
				// download.
				case R.drawable.cm_ic_menu_offline:
					callback.setOpType(FileOpType.OFFLINE_ADD);
					FileActions.addDownloadTask(context, info);
					break;
				case R.drawable.cloud_ic_menu_star_add:
					callback.setOpType(FileOpType.STAR_ADD);
					TransferClient.getInstance().getCloudFileApi()
							.addStar(info.getFileid(), callback);
					break;
				case R.drawable.cloud_ic_menu_star_del:
					callback.setOpType(FileOpType.STAR_CANCEL);
					TransferClient.getInstance().getCloudFileApi()
							.cancelStar(info.getFileid(), callback);
					break;
				case R.drawable.cloud_ic_menu_offline_del:
					callback.setOpType(FileOpType.OFFLINE_CANCEL);
					TransferClient.getInstance().getCloudFileApi()
							.cancelOffline(info.getFileid(), callback);
					break;
				// Share, forward, copy and move only open another screen. The callback gets the op
				// type but is not passed on.
				case R.drawable.cloud_ic_menu_share:
					callback.setOpType(FileOpType.SHARE_ADD);
					FileActions.openShareDetail(context, info);
					break;
				// Exit share and delete ask for confirmation first and pass the callback along, so
				// the server reply reaches it.
				case R.drawable.cloud_ic_menu_share_del:
					callback.setOpType(FileOpType.SHARE_CANCEL);
					FileActions.confirmExitShare(context, info, callback);
					break;
				case R.drawable.cloud_ic_menu_forward:
					callback.setOpType(FileOpType.FORWARD);
					FileActions.forwardFile(context, info);
					break;
				case R.drawable.cloud_ic_menu_copy:
					callback.setOpType(FileOpType.COPY);
					FileActions.openFileOpt(context, info);
					break;
				case R.drawable.cloud_ic_menu_move:
					callback.setOpType(FileOpType.MOVE);
					FileActions.openFileMove(context, info);
					break;
				case R.drawable.cloud_ic_menu_rename:
					callback.setOpType(FileOpType.RENAME);
					FileActions.renameFile(context, info, callback);
					break;
				case R.drawable.cloud_ic_menu_del:
					callback.setOpType(FileOpType.DELETE);
					FileActions.confirmRecycleDelete(context, info, callback);
					break;
				// Export passes the callback through, so on success it receives the local file
				// path.
				case R.drawable.cloud_ic_menu_export:
					callback.setOpType(FileOpType.EXPORT);
					FileActions.exportFile(context, info, callback);
					break;
				default:
					break;
				}
			}
		});

		builder.show();
	}

	/**
	 * Offline-list sheet with one cancel-offline item plus the info button; like showFileMenu it
	 * rejects a null callback.
	 */
	public static void showOfflineMenu(final Context context,
			final HxFileInfo info, final TaggedHttpCallback<String> callback) {
		if (callback == null) {
			throw new IllegalArgumentException("FileDefaultCallBack is not null");
		}

		ActionDialog.Builder builder = new ActionDialog.Builder(context);
		builder.setItem(new ActionItem(FileUtils.getFileIcon(info.getFilename()),
				info.getFilename()));
		builder.setInfoIcon(R.drawable.cloud_ic_dialog_info);
		builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_offline_del,
				"取消离线"));

		builder.setListener(new ActionListener() {
			@Override
			public void onInfoClick(View v) {
				callback.setOpType(FileOpType.DETAIL);
				FileActions.openShowFile(context, info);
			}

			@Override
			public void onItemClick(ActionDialog dialog, ActionItem item,
					int position) {
				switch (item.icon) {
				case R.drawable.cloud_ic_menu_offline_del:
					callback.setOpType(FileOpType.OFFLINE_CANCEL);
					TransferClient.getInstance().getCloudFileApi()
							.cancelOffline(info.getFileid(), callback);
					break;
				default:
					break;
				}
			}
		});

		builder.show();
	}

	/**
	 * Recycled files get restore and permanent delete through restoreFile and purgeFile; other
	 * files get a delete that first asks via confirmDelete. There is no info button here, and the
	 * callback is used without a null check, so it must be non-null by the time an item is
	 * clicked.
	 */
	public static void showRecycleMenu(final Context context,
			final HxFileInfo info, final TaggedHttpCallback<String> callback) {
		ActionDialog.Builder builder = new ActionDialog.Builder(context);
		builder.setItem(new ActionItem(FileUtils.getFileIcon(info.getFilename()),
				info.getFilename()));
		if (info.hasRecycle()) {
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_recycle_restore,
					"还原"));
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_recycle_delete,
					"永久删除"));
		} else {
			builder.addItem(new ActionItem(R.drawable.cloud_ic_menu_del,
					"删除"));
		}

		builder.setListener(new ActionListener() {
			@Override
			public void onItemClick(ActionDialog dialog, ActionItem item,
					int position) {
				switch (item.icon) {
				case R.drawable.cloud_ic_menu_recycle_delete:
					callback.setOpType(FileOpType.RECYCLE_DEL);
					TransferClient.getInstance().getCloudFileApi()
							.purgeFile(info.getFileid(), callback);
					break;
				case R.drawable.cloud_ic_menu_recycle_restore:
					callback.setOpType(FileOpType.RECYCLE_RESTORE);
					TransferClient.getInstance().getCloudFileApi()
							.restoreFile(info.getFileid(), callback);
					break;
				case R.drawable.cloud_ic_menu_del:
					callback.setOpType(FileOpType.DELETE);
					FileActions.confirmDelete(context, info, callback);
					break;
				default:
					break;
				}
			}
		});

		builder.show();
	}
}
