package com.dalvodex.name.dialer.announcer.flash.alerts.KotlinModule

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.telecom.Call

import io.reactivex.subjects.BehaviorSubject

/**
 * The call the in-call screen works on. Every state change of a call set here is pushed into
 * state, so subscribers get the latest state first and then each change.
 */
@RequiresApi(Build.VERSION_CODES.M)
object OngoingCall {
    val state: BehaviorSubject<Int> = BehaviorSubject.create()

    private val callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, newState: Int) {
            state.onNext(newState)
        }
    }

    // Earlier calls keep their callback, so with two calls both report their changes.
    var call: Call? = null
        set(value) {
            field = value
            if (value != null) {
                value.registerCallback(callback)
                state.onNext(value.state)
            }
        }

    fun hangup(call: Call, context: Context) {
        call.disconnect()
    }
}

/**
 * The name of a Call state in capitals, e.g. "RINGING"; the screen shows it as "Ringing".
 */
@RequiresApi(Build.VERSION_CODES.M)
fun asString(state: Int): String = when (state) {
    Call.STATE_NEW -> "NEW"
    Call.STATE_DIALING -> "DIALING"
    Call.STATE_RINGING -> "RINGING"
    Call.STATE_HOLDING -> "HOLDING"
    Call.STATE_ACTIVE -> "ACTIVE"
    Call.STATE_DISCONNECTED -> "DISCONNECTED"
    Call.STATE_SELECT_PHONE_ACCOUNT -> "SELECT_PHONE_ACCOUNT"
    Call.STATE_CONNECTING -> "CONNECTING"
    Call.STATE_DISCONNECTING -> "DISCONNECTING"
    else -> "UNKNOWN"
}
