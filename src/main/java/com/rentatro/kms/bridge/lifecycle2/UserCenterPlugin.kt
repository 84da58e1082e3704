/*
 * Shows the user center view from the bridge, switching to the UI thread of the activity given to
 * setActivity.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent

import com.rentatro.kms.component.ComponentService

class UserCenterPlugin : BasePlugin() {

    private var mActivity: Activity? = null

    override fun setActivity(activity: Activity) {
        mActivity = activity
    }

    fun showUserCenter(userInfo: String) {
        // Does nothing until setActivity has stored an activity, since the call goes through that
        // activity's runOnUiThread.
        mActivity?.runOnUiThread { showUserCenterView() }
    }

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStop() {
    }

    override fun onRestart() {
    }

    override fun onNewIntent(intent: Intent) {
    }

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
    }

    companion object {
        /**
         * Runs on the caller's thread; showUserCenter is the path that switches to the UI thread
         * first.
         */
        fun showUserCenterView() {
            ComponentService.getInstance().showUserCenterView()
        }
    }

}
