/*
 * Empty CustomHeader subclass giving upload requests their own header type.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.CustomHeader;

public class ReqUploadHeader extends CustomHeader {
}
