/*
 * Shows centered custom toasts built from toast_customer_view, with a success or failure icon
 * beside the message. The short overloads all use LENGTH_SHORT and delegate to the four-argument
 * showToast.
 */
package com.calvira.sdk.util.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvira.sdk.R;
import com.calvira.sdk.ResourceHelper;

/**
 * toast 提示框工具类
 */
public class ToastUtil {

	private static Handler handler  = new Handler(Looper.getMainLooper());
	private static int     sysVersion;
	private static Object  synObj   = new Object();

	static {
		// Build.VERSION.SDK is a String, so it is parsed to an int once, when the class loads.
		sysVersion = Integer.parseInt(Build.VERSION.SDK);
	}

	/**
	 * 错误toast弹窗
	 * 
	 * @param str
	 * @param c
	 */
	public static void showFailToast(String str, Context c) {
		showToast(c, false, str, Toast.LENGTH_SHORT);
	}

	/**
	 * 成功toast弹窗
	 * 
	 * @param str
	 * @param c
	 */
	public static void showSucToast(String str, Context c) {
		showToast(c, true, str, Toast.LENGTH_SHORT);
	}

	/**
	 * toast弹窗，单个文案toast
	 *
	 * @param str
	 * @param c
	 */
	public static void showToast(String str, Context c) {
		// Behaves exactly like showFailToast: a plain message toast uses the failure icon.
		showToast(c, false, str, Toast.LENGTH_SHORT);
	}

	/**
	 * 根据资源id显示toast
	 * @param strRes
	 * @param c
     */
	public static void showToast(int strRes, Context c) {
		// Resolves the text through ResourceHelper for the given context before delegating.
		showToast(c, false, ResourceHelper.getInstance(c).getString(strRes), Toast.LENGTH_SHORT);
	}

	/**
	 * 自定义toast
	 *
	 * @param context
	 * @param isSucToast
	 * @param str
	 * @param duration
	 */
	public static void showToast(final Context context, boolean isSucToast, String str, int duration) {
		// Inflates a new view and creates a new Toast on every call, so it must run on a thread
		// with a Looper, normally the main thread.
		LayoutInflater inflate = LayoutInflater.from(context);
		View toastView = inflate.inflate(R.layout.toast_customer_view, null);
		ImageView ivIcon = toastView.findViewById(R.id.iv_icon);
		TextView tv = toastView.findViewById(R.id.tv_content);
		tv.setText(str);
		// The success icon is the default, swapped for the failure icon unless isSucToast is true.
		int resId = R.drawable.xj_toast_suc;
		if (!isSucToast) {
			resId = R.drawable.xj_toast_fail;
		}
		ivIcon.setImageResource(resId);
		Toast toast = new Toast(context);
		toast.setView(toastView);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
