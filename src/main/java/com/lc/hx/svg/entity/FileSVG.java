/*
 * Flat, publicly writable record of one stored shape. SvgFileConverter uses tp, cl, lw, img, aud,
 * vid, txt, rotation in radians and ps as scaled "x,y;x,y" integers, and reads nid as the shape
 * name. toString serializes the record to JSON with fastjson.
 */
package com.lc.hx.svg.entity;

import com.alibaba.fastjson.JSON;
import com.lc.common.model.IProguard;

public class FileSVG implements IProguard {
    public static final String serialVersionUID = "com.lc.hx.basic.db.folder.FileSVG";
    public int _id;
    public String nid;
    public String userid;
    public String fileid;
    public String svgid;
    public String sid;
    public String tp;
    public String cl;
    public String lw;
    public String img;
    public String aud;
    public String vid;
    public String txt;
    public float rotation;
    public String ps;
    public String pid;

    public String nt;
    public String opr;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
