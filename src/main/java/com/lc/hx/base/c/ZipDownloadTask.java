/*
 * HTTP download of a zip archive that unpacks it before reporting completion. When the byte
 * transfer finishes, the overridden done extracts each entry under the save directory. It then
 * registers the emoji packet described by the entity's tag, and only then dispatches DONE; any
 * failure is reported as an error instead.
 */
package com.lc.hx.base.c;

import com.alibaba.fastjson.JSON;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 传输zip文件
 */
public class ZipDownloadTask extends HttpDownloadTask {

	public ZipDownloadTask(DownloadEntity entity) {
		super(entity);
	}

	/**
	 * Extraction runs first so listeners never see DONE for an archive that could not be unpacked;
	 * on failure the state becomes ERROR and super.done is skipped.
	 */
	@Override
	protected void done() {
		try {
			extractZip();
		} catch (Exception e) {
			error(new IllegalAccessException(" uncompress fail"));
			return;
		}
		super.done();
	}
	
	/**
	 * The existence check uses the archive path minus its extension, e.g. ".../pack.zip" gives
	 * ".../pack", and an existing path skips extraction. Entries themselves are written to the
	 * save directory plus their own names.
	 */
	private void extractZip() throws Exception {
		ZipFile zipFile = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			String zipPath = entity.getSavePath() + File.separator + entity.getFileName();
			zipFile = new ZipFile(zipPath);
			String uncompressfilePath = zipPath.substring(0, zipPath.lastIndexOf("."));
			File uncompressFile = new File(uncompressfilePath);
			if (!uncompressFile.exists()) {
				Enumeration enumeration = zipFile.entries();
				if (enumeration != null) {
					while (enumeration.hasMoreElements()) {
						ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
						if (!zipEntry.isDirectory()) {
							File targetFile = prepareFile(entryPath(zipEntry), false);
							output = new BufferedOutputStream(new FileOutputStream(targetFile));
							input = zipFile.getInputStream(zipEntry);
							byte[] buffer = new byte[4096];
							int length = 0;
							// read returns -1 only at the end of the entry, so the loop stops
							// there.
							while ((length = input.read(buffer, 0, buffer.length)) >= 0) {
								output.write(buffer, 0, length);
							}
							output.flush();
							output.close();
							input.close();
						} else {
							prepareFile(entryPath(zipEntry), true);
						}
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
			if (zipFile != null) {
				zipFile.close();
			}
		}
		// 解压完成后，执行相应的响应
		String tagstr = entity.getTag();
		if (tagstr != null) {
			HxEmojiPacket info = JSON.parseObject(tagstr, HxEmojiPacket.class);
			TransferClient.getInstance().getEmojiService().addEmojiPacket(info);
		}
	}

	/**
	 * Canonical paths resolve "..": an entry named "../x" resolves outside the save directory and
	 * throws, aborting extraction. Appending the separator stops a sibling such as "dl2" from
	 * passing as a prefix of "dl".
	 */
	private String entryPath(ZipEntry zipEntry) throws IOException {
		String path = entity.getSavePath() + File.separator + zipEntry.getName();
		String basePath = new File(entity.getSavePath()).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("zip entry outside of target dir: " + zipEntry.getName());
		}
		return path;
	}

	/**
	 * For files only the parent folders are created; the file itself is created later by
	 * FileOutputStream.
	 */
	public static File prepareFile(String path, boolean isFolder) {
		File file = new File(path);
		if (isFolder) {
			file.mkdirs();
		} else if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
			file = new File(file.getAbsolutePath());
		}
		return file;
	}
}
