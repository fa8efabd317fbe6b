/*
 * A plain data holder that pairs a whiteboard page's file id with its list of RspSVG strokes, with
 * no logic beyond getters and setters.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;
import com.lc.hx.transfer.request.svg.RspSVG;
import java.util.List;

/**
 * 会议白板的一页
 */
public class HxBoard implements IProguard {

    private String fileid; // 白板页的文件ID
    private List<RspSVG> svg; // 页上的笔迹

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public List<RspSVG> getSvg() {
        return svg;
    }

    public void setSvg(List<RspSVG> svg) {
        this.svg = svg;
    }
}
