/*
 * Implements a draggable floating button, kept as one shared instance, that rests against a screen
 * edge and slides halfway out of view when idle. Touches on the view drive it: holding a press for
 * one second arms dragging, and once the finger has moved far enough, moves reposition the window.
 * Release either fires the click listener, which opens FloatUserActivity, or snaps the window to
 * the nearest edge. Snapping stores the position in ChannelPreferences, and onAttachedToWindow
 * reads it back. Both queue a delayed message that the main-thread handler turns into the
 * half-hide animation, and they share the atLeft and atTop flags and the raw touch coordinates.
 */
package com.calvira.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calvira.sdk.function.floatview.FloatUserActivity;
import com.calvira.sdk.util.common.ScreenUtil;

public class FloatMenuView extends BaseFloatView implements View.OnSystemUiVisibilityChangeListener {
    /**
     * Created lazily by getInstance; the constructor is private, so callers must go through it.
     */
    private static FloatMenuView instance;
    private static final String TAG = "z8";
    private Animation.AnimationListener animationListener;
    /**
     * Set from which side of the horizontal midpoint the view is on; selects the edge used by
     * snapping and hiding.
     */
    private boolean atLeft;
    private boolean atTop;
    private boolean ignoreSavedPosition;
    /**
     * True only after a long press plus enough movement; while set, hiding and queued snaps are
     * skipped.
     */
    private boolean isDragging;
    /**
     * Set as soon as the hide animation starts, and cleared by any touch or by the window becoming
     * visible, so a second hide cannot start on top of the first.
     */
    private boolean isHidden;

    /**
     * Set by the runnable posted on ACTION_DOWN once a second has passed; until then ACTION_MOVE
     * is ignored.
     */
    private boolean isLongPressed;
    private int savedX;
    private int savedY;
    private ChannelPreferences prefs;

    private View menuView;
    private boolean isHiding = false;
    private int screenHeight;
    private int screenWidth;

    /**
     * Recomputed on each drag move; true only while the projected point lies past both the right
     * and the bottom screen edges.
     */
    public boolean inTrashZone = false;

    /**
     * Scratch results of snapsHorizontally: distance to the nearer vertical and horizontal side as
     * fractions of screen width and height.
     */
    float xRatio = 0;
    float yRatio = 0;

    // 8193: slide half off the edge, 8194: snap to the nearest edge
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 8193:
                    hideToEdge();
                    return;
                case 8194:
                    // Skipped mid-drag because release snaps anyway, and when detached because
                    // updateViewLayout needs an added view.
                    if (!isDragging && isAttached()) {
                        snapToEdge();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    private FloatMenuView(Context context) {
        super(context);
        this.isDragging = false;
        this.isLongPressed = false;
        this.isHidden = false;
        this.isHiding = false;
        this.savedX = 0;
        this.savedY = 0;
    }

    private void applyImmersiveMode() {
        System.out.println(getRootView());
        // The same flags go on both the root view and this view.
        getRootView().setSystemUiVisibility(4102);
        setSystemUiVisibility(4102);
    }


    private void initListeners() {
        onClickListener = v -> {
            context.startActivity(FloatUserActivity.newIntent(context));
        };
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isHidden = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };
        setOnSystemUiVisibilityChangeListener(this);
    }

    private void readScreenSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    // True when the nearest horizontal edge is closer than the nearest vertical one
    private boolean snapsHorizontally() {
        if (atLeft) {
            xRatio = rawX / screenWidth;
        } else {
            xRatio = (screenWidth - rawX) / screenWidth;
        }

        if (atTop) {
            yRatio = rawY / screenHeight;
        } else {
            yRatio = (screenHeight - rawY) / screenHeight;
        }

        return xRatio < yRatio;
    }

