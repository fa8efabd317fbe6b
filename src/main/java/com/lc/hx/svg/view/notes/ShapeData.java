/*
 * Serializable record of one shape's style, text, rotation, points and normalized bounding box.
 * Points are kept relative to bounds, which starts as the unit box, and updateBounds moves them
 * into a new box. copy produces an independent duplicate. The point list is created lazily by
 * addPoint or insertPoint, so getPoints can return null while getPointCount returns 0.
 */
package com.lc.hx.svg.view.notes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing an instance also serializes its points and bounds, so their types must be
 * Serializable for it to succeed.
 */
public class ShapeData implements Serializable {

    private String name;//对象的名称
    private String label;// 文本标签
    private int color;
    private int strokeWidth;
    private float opacity;
    // 多边形对象顶点列表
    private List<NotePoint> points;
    private String text;
    private String fontName;//字体名称
    private String fontStyle;//字体样式
    private String fontFamily;//字体样式
    private float rotation;//绘制倾斜图形的倾斜角度
    /**
     * Because the box starts as the unit box, points are first read against the whole page.
     */
    private BoundingBox bounds = new BoundingBox(0, 0, 1, 1);
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * Returns the live list, or null if no point was ever added; changing the returned list
     * changes this shape.
     */
    public List<NotePoint> getPoints() {
        return points;
    }

    public void setPoints(List<NotePoint> points) {
        this.points = points;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void addPoint(NotePoint point) {
        if(points==null){
            points=new ArrayList<>();
        }
        points.add(point);
    }

    public void insertPoint(int index, NotePoint point) {
        if(points==null){
            points=new ArrayList<>();
        }
        // index must be between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        points.add(index,point);
    }
    public int getPointCount() {
        return points==null?0:points.size();
    }

    public BoundingBox getBounds() {
        return bounds;
    }

    public void setBounds(BoundingBox bounds) {
        this.bounds = bounds;
    }

    /**
     * 根据更新的包围盒，更新点的位置
     */
    public void updateBounds(BoundingBox newBounds){
        // Each point is shifted by the move of the box's top-left corner and divided by the new
        // size. Example: old box (0,0,1,1), new left 0.2 and width 0.4, so x 0.4 becomes
        // (0.4-0.2)/0.4 = 0.5.
        float offsetX=newBounds.getLeft()-bounds.getLeft();
        float offsetY=newBounds.getTop()-bounds.getTop();
        if(points!=null){
            // A zero-width or zero-height box, such as all points on one horizontal line, leaves
            // the points unchanged while bounds is still replaced.
            if(newBounds.getWidth()>0&&newBounds.getHeight()>0){
                for(NotePoint point:points){
                    point.x=(point.x-offsetX)/newBounds.getWidth();
                    point.y=(point.y-offsetY)/newBounds.getHeight();
                }
            }
        }
        bounds=newBounds;
    }

    public ShapeData copy(){
        ShapeData copyData=new ShapeData();
        copyData.setLabel(label);
        copyData.setName(name);
        copyData.setColor(color);
        copyData.setStrokeWidth(strokeWidth);
        copyData.setOpacity(opacity);
        // The box and every point are rebuilt, so editing the copy never alters this shape. A
        // source with no points leaves the copy's points null.
        copyData.setBounds(new BoundingBox(bounds));
        copyData.setFontName(fontName);
        copyData.setText(text);
        copyData.setFontFamily(fontFamily);
        copyData.setFontStyle(fontStyle);
        copyData.setRotation(rotation);

        if(getPointCount()>0){
            List<NotePoint> points=new ArrayList<>();
            for(NotePoint point:this.points){
                NotePoint copyPoint=new NotePoint();
                copyPoint.setX(point.getX());
                copyPoint.setY(point.getY());
                points.add(copyPoint);
            }
            copyData.setPoints(points);
        }
        return copyData;
    }
}
