/*
 * A text view that counts down once per second after start, showing the remaining count plus a
 * suffix while disabled, then showing retry text and enabling itself again. The view is its own
 * Runnable: start calls run directly, and each run decrements the count and reposts itself with
 * postDelayed. This repeats until the count reaches zero or running is cleared. The running flag,
 * shared by start, finish and run, is the only stop signal.
 */
package com.calvira.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvira.sdk.R;
import com.calvira.sdk.ContextHolder;

/**
 * Styling is optional: colors and drawables are applied only when isRefreshCanvas is true, the
 * color is nonzero and the drawable is non-null, so a color value of 0 counts as unset.
 */
public class TimeTextView extends AppCompatTextView implements Runnable {
    private Context context;
    private Drawable runDrawable = null;//运行时背景
    private Drawable endDrawable = null;//结束时背景
    private int runTextColor = 0;//运行时字体颜色
    private int endTextColor = 0;//结束时字体颜色
    /**
     * Remaining count in seconds. It is decremented before each display, so starting from 60 the
     * first text shown is 59 plus loadingText.
     */
    private long times = 60; //倒计时总时间
    private boolean running = false;
    private boolean started = false;
    public boolean isRefreshCanvas = true;
    private String loadingText = "s";//倒计时显示文案
    private String loadingOverText = "重新获取";//结束文案

    public TimeTextView(Context context) {
        // A ContextHolder is unwrapped to its base context for the view itself, while the original
        // context is kept and used to load strings, drawables and colors.
        super(context instanceof ContextHolder ? ((ContextHolder) context).getBaseContext() : context);
        this.context = context;
        loadResources(context);
    }

    private void loadResources(Context ctx){
        loadingOverText = ctx.getString(R.string.xj_retrieve);
        runDrawable = ctx.getDrawable(R.drawable.xj_shape_bg_button_unable);
        runTextColor = ctx.getColor(R.color.white);

        endDrawable = ctx.getDrawable(R.drawable.xj_shape_bg_button);
        endTextColor = ctx.getColor(R.color.white);
    }


    /**
     * The first tick runs synchronously inside start, so the text changes at once rather than
     * after one second.
     */
    public void start() {
        running = true;
        started = true;
        setEnabled(false);
        this.run();
    }

    /**
     * Restores the count to 60 rather than to a value from setTimes, so a custom length must be
     * set again before the next start. Clearing running makes a pending run remove its callbacks
     * without ticking.
     */
    public void finish() {
        if (isRefreshCanvas && endTextColor != 0 && endDrawable != null) {
            setTextColor(endTextColor);
            setBackgroundDrawable(endDrawable);
        }
        times = 60;
        running = false;
        setText(loadingOverText);
        setEnabled(true);
    }

    @Override
    public void run() {

        if (running) {
            tick();
            // Trace with times 2: the first run decrements to 1, shows 1s and reposts; the next
            // run decrements to 0 and calls finish.
            if (times != 0) {
                setText(String.valueOf(times) + loadingText);
                postDelayed(this, 1000);
            } else {
                removeCallbacks(this);
                finish();
            }
        }
        else {
            removeCallbacks(this);
        }
    }

    public void setEndDrawable(Drawable endDrawable) {
        this.endDrawable = endDrawable;
    }

    public void setEndTextColor(int endTextColor) {
        this.endTextColor = endTextColor;
    }

    public void setIsRefreshCanvas(boolean isRefreshCanvas) {
        this.isRefreshCanvas = isRefreshCanvas;
    }

    public void setLoadingOverText(String loadingOverText) {
        this.loadingOverText = loadingOverText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setRunDrawable(Drawable runDrawable) {
        this.runDrawable = runDrawable;
    }

    public void setRunTextColor(int runTextColor) {
        this.runTextColor = runTextColor;
    }

    /**
     * Must be at least 1, because run stops only when the decremented count equals exactly zero; a
     * value of 1 finishes on the first tick.
     */
    public void setTimes(long times) {
        this.times = times;
    }

    private void tick() {
        if (isRefreshCanvas && runTextColor != 0 && runDrawable != null) {
            setTextColor(runTextColor);
            setBackgroundDrawable(runDrawable);
        }
        times--;
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context instanceof ContextHolder ? ((ContextHolder) context).getBaseContext() : context, attrs);
        this.context = context;
        loadResources(context);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ContextHolder ? ((ContextHolder) context).getBaseContext() : context, attrs, defStyle);
        this.context = context;
        loadResources(context);
    }

}
