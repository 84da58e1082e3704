/*
 * A plugin with no behaviour yet: setActivity and every lifecycle handler are empty, and its only
 * state is the nullable isLogin flag, which starts as false.
 */
package com.rentatro.kms.bridge.lifecycle2

import android.app.Activity
import android.content.Intent

class AuthPlugin : BasePlugin(){

    var isLogin: Boolean? = false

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
