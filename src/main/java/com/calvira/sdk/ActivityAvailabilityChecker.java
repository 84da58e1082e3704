/*
 * Reports whether ExitActivity and WorkflowActivity can be resolved by the package manager, and
 * caches each answer in this instance. The first call for an activity runs the query; later calls
 * return the cached answer, even if a different Context is passed.
 */
package com.calvira.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.amazon.identity.auth.device.workflow.WorkflowActivity;

/**
 * 记录Activity是否可以被解析，结果会被缓存
 */
final class ActivityAvailabilityChecker {
    /**
     * These are boxed Booleans so that null can mean "not checked yet", separate from a real false
     * result.
     */
    private Boolean exitActivityFound;
    private Boolean workflowActivityFound;

    /**
     * 判断退出activity在AndroidManifest中是否可访问。
     * @param context context
     */
    public boolean isExitActivityAvailable(final Context context) {
        if (exitActivityFound == null) {
            exitActivityFound = canResolveIntent(context, new Intent(context, ExitActivity.class));
        }

        return exitActivityFound;
    }

    /**
     * 判断工作流程活动在AndroidManifest中是否可访问。
     * @param context context
     */
    public boolean isWorkflowActivityAvailable(final Context context) {
        if (workflowActivityFound == null) {
            workflowActivityFound = canResolveIntent(context, new Intent(context, WorkflowActivity.class));
        }

        return workflowActivityFound;
    }

    /**
     * 该意图能解析到Activity时返回“true”，否则“false”
     */
    boolean canResolveIntent(final Context context, final Intent unresolvedIntent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, so an
        // activity missing from the manifest gives an empty list and the method returns false.
        return !context.getPackageManager().queryIntentActivities(unresolvedIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
