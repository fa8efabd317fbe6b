/*
 * An abstract HTTP callback that also holds a FileOpKind and any tag object for the caller to set
 * and read; it adds no logic, so subclasses handle the results.
 */
package com.lc.hx.clouddisk.fileops;

import android.content.Context;

import com.lc.common.http.callback.HttpCallback;

public abstract class FileOpCallback<T> extends HttpCallback<T> {
	private FileOpKind operation;
	private Object tag;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public FileOpCallback(Context context) {
		super(context);
	}

	public FileOpKind getOperation() {
		return operation;
	}

	public void setOperation(FileOpKind operation) {
		this.operation = operation;
	}
}
