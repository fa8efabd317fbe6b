/*
 * Describes one chunk of a resumable cloud drive upload under "/stg/v1/fileupload/": the target
 * folder, file name, md5, description and the chunk's start offset. The path ends in a slash so a
 * caller can append the md5 and ask how much is already stored before sending the next chunk.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

/**
 * 云盘分段上传; 调用者把 md5 接到 url 上查询已上传的大小.
 */
public class ReqFileUpload extends ReqObject {

    private String folderid;
    /**
     * This is a string, so an offset of 1048576 bytes is set as "1048576".
     */
    private String size; // 本段的起始偏移
    private String name;
    private String md5;
    private String description;

    public ReqFileUpload() {
        super("/stg/v1/fileupload/");
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
