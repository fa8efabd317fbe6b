/*
 * Describes one annotation stroke on a whiteboard or image: its ID, its node within the page, its
 * JSON body and the operation to apply.
 */
package com.lc.hx.transfer.request.svg;

import com.lc.common.model.IProguard;

/**
 * 白板/图片上的一笔标注
 */
public class RspSVG implements IProguard {

    private String svgid; // 笔迹ID
    private String nid; // 笔迹在页内的节点ID
    private String content; // 笔迹 JSON
    /**
     * This is a string code, so compare it with "0", "1" or "2" rather than with numbers.
     */
    private String opr; // 0 增加, 1 修改, 2 删除

    public String getSvgid() {
        return svgid;
    }

    public void setSvgid(String svgid) {
        this.svgid = svgid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }
}
