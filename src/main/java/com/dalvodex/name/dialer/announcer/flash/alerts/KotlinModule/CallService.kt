package com.dalvodex.name.dialer.announcer.flash.alerts.KotlinModule

import android.os.Build
import android.support.annotation.RequiresApi
import android.telecom.Call
import android.telecom.InCallService

/**
 * The in-call service Android binds while this app is the default dialer. It only adds calls to
 * the shared lists; CallActivity removes them.
 */
@RequiresApi(Build.VERSION_CODES.M)
class CallService : InCallService() {

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        mCallIntence.add(call)
        // A call without a handle (a conference) is kept as "null", as CallActivity's updateUi does.
        mCalls.add(call.details?.handle?.schemeSpecificPart ?: "null")
        OngoingCall.call = call
        CallActivity.start(this, call)
    }

    companion object {
        val mCallIntence = ArrayList<Call>()
        val mCalls = ArrayList<String>()
    }
}
