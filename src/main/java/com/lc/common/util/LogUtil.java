package com.lc.common.util;

/**
 * The same log as LogUtils, under the name the upload code uses.
 */
public class LogUtil extends LogUtils {
}
