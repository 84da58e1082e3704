/*
 * A placeholder plugin: it overrides setActivity and every lifecycle callback but does nothing
 * with any of them.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent

class CompliancePlugin : BasePlugin(){

    override fun setActivity(activity: Activity) {

    }

    override fun onRestart() {

    }

    override fun onResume() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun onNewIntent(intent: Intent) {

    }

    override fun onPause() {

    }

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {

    }
}
