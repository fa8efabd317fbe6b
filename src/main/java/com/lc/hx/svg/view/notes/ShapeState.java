/*
 * Holds the shape type and stroke style that new drawing uses, and can reset both to the
 * ShapeConfig defaults. StrokeStyle stores its width as a fraction of the screen width.
 */
package com.lc.hx.svg.view.notes;

/**
 * 当前绘制图形的状态
 */
public class ShapeState {
    public ShapeState(){
        type=ShapeConfig.defaultType;
        style=new StrokeStyle();
    }
    //设置当前绘制的类型
    public ShapeConfig.ShapeType type;
    /**
     * A new style object replaces the old one, so references obtained earlier from getStyle keep
     * their old values.
     */
    public void  reset(){
        type=ShapeConfig.defaultType;
        style=new StrokeStyle();
    }
    //设置当前绘制的属性
    public StrokeStyle style;
    public ShapeConfig.ShapeType getType() {
        return type;
    }

    public void setType(ShapeConfig.ShapeType type) {
        this.type = type;
    }

    public StrokeStyle getStyle() {
        return style;
    }

    public void setStyle(StrokeStyle style) {
        this.style = style;
    }

    public static class StrokeStyle{
        /**
         * Defaults are read from ShapeConfig when each StrokeStyle is created, so one built before
         * ShapeConfig.init keeps the fallback values.
         */
        int color= ShapeConfig.defaultColor;
        float strokeWidth=ShapeConfig.lineWidthRatio;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        /**
         * 设置标记宽度，请使用像素单位的值
         */
        public void setStrokeWidth(float strokeWidth) {
            // Example: 10 px on a 1080-px screen is stored as about 0.00926. getStrokeWidth
            // returns that ratio, not pixels.
            this.strokeWidth = strokeWidth/ShapeConfig.screenWidth;
        }
    }
}
