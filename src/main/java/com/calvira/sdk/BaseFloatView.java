package com.calvira.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view that floats in the window manager of its context. The subclass builds its content in
 * createView, which runs from this constructor, and moves itself through layoutParams.
 */
public abstract class BaseFloatView extends FrameLayout {

    protected Context context;
    protected View.OnClickListener onClickListener;
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;

    protected float rawX;
    protected float rawY;
    protected float touchX;
    protected float touchY;
    protected float downRawX;
    protected float downRawY;

    public BaseFloatView(Context context) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        addView(createView(LayoutInflater.from(context)));
    }

    public abstract View createView(LayoutInflater inflater);

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    /**
     * The touch's screen y less the top of the visible window frame (the status bar, if shown).
     */
    protected float getTouchRawY(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        return event.getRawY() - frame.top;
    }

    /**
     * Moves the view so that the grabbed point stays under the finger.
     */
    protected void updatePosition() {
        layoutParams.x = (int) (rawX - touchX);
        layoutParams.y = (int) (rawY - touchY);
        if (getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