    /**
     * Chooses a half of the screen for each axis, pins the window to the nearer edge and keeps the
     * other coordinate from the finger. Example on 1080x1920 with rawX 900 and rawY 500: atLeft
     * false, atTop true, xRatio 180/1080≈0.17 < yRatio 500/1920≈0.26, so x becomes 1080 and y
     * comes from rawY.
     */
    protected void snapToEdge() {
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        if (rawX - screenWidth / 2 > 0) {
            atLeft = false;
        } else {
            atLeft = true;
        }

        if (rawY - screenHeight / 2 > 0) {
            atTop = false;
        } else {
            atTop = true;
        }

        if (snapsHorizontally()) {
            if (atLeft) {
                layoutParams.x = 0;
            } else {
                layoutParams.x = screenWidth;
            }
            // Subtracting the touch offset keeps the spot where the finger grabbed the view under
            // the finger, rather than the view's corner.
            layoutParams.y = (int) (rawY - touchY);
        } else {
            if (atTop) {
                layoutParams.y = 0;
            } else {
                layoutParams.y = screenHeight;
            }
            layoutParams.x = (int) (rawX - touchX);
        }

        // Persisted so the next onAttachedToWindow restores this spot.
        prefs = ChannelPreferences.getInstance(context);
        prefs.putInt("float_location_x", layoutParams.x);
        prefs.putInt("float_location_y", layoutParams.y);

        if (isAttached()) {
            windowManager.updateViewLayout(this, layoutParams);
        }

        // The half-hide is queued a second later only if the view is not already hidden.
        if (!isHidden) {
            handler.sendEmptyMessageDelayed(8193, 1_000);
        }
    }

