/*
 * The operation types that the menus store on callbacks, each with an integer code. fromCode
 * searches every constant, so 15 or -2 gives NONE, the same as -1.
 */
package com.lc.hx.clouddisk.fileops;

public enum FileOpType {
	NONE(-1),

	SHARE_ADD(0),
	SHARE_CANCEL(1),

	STAR_ADD(2),
	STAR_CANCEL(3),

	COPY(4),

	OFFLINE_ADD(5),
	OFFLINE_CANCEL(6),

	RENAME(7),
	MOVE(8),
	DELETE(9),
	DETAIL(10),

	EXPORT(11),

	RECYCLE_DEL(12),
	RECYCLE_RESTORE(13),

	FORWARD(14);

	private int code = 0;

	FileOpType(int code) {
		this.code = code;
	}

	public static FileOpType fromCode(int code) {
		for (FileOpType kind : values()) {
			if (kind.code == code) {
				return kind;
			}
		}
		return NONE;
	}

	public int getCode() {
		return code;
	}
}
