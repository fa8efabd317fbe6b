/*
 * Picks the task type from the entity: emoji ids get the zip-extracting task, all others a plain
 * HTTP download.
 */
package com.lc.hx.base.c;

/**
 * 文件下载任务-简单工厂类
 */
public class DownloadTaskFactory {

	/**
	 * 创建传输任务
	 * @param entity 传输实体
	 */
	public static DownloadTask create(DownloadEntity entity) {
		return entity.isEmoji() ? new ZipDownloadTask(entity) : new HttpDownloadTask(entity);
	}
}