    public int[] getLocation() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location;
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    /**
     * Animates the inner menuView, not the window, half its width or height past the edge chosen
     * by snapsHorizontally and atLeft/atTop. setFillAfter leaves it there until a long press
     * clears the animation. isHidden is set before starting, so repeated hide messages do nothing.
     */
    public void hideToEdge() {
        if (!isDragging && isAttached() && !isHidden) {
            isHidden = true;
            isHiding = true;
            try {
                TranslateAnimation translateAnimation;
                if (snapsHorizontally()) {
                    if (atLeft) {
                        // Integer division happens before the cast, so a width of 135 gives -67.
                        translateAnimation = new TranslateAnimation(0.0f, (float) ((-getWidth()) / 2), 0.0f, 0.0f);
                    } else {
                        translateAnimation = new TranslateAnimation(0.0f, (float) (getWidth() / 2), 0.0f, 0.0f);
                    }
                } else if (atTop) {
                    translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) ((-getHeight()) / 2));
                } else {
                    translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (getHeight() / 2));
                }
                translateAnimation.setDuration(1_000);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(animationListener);
                menuView.startAnimation(translateAnimation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If both stored coordinates are zero, or saved positions are ignored, the default is x 0
        // and y at half the screen height, for example 960 on a 1920-pixel screen, and that
        // default is written back.
        ChannelPreferences preferences = ChannelPreferences.getInstance(context);
        savedX = preferences.getInt("float_location_x", 0);
        savedY = preferences.getInt("float_location_y", 0);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if ((savedX | savedY) == 0 || ignoreSavedPosition) {
            layoutParams.x = 0;
            layoutParams.y = screenHeight / 2;
            preferences.putInt("float_location_x", 0);
            preferences.putInt("float_location_y", layoutParams.y);
        } else {
            layoutParams.x = savedX;
            layoutParams.y = savedY;
        }
        // Seeds the side flags and raw coordinates from the placement, so a hide that fires before
        // any touch picks the right edge.
        atLeft = layoutParams.x < screenWidth / 2;
        atTop = layoutParams.y < screenHeight / 2;
        rawX = layoutParams.x;
        rawY = layoutParams.y;
        if (getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
        // The first half-hide comes two seconds after attaching.
        handler.sendEmptyMessageDelayed(8193, 2_000);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Width and height change on rotation, so they are re-read before snapping.
        readScreenSize();
        snapToEdge();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        applyImmersiveMode();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                // Moves only count once the long-press runnable has fired.
                if (action == MotionEvent.ACTION_MOVE && isLongPressed) {
                    rawX = motionEvent.getRawX();
                    rawY = getTouchRawY(motionEvent);
                    if (isDragging) {
                        updatePosition();
                        // Projects a point past the finger by half of 58dp (x) or 50dp (y), plus
                        // 150dp and 5dp. At density 1 this adds 184 px horizontally, so on a
                        // 1080-wide screen rawX must exceed 896.
                        float trashCanX = rawX + (ScreenUtil.dip2px(context, 58.0F) / 2) + ScreenUtil.dip2px(context, 150.0F) + ScreenUtil.dip2px(context, 5.0F);
                        float trashCanY = rawY + (ScreenUtil.dip2px(context, 50.0F) / 2) + ScreenUtil.dip2px(context, 150.0F) + ScreenUtil.dip2px(context, 5.0F);
                        // With a navigation bar, its height comes off the x projection in
                        // landscape and off y in portrait, so the finger must go that much further
                        // toward the corner.
                        if (ScreenUtil.checkDeviceHasNavigationBar(context)) {
                            if (ScreenUtil.isLandscape(context)) {
                                trashCanX -= ScreenUtil.getNavigationBarHeight(context);
                            } else {
                                trashCanY -= ScreenUtil.getNavigationBarHeight(context);
                            }

                        }
                        if (trashCanX > screenWidth && trashCanY > screenHeight  ) {
                            inTrashZone = true;
                        } else {
                            inTrashZone = false;
                        }

                    } else if (Math.abs(downRawX - rawX) >= 30 && Math.abs(downRawY - rawY) >= 30) {
                        isDragging = true;
                        isHidden = false;
                        updatePosition();
                    }
                }
            } else {
                // A release before the second has passed cancels the pending long press.
                handler.removeCallbacksAndMessages(this);
                isLongPressed = false;
                isHidden = false;
                // Without a drag, release counts as a click, even after a long press.
                if (!isDragging) {
                    View.OnClickListener onClickListener = this.onClickListener;
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                } else {
                    // Cleared before snapping so that the hide message snapToEdge queues is not
                    // refused by hideToEdge's isDragging check.
                    isDragging = false;
                    snapToEdge();
                }
            }
        } else {
            // Records the offset inside the view and the down point that the 30-px threshold
            // compares against.
            touchX = motionEvent.getX();
            touchY = motionEvent.getY();
            downRawX = motionEvent.getRawX();
            downRawY = getTouchRawY(motionEvent);
            rawX = motionEvent.getRawX();
            rawY = getTouchRawY(motionEvent);
            isHidden = false;
            if (!isLongPressed) {
                // Posted with this as the token, so removeCallbacksAndMessages(this) on release
                // removes it. Clearing the animation brings a half-hidden view fully back before
                // dragging.
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        isLongPressed = true;
                        isDragging = false;
                        menuView.clearAnimation();
                    }
                }, this, SystemClock.uptimeMillis() + 1_000);
            }
        }
        // Consuming every event keeps later MOVE and UP events coming to this view.
        return true;
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visibility) {
        super.onWindowSystemUiVisibilityChanged(visibility);
        applyImmersiveMode();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // Clearing the flag lets the next hide message run.
            isHidden = false;
        }
    }

    /**
     * Creates the instance under the class lock; the context passed on the first call is the one
     * kept.
     */
    public static synchronized FloatMenuView getInstance(Context context) {
        synchronized (FloatMenuView.class) {
            if (instance == null) {
                instance = new FloatMenuView(context);
            }
            return instance;
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The inflated layout is returned as the view's content. Screen sizes read here feed
        // onAttachedToWindow and snapToEdge, and stay zero until this method or a configuration
        // change runs.
        menuView = LayoutInflater.from(context).inflate(R.layout.floating_menu, null, false);
        readScreenSize();
        setupViews();
        initListeners();
        return menuView;
    }

    private void setupViews() {
    }
}
