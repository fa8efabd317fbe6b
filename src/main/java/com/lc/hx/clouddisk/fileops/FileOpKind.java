/*
 * Operation kinds with fixed integer codes; fromCode scans every constant and returns NONE for
 * unknown codes. Same-named constants have different codes in FileOpType, for example RENAME is 4
 * here and 7 there.
 */
package com.lc.hx.clouddisk.fileops;

public enum FileOpKind {
	NONE(-1),

	SHARE_ADD(0),
	SHARE_CANCEL(1),

	STAR_ADD(2),
	STAR_CANCEL(3),

	RENAME(4),
	MOVE(5),
	DELETE(6),

	RECYCLE_DELETE(7),
	RECYCLE_REVERT(8);

	private int code = 0;

	FileOpKind(int code) {
		this.code = code;
	}

	public static FileOpKind fromCode(int code) {
		for (FileOpKind kind : values()) {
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
