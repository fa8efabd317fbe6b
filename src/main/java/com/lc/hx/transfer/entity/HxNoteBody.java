/*
 * Body of an annotation message (type 5026 in HxMessage), naming the annotated file, the note text
 * and the chat message it refers to, by group umid or by single-chat sid.
 */
package com.lc.hx.transfer.entity;

/**
 * 标注
 */

public class HxNoteBody extends HxMessageBody {

    private String fileid;   //标注的文件ID
    private String txt;      //标注的文字
    private String umid;     //标注的群消息ID
    private String sid;      //标注的单聊消息ID

    public HxNoteBody() {

    }

    /**
     * Backs copy(). It copies the two inherited protected fields and all four of its own, while
     * the base class's private startReadTime and readFired stay null in the copy.
     */
    private HxNoteBody(HxNoteBody data) {
        this.snapchatType = data.getSnapchatType();
        this.time = data.getTime();
        this.fileid = data.getFileid();
        this.txt = data.getTxt();
        this.umid = data.getUmid();
        this.sid = data.getSid();
    }

    @Override
    public String describe() {
        // Fixed summary text, whatever the content.
        return "标注了一页图片";
    }

    @Override
    public HxMessageBody copy() {
        return new HxNoteBody(this);
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getUmid() {
        return umid;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
