/*
 * Holds process-wide static sizes, colors and defaults for the note shapes, plus the enum of shape
 * types and a factory that builds a shape for each type. The fields start with fixed fallback
 * values, and init replaces them with density-based ones. init must therefore run before shapes or
 * StrokeStyle objects read these fields. Most sizes are stored as fractions of the screen width,
 * so drawing code multiplies them by the current page width.
 */
package com.lc.hx.svg.view.notes;

import android.content.Context;
import android.view.ViewConfiguration;

import com.lc.common.util.DensityUtils;

public class ShapeConfig {
    /**
     * In pixels; the hit tests use twice this value as their tolerance.
     */
    public  static  int hitRadius=8;
    public static int screenWidth=1080;
    //线宽
    public static float lineWidthRatio=0.01f;
    //默认颜色
    public static int defaultColor=0xFFFA5C5C;
    //默认笔画类型
    public static ShapeType defaultType=ShapeType.LINE;
    public static  int spacingPx =10;
    //标记点大小（页面实际大小）
    public static float handleSizeRatio;
    //旋转控制点大小（页面实际大小）
    public static float rotateHandleRatio;
    //距离标记点的偏移量(页面实际大小)
    public static float gapRatio;
    //标记边框大小（页面实际大小)
    public static float borderRatio;
    //选中标记位圆角半径(页面实际大小)
    public static float cornerRatio;
    //触摸事件
    public static float touchSlop=0;

    public static float mosaicStrokeRatio;
    public static void init(Context context){
        //获取屏幕宽度
        screenWidth=context.getResources().getDisplayMetrics().widthPixels;
        hitRadius= DensityUtils.dp2px(context,6.0F);
        touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: if 4 dp is 12 px on a 1080-px-wide screen, lineWidthRatio is 12/1080, about
        // 0.011.
        lineWidthRatio= DensityUtils.dp2px(context, 4f)/(float) screenWidth;
        defaultColor=0xFF0065DC;//关于默认颜色的配置
        defaultType=ShapeType.LINE;
        spacingPx =DensityUtils.dp2px(context,10.0F);
        handleSizeRatio=DensityUtils.dp2px(context,15.0F)/(float) screenWidth;
        rotateHandleRatio=DensityUtils.dp2px(context,30.0F)/(float) screenWidth;
        gapRatio=DensityUtils.dp2px(context,10.0F)/(float) screenWidth;
        borderRatio=DensityUtils.dp2px(context,0.5f)/ (float) screenWidth;
        cornerRatio=DensityUtils.dp2px(context,4.0F)/(float) screenWidth;
        // Reuses the 10 dp spacing as the mosaic stroke width, expressed as a share of the screen
        // width.
        mosaicStrokeRatio=spacingPx/(float) screenWidth;
    }
    /**
     * 类型
     */
    public enum ShapeType {
        //直线
        LINE(0),
        //箭头
        ARROW(1),

        //带箭头的直线
        LINEARROW(2),

        //笔刷
        BRUSH(3),
        //矩形
        RECT(4),
        //圆形
        OVAL(5),
        //马赛克
        MASAIC(6),
        //高斯模糊
        GAUSS(7),

        //文本
        TEXT(9),
        //签名
        SIGNATURE(10),
        //背景图
        BG(11),
        // 路径
        PATH(12),

        NOEXIST(-1);
        //枚举的类别
        private int value = 0;

        /**
         * value is the numeric code that fromValue matches; 8 is not used by any constant.
         */
        ShapeType(int value) {
            this.value = value;
        }

        /**
         * Searches the constants in order. An unknown code, including 8, returns NOEXIST instead
         * of null or an exception.
         */
        public static ShapeType fromValue(int shape) {
            for (ShapeType type : ShapeType.values()) {
                if (type.getValue() == shape) {
                    return type;
                }
            }
            //不存在的类别
            return ShapeType.NOEXIST;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Every call returns a new instance, and NOEXIST falls through to a LineShape. A null type
     * throws NullPointerException at the switch.
     */
    public static NoteItem createShape(ShapeType type) {
        switch (type) {
            case LINE:
                return new LineShape();
            case ARROW:
                return new ArrowNote();
            case LINEARROW:
                return new LineArrowShape();
            case PATH:
                return new PathShape();
            case RECT:
                return new RectAnnotation();
            case OVAL:
                return new OvalShape();
            case MASAIC:
                return new MosaicShape();
            case GAUSS:
                return new GaussShape();
            case TEXT:
                return new TextAnnotation();
            case SIGNATURE:
                return new SignatureAnnotation();
            case BRUSH:
                return new BrushShape();
            case BG:
                return new BackgroundShape();
            default:
                return new LineShape();
        }
    }
}
