/*
 * Categories of transfer, whose code is stored as the entity's flag.
 */
package com.lc.hx.base.c;

/**
 * 传输分类
 */
public enum TransferCategory {
	CLOUD_DISK(0), // 云盘文件
	IM(1), // IM文件
	EMOJI(2); // 表情

	private int code = 0;

	private TransferCategory(int code) {
		this.code = code;
	}

	/**
	 * An unknown code falls back to CLOUD_DISK.
	 */
	public static TransferCategory fromCode(int code) {
		TransferCategory[] categories = TransferCategory.values();
		for (TransferCategory category : categories) {
			if (category.getCode() == code) {
				return category;
			}
		}
		return CLOUD_DISK;
	}

	public int getCode() {
		return code;
	}
}
