/*
 * Shows a message's send state on an ImageView: nothing when idle, a turning spinner drawable
 * while loading, and a failure image when failed. setState picks the mode and starts or stops a
 * Handler chain on message 0. Each tick bumps rotation and invalidates, and onDraw turns the
 * spinner by that angle inside the largest centred square. Attaching to a window restarts the
 * chain if still loading, and detaching drops the pending tick. Every start checks hasMessages(0)
 * first so a second chain is not queued beside a running one.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lc.hx.R;

/**
 * 描述 消息状态
 * <p>
 */

public class ImStateView extends ImageView
{

    /**
     * The three states are plain ints compared by value; setState takes any int, and a value other
     * than these three only stores the state and redraws.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_FAILED = 2;

    /**
     * Starts idle, so onDraw hands off to ImageView until setState is called.
     */
    private int state = STATE_IDLE;
    private Drawable spinnerDrawable;
    private Handler handler;
    /**
     * Spinner angle in degrees, stepping 0, 30, … 330 and back to 0.
     */
    private int rotation;

    public ImStateView(Context context)
    {
        super(context);
        // Each tick turns the spinner by 30 degrees and queues the next tick 50 ms later, so a
        // full turn is 12 ticks, 600 ms. The chain runs until setState or detaching removes message 0.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                rotation += 30;
                if(rotation >= 360)
                    rotation = 0;
                invalidate();
                handler.sendEmptyMessageDelayed(0, 50);
            }
        };
        loadSpinner();
    }

    public ImStateView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // Same 30-degree, 50 ms tick as the single-argument constructor; each constructor builds
        // its own copy.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                rotation += 30;
                if(rotation >= 360)
                    rotation = 0;
                invalidate();
                handler.sendEmptyMessageDelayed(0, 50);
            }
        };
        loadSpinner();
    }

    public ImStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Same tick again for the three-argument constructor.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                rotation += 30;
                if(rotation >= 360)
                    rotation = 0;
                invalidate();
                handler.sendEmptyMessageDelayed(0, 50);
            }
        };
        loadSpinner();
    }

    private void loadSpinner(){
        spinnerDrawable = getResources().getDrawable(R.drawable.cht_ic_spinner);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Detaching removed the pending tick, so a view re-attached while loading would stand
        // still without this restart; the hasMessages check avoids doubling the chain.
        if(state == STATE_LOADING && !handler.hasMessages(0)){
            handler.sendEmptyMessageDelayed(0, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Dropping the queued tick stops invalidate calls on a view that is no longer in a window.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(state == STATE_LOADING){
            canvas.save();
            int width = getWidth();
            int height = getHeight();
            // Example: a 40x24 view gives size 24, a shift of 8 px right and 0 down, and rotation
            // about (12,12), so the spinner turns in place inside the centred square.
            int size = Math.min(width, height);
            canvas.translate((width - size)/2, (height- size)/2);
            canvas.rotate(rotation, size/2f, size/2f);
            spinnerDrawable.setBounds(0, 0, size, size);
            spinnerDrawable.draw(canvas);
            canvas.restore();
        }else {
            // Idle and failed draw whatever image is set: none after idle, the failure icon after
            // failed.
            super.onDraw(canvas);
        }
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
        if(state == STATE_IDLE){
            // Clearing the image is what makes idle draw nothing.
            setImageDrawable(null);
            handler.removeMessages(0);
        }else if(state == STATE_LOADING){
            if(!handler.hasMessages(0)){
                handler.sendEmptyMessageDelayed(0, 50);
            }
        }else if(state == STATE_FAILED){
            handler.removeMessages(0);
            setImageResource(R.drawable.cht_ic_send_fail);
        }
        invalidate();
    }
}
