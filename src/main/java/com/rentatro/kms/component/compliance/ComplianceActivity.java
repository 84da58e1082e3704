/*
 * Landscape-only host for the compliance view: it builds the view on creation and registers it
 * with ComponentService so the rest of the component can drive and close it.
 */
package com.rentatro.kms.component.compliance;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.view.ComplianceView;

public class ComplianceActivity extends Activity {
    private final ComplianceActivity mComplianceActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ComplianceView complianceView = new ComplianceView(mComplianceActivity);
        complianceView.initComplianceView(mComplianceActivity);

        ComponentService.getInstance().setComplianceView(complianceView);
    }

    /**
     * Left empty so the back button cannot dismiss the screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
