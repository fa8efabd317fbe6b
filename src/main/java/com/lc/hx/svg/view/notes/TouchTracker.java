/*
 * Keeps the down position and the latest position of a single touch in static fields shared by all
 * shapes, and reports whether the pointer has moved at least the touch slop. Every event must pass
 * through trackEvent, with ACTION_DOWN first, for the comparisons to mean anything.
 */
package com.lc.hx.svg.view.notes;

import android.view.MotionEvent;

/**
 * 触摸事件跟踪器
 */
public class TouchTracker {
    private static float downX;
    private static float downY;
    private static float currentX;
    private static float currentY;
    /**
     * 跟踪触摸事件
     */
    public static void trackEvent(MotionEvent ev){
        currentX=ev.getX();
        currentY=ev.getY();
        // Only ACTION_DOWN resets the start point; move and up events just update the current one.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            //记录初次触摸位置
            downX=currentX;
            downY=currentY;
        }
    }
    /**
     * 判断是否水平方向上移动
     * @return true 表示移动的距离超出配置值，false则在配置范围内
     */
    public static boolean isMovedHorizontally(){
        return (Math.abs(currentX-downX)>=ShapeConfig.touchSlop);
    }
    public static boolean isMovedVertically(){
        return Math.abs(currentY-downY)>=ShapeConfig.touchSlop;
    }

    /**
     * 判断是否移动过
     */
    public static boolean hasMoved(){
        float dx=Math.abs(currentX-downX);
        float dy=Math.abs(currentY-downY);
        // Reaching the slop on either axis counts as movement. With slop 8, a move of (8, 0)
        // counts, while (7, 7) does not.
        return dx>=ShapeConfig.touchSlop||dy>=ShapeConfig.touchSlop;
    }
}
