package com.lc.common.encrypt;

/**
 * The same digests as com.lc.common.crypto.Md5Utils, under the name the message code uses.
 */
public class Md5Utils extends com.lc.common.crypto.Md5Utils {
}
