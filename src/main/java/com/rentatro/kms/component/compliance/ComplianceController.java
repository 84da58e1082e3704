/*
 * Decides whether the user must see the compliance screen and reports the outcome through the
 * ComponentCallback. initFinished either shows the view or confirms at once. complianceConfirm
 * saves agreement in shared preferences, closes the view and forwards the confirmation type. The
 * view is shown through the compliance React context when one exists, otherwise through the main
 * component view.
 */
package com.rentatro.kms.component.compliance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.module.ComponentReactEventModule;

public class ComplianceController {
    private static ComplianceController mInstance;
    private boolean isComplianceActivityShowed = false;
    public static ComplianceController instance() {
        if (mInstance == null) {
            mInstance = new ComplianceController();
        }
        return mInstance;
    }
    public void setComplianceActivityShowed(boolean status) { isComplianceActivityShowed = status; }
    public boolean getComplianceActivityShowed() { return isComplianceActivityShowed; }

    public void initFinished() {
        // Without a registered callback neither branch runs, so nothing is shown or confirmed.
        if (ComponentService.getInstance().getComponentCallback() != null) {
            //如果开发者启动了独立Activity，这里会直接调用 onComplianceConfirmCallback 接口
            if (isComplianceActivityShowed) {
                showComplianceView();
            } else {
                Activity activity = ComponentService.getInstance().getActivity();
                SharedPreferences sp = activity.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
                boolean isAgreed = sp.getBoolean("COMPLIANCE_AGREE", false);
                // The view opens automatically only when auto-show is on, the user has not agreed
                // before and no separate activity is in use; any other case confirms at once with
                // type 10.
                if (ComponentService.getInstance().isAutoShowCompliance() && !isAgreed  && !ComponentService.getInstance().isUseComplianceActivity()) {
                    showComplianceView();
                } else {
                    ComponentService.getInstance().getComponentCallback().onComplianceConfirmCallback(10);
                }
            }
        }
    }

    public void complianceConfirm(int type) {
        //合规确认之后，记录用户已同意
        if (ComponentService.getInstance().getComponentCallback() != null) {
            Activity pActivity = ComponentService.getInstance().getActivity();

            // The agreement is saved only when an activity is available; commit writes
            // synchronously, so the flag is on disk before the callback runs.
            if (pActivity != null) {
                SharedPreferences sp = pActivity.getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("COMPLIANCE_AGREE", true);
                editor.commit();
            }

            if (isComplianceActivityShowed) {
                isComplianceActivityShowed = false;
            }

            ComponentService.getInstance().tryCloseComplianceView();
            ComponentService.getInstance().getComponentCallback().onComplianceConfirmCallback(type);
        }
    }
    public void showComplianceView() {
        WritableMap map = Arguments.createMap();
        // With no compliance React context, the main component view and its context carry the
        // event instead.
        if (ComponentService.getInstance().getComplianceReactContext() == null) {
            ComponentService.getInstance().tryShowComponentView();
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"COMPLIANCE_NATIVE_SHOW", map);
        } else {
            ComponentService.getInstance().tryShowComplianceView();
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getComplianceReactContext(),"COMPLIANCE_NATIVE_SHOW", map);
        }
    }
}
