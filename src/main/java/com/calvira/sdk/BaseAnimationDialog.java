/*
 * A DialogFragment base that fades its view in when started and out before dismissing, swallows
 * the back key and reapplies fixed system UI flags whenever visibility changes. Key and
 * UI-visibility listeners are attached only when the fade-in ends and detached before the fade-out
 * starts, so neither fires mid-animation. Showing goes through the fragment manager with the
 * class's simple name as tag, falling back to a reflective showAllowingStateLoss if that throws.
 * The activity field is set only by the Context constructor, and showFallback and
 * showWithTransaction read it.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.lang.reflect.Method;

public class BaseAnimationDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnSystemUiVisibilityChangeListener{
    /**
     * Stays null when the framework builds the fragment through the no-argument constructor.
     */
    public Activity activity;
    protected View contentView;
    public String tag = this.getClass().getSimpleName();

    public BaseAnimationDialog() {
    }

    /**
     * Rejects the application context, because the dialog needs an Activity for its fragment
     * manager.
     */
    public BaseAnimationDialog(Context context) {
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("BaseAnimationDialog of Context can'com.ylsdk.t be ApplicationContext!!!");
        }
        this.activity = this.findActivity(context);
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity; for
     * example, a theme wrapper around an Activity gives that Activity, and a chain that ends in
     * any other Context gives null.
     */
    private Activity findActivity(Context context) {
        if(context==null) {
            return null;
        }
        if(context instanceof Activity) {
            return (Activity) context;
        }else if(context instanceof  ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }else {
            return null;
        }
    }

    /**
     * getDeclaredMethod also finds non-public methods, and setAccessible allows the call; any
     * failure is only printed, so the dialog may simply not appear.
     */
    private void showFallback() {
        Class<?>[] paramTypes = { FragmentManager.class, String.class };
        Method show = null;
        try {
            show = Class.forName("android.app.DialogFragment").getDeclaredMethod("showAllowingStateLoss", paramTypes);
            if (show != null) {
                show.setAccessible(true);
                show.invoke(this, this.activity.getFragmentManager(), this.getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the normal show throws, for example once the activity's state is saved, the reflective
     * path is tried instead.
     */
    public void show(FragmentManager manager) {
        try {
            show(manager, this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            this.showFallback();
        }
    }

    /**
     * Writes the same flag value that onStart sets, so the decor view returns to the state onStart
     * chose.
     */
    protected void applyImmersiveMode() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(4102);
        }
    }

    /**
     * Called when the fade-in ends; until then the dialog's default key handling applies.
     */
    public void registerListeners() {
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
        if (this.contentView != null) {
            this.contentView.setOnSystemUiVisibilityChangeListener(this);
        }
    }

    public void unregisterListeners() {
        if (getDialog() != null) {
            getDialog().setOnKeyListener(null);
        }
        if (this.contentView != null) {
            this.contentView.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    /**
     * Dismisses with state loss allowed, so a call after the activity has saved its state does not
     * throw.
     */
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * getDialog must already be non-null here; both the dialog and the fragment are shown, the
     * latter through a committed transaction.
     */
    public void showWithTransaction() {
        if (activity != null) {
            this.getDialog().show();
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.show(this);
            ft.commit();
        }
    }

    /**
     * Returning true consumes Back, so the user cannot close the dialog with it; every other key
     * passes on.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets the framework pick the default theme for the no-frame style.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Full opacity with a 0.5 dim behind the window darkens the screen underneath.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.alpha = 1.0F;
            params.dimAmount = 0.5F;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().clearFlags(131080);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(4102);
            // Fades from transparent to opaque over 300 ms, and listeners are registered only once
            // that fade ends.
            AlphaAnimation aa = new AlphaAnimation(0.0F, 1.0F);
            aa.setStartTime(300L);
            aa.setDuration(300L);
            aa.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    BaseAnimationDialog.this.registerListeners();
                }
            });
            // With no view, no animation runs, so this path never registers the listeners.
            if (getView() != null) {
                getView().startAnimation(aa);
            }
        }

    }

    public void onSystemUiVisibilityChange(int visibility) {
        this.applyImmersiveMode();
    }

    /**
     * Listeners go first, so Back and UI-visibility callbacks cannot fire during the fade-out.
     * When the dialog is not showing or has no view, nothing is dismissed; otherwise dismissal
     * follows the 300 ms fade.
     */
    public void dismissWithAnimation() {
        this.unregisterListeners();
        if (getDialog() != null && getDialog().isShowing()) {
            try {
                AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);
                aa.setDuration(300L);
                aa.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        BaseAnimationDialog.this.dismissAllowingStateLoss();
                    }
                });
                if (getView() != null) {
                    getView().startAnimation(aa);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkLogger.getInstance().error(e.getMessage());
            }
        }

    }
}
