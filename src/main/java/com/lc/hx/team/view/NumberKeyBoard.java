/*
 * Inflates a keypad layout into this RelativeLayout and forwards taps to a single listener. Digit
 * keys 0 to 9 report their digit as a string, and the delete key reports a delete. It keeps no
 * input of its own; whatever listens holds the entered value.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.hx.R;

/**
 * 数字键盘
 */

public class NumberKeyBoard extends RelativeLayout implements View.OnClickListener
{

    /**
     * Both callbacks pass the keyboard, so one listener can tell several keyboards apart.
     */
    public interface NumberKeyBoardListener{
        void onDigit(NumberKeyBoard keyBoard, String digit);
        void onDelete(NumberKeyBoard keyBoard);
    }
    private NumberKeyBoardListener listener;

    public NumberKeyBoard(Context context)
    {
        super(context);
        init();
    }

    public NumberKeyBoard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NumberKeyBoard(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with this as root adds the layout's views as children, so the lookups below
        // find them; each of the eleven ids must exist, or findViewById returns null and the
        // setOnClickListener call throws.
        LayoutInflater.from(getContext()).inflate(R.layout.tm_view_number_keyboard, this );
        findViewById(R.id.tv_0).setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_6).setOnClickListener(this);
        findViewById(R.id.tv_7).setOnClickListener(this);
        findViewById(R.id.tv_8).setOnClickListener(this);
        findViewById(R.id.tv_9).setOnClickListener(this);
        findViewById(R.id.rlay_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Taps made before a listener is set are dropped, not buffered.
        if(listener == null) return;
        // Each id maps to a fixed digit string; a click from any other view matches no case and
        // reports nothing.
        switch (v.getId()){
            case R.id.tv_0:
                listener.onDigit(this, "0");
                break;
            case R.id.tv_1:
                listener.onDigit(this, "1");
                break;
            case R.id.tv_2:
                listener.onDigit(this, "2");
                break;
            case R.id.tv_3:
                listener.onDigit(this, "3");
                break;
            case R.id.tv_4:
                listener.onDigit(this, "4");
                break;
            case R.id.tv_5:
                listener.onDigit(this, "5");
                break;
            case R.id.tv_6:
                listener.onDigit(this, "6");
                break;
            case R.id.tv_7:
                listener.onDigit(this, "7");
                break;
            case R.id.tv_8:
                listener.onDigit(this, "8");
                break;
            case R.id.tv_9:
                listener.onDigit(this, "9");
                break;
            case R.id.rlay_del:
                listener.onDelete(this);
                break;
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops callbacks.
     */
    public void setOnNumberKeyBoardListener(NumberKeyBoardListener listener){
        this.listener = listener;
    }
}
