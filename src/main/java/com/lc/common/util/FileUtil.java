package com.lc.common.util;

/**
 * The same file helpers as FileUtils, under the name the chat adapters use.
 */
public class FileUtil extends FileUtils {
}
