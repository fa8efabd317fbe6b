/*
 * Holds one note: an optional background image URL, its saved shapes as a list of ShapeData, and
 * other fields such as time, path, picture, file name, id and an untyped tag. Shapes are matched
 * by their ShapeData name. replacePage swaps one in place and removePage drops one. Both act only
 * on the first match and do nothing when the list is absent or nothing matches.
 */
package com.lc.hx.svg.entity;

import com.lc.hx.svg.view.notes.ShapeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 笔记对象
 */
public class NoteItem implements Serializable {
    /**
     * Defaults to 1. The adapter uses id and this type to build the fallback image key.
     */
    private int type = 1;
    private Object tag;
    /**
     * 背景图地址
     */
    private String url;
    private List<ShapeData> pages;
    private String time;
    private String path;
    private String picture;
    private String fileName;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ShapeData> getPages() {
        return pages;
    }

    public void setPages(List<ShapeData> pages) {
        this.pages = pages;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Creates the list on the first add, so getPages stays null until a shape is added or a list
     * is set.
     */
    public void addPage(ShapeData shapeData) {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.add(shapeData);
    }

    public void replacePage(ShapeData shapeData) {
        if (pages != null) {
            int removeIndex = -1;
            for (int i = 0; i < pages.size(); i++) {
                ShapeData item = pages.get(i);
                // A shape with a null name never matches, so it is never swapped in.
                if (shapeData.getName() != null && shapeData.getName().equals(item.getName())) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex >= 0) {
                pages.remove(removeIndex);
                // Removing and then inserting at the same index keeps the shape's position in the
                // list.
                pages.add(removeIndex, shapeData);
            }
        }
    }

    public void removePage(String shapeId) {
        if (pages != null) {
            int removeIndex = -1;
            for (int i = 0; i < pages.size(); i++) {
                ShapeData valNote = pages.get(i);
                // shapeId must not be null, since equals is called on it.
                if (shapeId.equals(valNote.getName())) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex >= 0) {
                pages.remove(removeIndex);
            }
        }
    }
}
