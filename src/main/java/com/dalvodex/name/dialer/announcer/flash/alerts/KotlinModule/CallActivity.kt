/*
 * Runs a full-screen in-call screen that follows the call state stream from OngoingCall and the
 * call lists held in CallService, and lets the user answer, hang up, merge, toggle speaker and
 * mute, send keypad tones and open the dialer, contacts or messaging. onCreate wires the
 * chronometers and every button handler, onStart arms a delayed finish for when every call has
 * disconnected, and onResume subscribes updateUi. On each state, updateUi rebuilds
 * CallService.mCalls from CallService.mCallIntence, looks up a contact name, rewrites the info
 * text and the ongoing notification, and switches which controls show for ringing, dialing, active
 * and disconnected calls. CallService.mCallIntence holds the Call objects and CallService.mCalls
 * the matching number strings, and handlers here trim both, so index i of one is read as the
 * number of index i of the other. The flags isfromMergeCall and isfromHangMerge, set by the merge
 * and merged hang-up buttons, change how later disconnects are handled.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.KotlinModule

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.telecom.Call
import android.telecom.VideoProfile
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvodex.name.dialer.announcer.flash.alerts.R
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.ContactListActivity
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share
import com.dalvodex.name.dialer.announcer.flash.alerts.service.RecorderService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

import library.minimize.com.chronometerpersist.ChronometerPersist

/**
 * The lint suppression only silences the warning about calling Log directly, and RequiresApi marks
 * the class as needing API level 23, which the telecom Call calls below depend on.
 */
@SuppressLint("LogNotTimber")
@RequiresApi(Build.VERSION_CODES.M)
class CallActivity : AppCompatActivity() {
    /**
     * Holds every Rx subscription this activity makes. clear() is called on the finishing paths
     * and in onDestroy, so the state stream stops calling updateUi or updateChrono once the screen
     * is going away.
     */
    private val disposables = CompositeDisposable()
    // The one updateUi subscription; a new one replaces it, so each state is handled once.
    private var updateUiDisposable: Disposable? = null
    /**
     * Drives the R.id.chronometer view, which is started by updateChrono when a call becomes
     * active while at most one number is listed.
     */
    private var chronometerPersist: ChronometerPersist? = null
    /**
     * Drives the R.id.chronometer1 view, which is started by updateChrono when a call becomes
     * active while more than one number is listed in CallService.mCalls.
     */
    private var chronometerPersist1: ChronometerPersist? = null
    /**
     * Two-line label written by updateUi and the disconnect branches: the state word on the first
     * line, then the contact name or the number.
     */
    private lateinit var textInfo: TextView
    private var isHangup: Boolean = false
    /**
     * Assigned in onCreate only when the SDK check passes, and used by sendNotification to create
     * the channel and post the notification.
     */
    private lateinit var notificationManager: NotificationManager
    /**
     * Set by the merged hang-up button. While it is set, a disconnect after a merge takes no
     * action in updateUi's disconnected branch, leaving the finish to the merged hang-up handler
     * itself.
     */
    private var isfromHangMerge = false
    /**
     * Request code for the contacts permission, matched again in onRequestPermissionsResult to
     * decide whether to look the name up or ask again.
     */
    private val REQUEST_READ_CONTACTS = 8
    /**
     * Number currently shown and used as the notification title. It stays empty until updateUi or
     * a hang-up handler writes it, and the loops that write it leave it at the last entry they
     * visit.
     */
    private var Number = ""
    /**
     * Either Number itself, when the contacts permission is not yet granted, or the display name
     * found for Number, which is empty when no contact matches.
     */
    private var name = ""
    /**
     * Set by the merge button and never cleared in this class, so once a merge is tried every
     * later updateUi call takes the merge handling paths.
     */
    private var isfromMergeCall = false
    private var flagrecord = false
    /**
     * Filled once in onCreate from getDeviceName and checked in onResume for the "LAVA" case.
     */
    private var DeviceName: String = ""
    private val TAG: String = "CallActivity"
    /**
     * Notification id paired with the tag "ID" in sendNotification and in every cancel call, so
     * all of them address the same single notification.
     */
    private val REQUEST_CODE = 8

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_call)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager = getSystemService(NotificationManager::class.java) as NotificationManager
        }
        textInfo = findViewById<TextView>(R.id.callInfo)
        // Both ChronometerPersist instances are given the same "ChronometerSample" preferences
        // file together with their own chronometer view.
        val chronometerSettings = getSharedPreferences(
                "ChronometerSample",
                Context.MODE_PRIVATE
        )
        chronometerPersist =
                ChronometerPersist.getInstance(findViewById(R.id.chronometer), chronometerSettings)
        chronometerPersist1 =
                ChronometerPersist.getInstance(findViewById(R.id.chronometer1), chronometerSettings)
        // Subscribed once here and kept for the life of the activity, unlike updateUi, which
        // onResume subscribes again on each resume.
        OngoingCall.state
                .subscribe {
                    updateChrono(it)
                }
                .addTo(disposables)
        DeviceName = getDeviceName()
        Log.e("STATE", "CHK " + DeviceName)
        // Logs the number of Call objects CallService already holds when the screen is created.
        Log.e("STATE", "CHK SIZE " + CallService.mCallIntence.size)

        // Handlers are registered only after setContentView, because each one looks its view up by
        // id.
        CallFeatures()
        ForDtmfTone()

    }

    override fun onStart() {
        super.onStart()
        // Only the first disconnect that leaves no call connected is acted on, one second late, so
        // the final state can still be drawn before the screen closes.
        OngoingCall.state
                .filter { it == Call.STATE_DISCONNECTED && CallService.mCallIntence.all { call -> call.state == Call.STATE_DISCONNECTED } }
                .delay(1, TimeUnit.SECONDS)
                .firstElement()
                .subscribe { finish() }
                .addTo(disposables)
        // On the first start Number is still empty, since updateUi is only subscribed in onResume,
        // which runs after onStart; the title is filled by the next updateUi or onResume post.
        sendNotification("Call in progress...", Number)
    }

    /**
     * Registers click handlers for the answer, hang-up, merged hang-up, speaker, mute, keypad, add
     * call, merge, message and contacts views. Several handlers read and edit the shared
     * CallService lists directly.
     */
    private fun CallFeatures() {
        findViewById<Button>(R.id.answer).setOnClickListener {

            // With one Call the only entry is answered; with more, the last entry in
            // CallService.mCallIntence is answered, so with two Calls index 1 is the one picked
            // up.
            if (CallService.mCallIntence.size == 1) {
                CallService.mCallIntence[0].answer(VideoProfile.STATE_AUDIO_ONLY)
            } else {
                CallService.mCallIntence[CallService.mCallIntence.size - 1].answer(VideoProfile.STATE_AUDIO_ONLY)
            }
        }
        findViewById<Button>(R.id.hangup).setOnClickListener {
            Log.e("NUMBER", "hangup")

            // Drops the last number; on an empty list removeAt throws, the exception is swallowed
            // and nothing changes.
            try {
                CallService.mCalls.removeAt(CallService.mCalls.size - 1)

            } catch (e: Exception) {
            }
            // After this loop Number is the last number left in CallService.mCalls, or unchanged
            // when the list is empty.
            for (i in 0 until CallService.mCalls.size) {
                Number = CallService.mCalls[i]
                Log.e("NUMBER  ", "Hangup " + CallService.mCalls[i])
            }

            // With exactly two calls, only the second is hung up and the screen stays open.
            // updateUi is subscribed anew, replacing its subscription, so the remaining call is shown.
            if (CallService.mCallIntence.size == 2) {
                try {
                    isHangup = true
                    OngoingCall.hangup(CallService.mCallIntence[1], applicationContext)
                    subscribeUpdateUi()
                } catch (e: Exception) {
                }

            } else {
                // Any count other than two hangs up index 0, removes the ongoing notification and
                // closes the screen; with no Calls at all the index access throws and is
                // swallowed.
                try {
                    isHangup = true
                    OngoingCall.hangup(CallService.mCallIntence[0], applicationContext)
                    NotificationManagerCompat.from(applicationContext).cancel("ID", REQUEST_CODE)
                    finish()
                } catch (e: Exception) {
                }
            }
            // Drops the last Call after hanging up: with two Calls that is index 1, the one just
            // hung up, and with one Call it is index 0, leaving the list empty.
            try {
                CallService.mCallIntence.removeAt(CallService.mCallIntence.size - 1)
            } catch (e: Exception) {

            }

            // flagrecord is only ever cleared in this class, never set, so this stop branch
            // runs only if something else sets it.
            if (flagrecord) {
                flagrecord = false
                findViewById<ImageView>(R.id.recording).setImageResource(R.drawable.ic_record_out)
                try {
                    stopService(Intent(this, RecorderService::class.java))
                } catch (e: Exception) {

                }

            }
        }
        // Hangs up every Call in CallService.mCallIntence, one by one, with each hangup failure
        // swallowed so the loop goes on to the next Call.
        findViewById<Button>(R.id.hangup_merge).setOnClickListener {
            isfromHangMerge = true
            Log.e("NUMBER  ", "mergrHangup click")
            if (CallService.mCalls.size > 0) {

                // Number is set to the first listed number before the lists are emptied, so later
                // readers still have a number to show.
                Number = CallService.mCalls[0]
                Log.e("NUMBER  ", "mergrHangup " + CallService.mCalls[0])
            }
            for (i in 0 until CallService.mCallIntence.size) {
                try {
                    OngoingCall.hangup(CallService.mCallIntence[i], applicationContext)
                } catch (e: Exception) {
                }
            }
            NotificationManagerCompat.from(applicationContext).cancel("ID", REQUEST_CODE)
            // Clearing the subscriptions before the hang-ups report back stops updateUi and the
            // onStart finish from reacting to the disconnect states this handler causes.
            disposables.clear()
            // finish() only schedules the close, so the clearing of both CallService lists below
            // still runs in this handler.
            finish()
            try {
                CallService.mCalls.clear()
                CallService.mCallIntence.clear()
            } catch (e: Exception) {
            }


        }

        // Toggles the speakerphone. The filled icon is set only after reading isSpeakerphoneOn
        // back as true, so the icon does not switch when the audio system refuses the change.
        findViewById<ImageView>(R.id.loud_speaker).setOnClickListener {
            try {
                val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (mAudioManager.isSpeakerphoneOn) {
                    mAudioManager.isSpeakerphoneOn = false
                    findViewById<ImageView>(R.id.loud_speaker).setImageResource(R.drawable.ic_speacker_out)
                } else {
                    // The audio mode is moved to MODE_IN_CALL before the speakerphone is turned
                    // on.
                    mAudioManager.mode = AudioManager.MODE_IN_CALL
                    mAudioManager.isSpeakerphoneOn = true
                    if (mAudioManager.isSpeakerphoneOn) {
                        findViewById<ImageView>(R.id.loud_speaker).setImageResource(R.drawable.ic_fill_speacker)
                    }
                }

            } catch (e: Exception) {
            }


        }

        // Toggles the microphone mute and swaps the icon to match. The audio mode is set to
        // MODE_IN_CALL on every press, whichever way the toggle goes.
        findViewById<ImageView>(R.id.mute_speaker).setOnClickListener {
            try {
                val mAudioManager =
                        applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                mAudioManager.mode = AudioManager.MODE_IN_CALL;
                if (!mAudioManager.isMicrophoneMute) {
                    mAudioManager.isMicrophoneMute = true
                    findViewById<ImageView>(R.id.mute_speaker).setImageResource(R.drawable.ic_fill_mute)
                } else {
                    mAudioManager.isMicrophoneMute = false
                    findViewById<ImageView>(R.id.mute_speaker).setImageResource(R.drawable.ic_mute_out)
                }
            } catch (e: Exception) {
            }


        }
        // Shows the dialpad and hides both rows of call controls with INVISIBLE, so the rows keep
        // their space in the layout; btn_delete below reverses this.
        findViewById<ImageView>(R.id.Keypad_dial).setOnClickListener {
            try {
                findViewById<LinearLayout>(R.id.dialpad_demo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.fitchr_row_1).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.fitchr_row_2).visibility = View.INVISIBLE
            } catch (e: Exception) {
            }
        }
        findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
            try {
                findViewById<LinearLayout>(R.id.dialpad_demo).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.fitchr_row_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.fitchr_row_2).visibility = View.VISIBLE
            } catch (e: Exception) {
            }
        }
        // Share.onClick is set to "Add" here, and updateUi's two-call active branch checks that
        // value before showing the merge controls.
        findViewById<ImageView>(R.id.add_call).setOnClickListener {
            Share.onClick = "Add"
            Share.isfrom = "runningCall"
            Log.e("TAg", "Click")
            try {
                onAddCallClick()
            } catch (e: Exception) {
            }
        }
        // Merges calls: when the current call lists conferenceable calls it is conferenced with
        // the first Call in CallService.mCallIntence; otherwise mergeConference is used if the
        // call reports the merge capability.
        findViewById<ImageView>(R.id.merge_call).setOnClickListener {
            isfromMergeCall = true
            try {
                val _call = OngoingCall.call
                val conferenceablelist: List<Call>? = OngoingCall.call?.conferenceableCalls
                var capability: Int? = null
                if (_call != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!conferenceablelist.isNullOrEmpty()) {

                        _call.conference(CallService.mCallIntence[0])

                    } else {
                        capability = OngoingCall.call?.details?.callCapabilities

                        Log.e("Capability", "--- > LAVA")

                        // The capability mask is tested for the CAPABILITY_MERGE_CONFERENCE bit; a
                        // non-zero result means the call can merge. A missing details object makes
                        // capability null and the !! throws, which the surrounding catch swallows.
                        if (capability!! and Call.Details.CAPABILITY_MERGE_CONFERENCE != 0) {
                            OngoingCall.call!!.mergeConference()
                        }

                    }

                }

            } catch (e: Exception) {
            }
        }
        // Opens a message screen addressed to Number through an sms: URI built with Uri.fromParts.
        findViewById<ImageView>(R.id.recording).setOnClickListener {
            try {
                val smsIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", Number, null))
                startActivity(smsIntent)
            } catch (e: Exception) {
            }

        }
        // Share.isCallContactonStop is set before the contact list opens, so onStop leaves the
        // task in front instead of moving it to the back.
        findViewById<ImageView>(R.id.contact).setOnClickListener {
            try {
                Share.isCallContact = true
                Share.isCallContactonStop = true
                val intent = Intent(this, ContactListActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Gives each of the twelve keys (0 to 9, star and hash) the same touch handling: on press it
     * plays the key's tone, continues post-dial and inserts the key label at the cursor, and on
     * release it stops the tone.
     */
    private fun ForDtmfTone() {
        findViewById<Button>(R.id.one).setOnTouchListener { v, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        // With no current call the !! throws; the catch swallows it, so no tone
                        // plays and no digit is inserted.
                        _call!!.playDtmfTone('1')
                        _call.postDialContinue(true)
                        Log.e("TAG", "one:" + _call.toString())
                        // The key label is inserted at the current cursor position of et_number,
                        // so digits land where the user placed the cursor rather than always at
                        // the end.
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.one).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)

                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    // With no current call there is no tone to stop on release.
                    _call?.stopDtmfTone()

                }
            }
            // Returning true consumes every touch on the key, so the tone handling above is the
            // only response to it.
            true
        }
        // Touching the number field hides the soft keyboard and makes its text selectable.
        // Returning false leaves the touch to the EditText, so the cursor still moves to the
        // touched spot.
        findViewById<EditText>(R.id.et_number).setOnTouchListener { v, event ->
            Log.e("TAG", "v,event" + v + event)
            hideSoftInputMethod(findViewById<EditText>(R.id.et_number))
            findViewById<EditText>(R.id.et_number).setTextIsSelectable(true)
            false
        }
        // Same press and release handling as the one key, for the digit 2.
        findViewById<Button>(R.id.two).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('2')
                        _call.postDialContinue(true)
                        Log.e("TAG", "two:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.two).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 3.
        findViewById<Button>(R.id.three).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('3')
                        _call.postDialContinue(true)
                        Log.e("TAG", "three:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.three).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 4.
        findViewById<Button>(R.id.four).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('4')
                        _call.postDialContinue(true)
                        Log.e("TAG", "four:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.four).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 5.
        findViewById<Button>(R.id.five).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('5')
                        _call.postDialContinue(true)
                        Log.e("TAG", "five:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.five).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 6.
        findViewById<Button>(R.id.six).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('6')
                        _call.postDialContinue(true)
                        Log.e("TAG", "six:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.six).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 7.
        findViewById<Button>(R.id.seven).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('7')
                        _call.postDialContinue(true)
                        Log.e("TAG", "seven:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.seven).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 8.
        findViewById<Button>(R.id.eight).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('8')
                        _call.postDialContinue(true)
                        Log.e("TAG", "eight:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.eight).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 9.
        findViewById<Button>(R.id.nine).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('9')
                        _call.postDialContinue(true)
                        Log.e("TAG", "nine:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.nine).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the digit keys, sending the star tone.
        findViewById<Button>(R.id.star).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('*')
                        _call.postDialContinue(true)
                        Log.e("TAG", "star:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.star).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the one key, for the digit 0.
        findViewById<Button>(R.id.zero).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('0')
                        _call.postDialContinue(true)
                        Log.e("TAG", "zero:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.zero).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
        // Same press and release handling as the digit keys, sending the hash tone; this is the
        // last of the twelve key listeners.
        findViewById<Button>(R.id.hash).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    val _call = OngoingCall.call
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<Button>(R.id.one).setSoundEffectsEnabled(false)
                        _call!!.playDtmfTone('#')
                        _call.postDialContinue(true)
                        Log.e("TAG", "hash:" + _call.toString())
                        var startSelection = findViewById<EditText>(R.id.et_number).selectionStart
                        val s = findViewById<Button>(R.id.hash).text.toString()
                        findViewById<EditText>(R.id.et_number).text.insert(startSelection, s)


                    }
                } catch (e: Exception) {
                }
                MotionEvent.ACTION_UP -> {
                    val _call = OngoingCall.call
                    _call?.stopDtmfTone()

                }
            }
            true
        }
    }

    /**
     * Keeps the soft keyboard away from the given field. API 10 and below clear its input type;
     * newer versions set the window to keep the keyboard hidden and call
     * setShowSoftInputOnFocus(false) through reflection.
     */
    public fun hideSoftInputMethod(ed: EditText) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            ed.inputType = InputType.TYPE_NULL
        } else {
            this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            var method: java.lang.reflect.Method
            try {
                // keep the field focusable without popping up the soft keyboard
                method = EditText::class.java.getMethod(
                        "setShowSoftInputOnFocus",
                        Boolean::class.javaPrimitiveType
                )
                method.setAccessible(true)
                method.invoke(ed, false)
            } catch (e: Exception) {
                // A failed reflective lookup or call is only printed, so the window-level hiding
                // set just above still applies.
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns true when RECORD_AUDIO is already granted. Otherwise it starts a permission request
     * and returns false; the user's answer arrives later in onRequestPermissionsResult.
     */
    private fun checkAndRequestPermissionsAudio(requestCode: Int): Boolean {

        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.RECORD_AUDIO),
                    requestCode
            )
            return false

        }
        return true
    }

    /**
     * Returns true when READ_CONTACTS is granted. Otherwise it starts a new request and returns
     * false, and since updateUi calls it on every state, each state change while the permission is
     * missing starts another request.
     */
    fun checkAndRequestPermissionsContact(requestCode: Int): Boolean {

        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.READ_CONTACTS),
                    requestCode
            )
            return false

        }
        return true
    }

    /**
     * Opens the system dialer with no number filled in.
     */
    private fun onAddCallClick() {
        startActivity(Intent(Intent.ACTION_DIAL))
    }

    /**
     * Returns the dialed number of a Call: the gateway's original address when gateway info is
     * present, otherwise the scheme-specific part of its handle, so a handle of tel:123 gives
     * "123". A null call or missing handle gives null.
     */
    fun getNumber(call: Call?): String? {
        if (call == null) {
            return null
        }
        if (call.details.gatewayInfo != null) {
            return call.details.gatewayInfo
                    .originalAddress
                    .schemeSpecificPart
        }
        val handle = getHandle(call)
        return handle?.schemeSpecificPart
    }

    /**
     * Null for a null call or missing details; otherwise the details' handle URI.
     */
    private fun getHandle(call: Call?): Uri? {
        return if (call == null || call.details == null) {
            null
        } else call.details.handle
    }

    /**
     * Redraws the screen for one call state. It first prunes disconnected Calls after a merge,
     * then rebuilds the number list, sets Number and name, writes the label and the notification,
     * and finally switches control visibility by state, with the disconnected branch also trimming
     * the lists or closing the screen.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUi(state: Int) {
        // After a merge with more than one number, the first disconnected Call is removed, index 0
        // being checked before index 1. The first "Conference call" label in CallService.mCalls is
        // removed with it.
        if (isfromMergeCall) {
            if (CallService.mCalls.size > 1) {
                if (CallService.mCallIntence[0].state == Call.STATE_DISCONNECTED) {
                    Log.e("NUMBER", "Index 0")
                    CallService.mCallIntence.removeAt(0)

                    for (i in 0 until CallService.mCalls.size) {
                        try {
                            // Only one label is removed, and the break stops the loop right after
                            // the removal, so the shrunken list is never indexed with the old
                            // bounds.
                            if (CallService.mCalls[i] == "Conference call") {
                                CallService.mCalls.removeAt(i)
                                break
                            }
                        } catch (e: Exception) {
                            Log.e("NUMBER ", "onStart Exception" + e.message)
                            CallService.mCalls.removeAt(i)
                            break

                        }
                    }

                } else if (CallService.mCallIntence[1].state == Call.STATE_DISCONNECTED) {
                    Log.e("NUMBER", "Index 1")
                    CallService.mCallIntence.removeAt(1)
                    for (i in 0 until CallService.mCalls.size) {
                        try {
                            if (CallService.mCalls[i] == "Conference call") {
                                CallService.mCalls.removeAt(i)
                                break
                            }
                        } catch (e: Exception) {
                            Log.e("NUMBER ", "onStart Exception" + e.message)
                            CallService.mCalls.removeAt(i)
                            break
                        }
                    }

                }
            }
        }
        // CallService.mCalls is rebuilt from scratch from the Call objects, one entry per Call,
        // and a Call without a readable number becomes the string "null".
        CallService.mCalls.clear()
        for (i in 0 until CallService.mCallIntence.size) {
            CallService.mCalls.add(getNumber(CallService.mCallIntence[i]) ?: "null")
        }
        // Leaves Number at the last entry: for ["111", "222"] Number ends as "222".
        for (j in 0 until CallService.mCalls.size) {
            Log.e("NUMBER  ", "onUpdateUI " + Number + "========>" + j)
            Number = CallService.mCalls[j]
        }
        // Every "null" entry is renamed "Conference call", and Number follows the last renamed
        // one. For ["null", "222"], Number is "222" after the previous loop and "Conference call"
        // after this one.
        for (i in 0 until CallService.mCalls.size) {
            try {
                if (CallService.mCalls[i] == "null") {
                    CallService.mCalls[i] = "Conference call"
                    Number = CallService.mCalls[i]
                }
            } catch (e: Exception) {
                Log.e("NUMBER ", "onStart Exception" + e.message)
            }
        }

        Log.e("NUMBER", "---> " + CallService.mCalls)
        // name starts as Number. With the contacts permission granted it is replaced by the lookup
        // result, which is "" when no contact matches, and that empty value sends the label to the
        // number branch below.
        name = Number
        if (checkAndRequestPermissionsContact(REQUEST_READ_CONTACTS)) {
            name = getContactName(Number, applicationContext)
        }
        if (name != "") {
            try {

                // The state text is lowercased and then its first letter capitalized, so an
                // all-caps word such as "RINGING" appears as "Ringing" above the name.
                textInfo.text = "${asString(state).toLowerCase()
                        .capitalize()}\n $name"

            } catch (e: Exception) {
            }

        } else {
            Log.e("TAG", "CHKING")
            try {
                Log.e("TAG", "CHKING")
                textInfo.text = "${asString(state).toLowerCase()
                        .capitalize()}\n $Number"
            } catch (e: Exception) {
            }

        }
        // Reposts the ongoing notification on every state with the Number chosen above as its
        // title.
        sendNotification("Call in progress...", Number)
        when (state) {
            // Ringing shows the answer row and the hang-up button, hides both timers and the merge
            // controls, and makes the in-call controls INVISIBLE so the layout keeps their space.
            Call.STATE_RINGING -> {
                Log.e("UpdateUI", "Is Ringing=====>")
                try {
                    findViewById<Chronometer>(R.id.chronometer).visibility = View.GONE
                    findViewById<Chronometer>(R.id.chronometer1).visibility = View.GONE
                    findViewById<Button>(R.id.hangup_merge).visibility = View.GONE
                    findViewById<ImageView>(R.id.merge_call).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_answer).visibility =
                            View.VISIBLE
                    findViewById<Button>(R.id.hangup).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.loud_speaker).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.mute_speaker).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.Keypad_dial).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.add_call).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.contact).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.recording).visibility = View.INVISIBLE
                } catch (e: Exception) {
                }
            }

            // Dialing shows the in-call controls but leaves mute, add call, message and contacts
            // unclickable and dimmed to half opacity until the call becomes active.
            Call.STATE_DIALING -> {
                Log.e("UpdateUI", "Is Dialing=====>")
                try {
                    findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
                    findViewById<Button>(R.id.hangup_merge).visibility = View.GONE
                    findViewById<Chronometer>(R.id.chronometer).visibility = View.GONE
                    findViewById<Chronometer>(R.id.chronometer1).visibility = View.GONE
                    findViewById<ImageView>(R.id.mute_speaker).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.contact).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.Keypad_dial).visibility = View.VISIBLE
                    findViewById<Button>(R.id.hangup).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.mute_speaker).isClickable = false
                    findViewById<ImageView>(R.id.add_call).isClickable = false
                    findViewById<ImageView>(R.id.recording).isClickable = false
                    findViewById<ImageView>(R.id.contact).isClickable = false
                    findViewById<ImageView>(R.id.add_call).alpha = 0.5f
                    findViewById<ImageView>(R.id.recording).alpha = 0.5f
                    findViewById<ImageView>(R.id.mute_speaker).alpha = 0.5f
                    findViewById<ImageView>(R.id.contact).alpha = 0.5f
                } catch (e: Exception) {
                }
            }
            // Active with more than one number: the controls depend on the states of the first two
            // Calls, and a pair that matches neither case below leaves the screen as it was.
            Call.STATE_ACTIVE -> {
                Log.e("UpdateUI", "Is Active=====>")
                if (CallService.mCalls.size > 1) {
                    val call1 = CallService.mCallIntence[0].state
                    val call2 = CallService.mCallIntence[1].state

                    // && binds tighter than ||, so this is (first active, second holding and the
                    // last action was "Add") or (second active, first holding). For example, first
                    // HOLDING and second ACTIVE matches whatever Share.onClick holds.
                    if ((call1 == Call.STATE_ACTIVE && call2 == Call.STATE_HOLDING) && Share.onClick == "Add" || (call2 == Call.STATE_ACTIVE && call1 == Call.STATE_HOLDING)) {
                        findViewById<Chronometer>(R.id.chronometer1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.loud_speaker).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.mute_speaker).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.Keypad_dial).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.contact).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.merge_call).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.recording).visibility = View.VISIBLE
                        findViewById<Button>(R.id.hangup).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.add_call).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
                        findViewById<Chronometer>(R.id.chronometer).visibility = View.GONE
                        findViewById<ImageView>(R.id.mute_speaker).isClickable = true
                        findViewById<ImageView>(R.id.merge_call).isClickable = true
                        findViewById<ImageView>(R.id.recording).isClickable = true
                        findViewById<ImageView>(R.id.contact).isClickable = true
                        findViewById<ImageView>(R.id.mute_speaker).alpha = 1.0f
                        findViewById<ImageView>(R.id.merge_call).alpha = 1.0f
                        findViewById<ImageView>(R.id.recording).alpha = 1.0f
                        findViewById<ImageView>(R.id.contact).alpha = 1.0f
                    } else if (isfromMergeCall || (CallService.mCallIntence[0].state == Call.STATE_ACTIVE && CallService.mCallIntence[1].state == Call.STATE_ACTIVE)) {
                        Log.e("NUMBER", "MergeCall  CLICK " + CallService.mCalls.size)
                        Log.e("NUMBER", "HangUp MergeCall  Visible ")
                        findViewById<Chronometer>(R.id.chronometer).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.loud_speaker).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.mute_speaker).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.Keypad_dial).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.contact).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.merge_call).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.recording).visibility = View.VISIBLE
                        findViewById<Button>(R.id.hangup_merge).visibility = View.VISIBLE
                        findViewById<Button>(R.id.hangup).visibility = View.GONE
                        findViewById<ImageView>(R.id.add_call).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
                        findViewById<Chronometer>(R.id.chronometer1).visibility = View.GONE
                        findViewById<ImageView>(R.id.mute_speaker).isClickable = true
                        findViewById<ImageView>(R.id.merge_call).isClickable = false
                        findViewById<ImageView>(R.id.recording).isClickable = false
                        findViewById<ImageView>(R.id.contact).isClickable = true

                        findViewById<ImageView>(R.id.mute_speaker).alpha = 1.0f
                        findViewById<ImageView>(R.id.merge_call).alpha = 0.5f
                        findViewById<ImageView>(R.id.recording).alpha = 0.5f
                        findViewById<ImageView>(R.id.contact).alpha = 1.0f

                    }
                } else {
                    // Single number: after a merge, chronometer1 stays on screen in place of the
                    // main timer; otherwise the main timer is shown. Either way add call is
                    // re-enabled and merge is hidden.
                    if (isfromMergeCall) {
                        findViewById<Chronometer>(R.id.chronometer).visibility = View.GONE
                        findViewById<Chronometer>(R.id.chronometer1).visibility = View.VISIBLE
                    } else {
                        findViewById<Chronometer>(R.id.chronometer).visibility = View.VISIBLE
                        findViewById<Chronometer>(R.id.chronometer1).visibility = View.GONE
                    }
                    findViewById<ImageView>(R.id.loud_speaker).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.mute_speaker).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.Keypad_dial).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.contact).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.add_call).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.recording).visibility = View.VISIBLE
                    findViewById<Button>(R.id.hangup).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.merge_call).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
                    findViewById<Button>(R.id.hangup_merge).visibility = View.GONE
                    findViewById<ImageView>(R.id.mute_speaker).isClickable = true
                    findViewById<ImageView>(R.id.add_call).isClickable = true
                    findViewById<ImageView>(R.id.recording).isClickable = true
                    findViewById<ImageView>(R.id.contact).isClickable = true
                    findViewById<ImageView>(R.id.mute_speaker).alpha = 1.0f
                    findViewById<ImageView>(R.id.add_call).alpha = 1.0f
                    findViewById<ImageView>(R.id.recording).alpha = 1.0f
                    findViewById<ImageView>(R.id.contact).alpha = 1.0f


                }
            }
            // Disconnected: after a merge it is handled by the merge path below, and otherwise by
            // the Add-call and normal hang-up path.
            Call.STATE_DISCONNECTED -> {

                if (isfromMergeCall) {
                    if (!isfromHangMerge) {
                        // With more than one Call still listed, only Number is moved to the first
                        // listed number and the screen stays open.
                        if (CallService.mCallIntence.size > 1) {
                            Log.e("UpdateUI", "InSIZ > 1")
                            if (CallService.mCallIntence.size > 0) {
                                Number = CallService.mCalls[0]
                                Log.e("UpdateUI  ", "merge call" + CallService.mCalls[0])
                            }
                        } else if (CallService.mCallIntence.size == 1) {
                            Log.e("UpdateUI", "LIST " + CallService.mCallIntence.size)
                            // With one Call left that is not active, any recording is stopped, the
                            // subscriptions and notification are removed, and the screen closes;
                            // an active remaining Call leaves everything as it is.
                            if (CallService.mCallIntence[0].state != Call.STATE_ACTIVE) {

                                Log.e("UpdateUI", "CAll else")
                                if (flagrecord) {
                                    flagrecord = false
                                    findViewById<ImageView>(R.id.recording).setImageResource(R.drawable.ic_record_out)
                                    stopService(Intent(this, RecorderService::class.java))
                                }
                                disposables.clear()
                                NotificationManagerCompat.from(applicationContext).cancel(
                                        "ID",
                                        REQUEST_CODE
                                )
                                finish()


                                // These lines run after finish(), which only schedules the close,
                                // so both shared lists are still emptied.
                                CallService.mCallIntence.clear()
                                CallService.mCalls.clear()
                            } else {
                                Log.e("UpdateUI", "CAll")
                            }
                        }
                    }

                } else {
                    Log.e("UpdateUI", "Add Call HANGUP / Normal Hangup " + CallService.mCalls.size)

                    // More than one Call listed: which Call is dropped depends on the count and on
                    // which index reports DISCONNECTED.
                    if (CallService.mCallIntence.size > 1) {
                        // With more than two calls, a disconnected first call is dropped from both
                        // lists and the two-call controls are redrawn for the calls left.
                        if (CallService.mCallIntence[0].state == Call.STATE_DISCONNECTED && CallService.mCallIntence.size > 2) {
                            CallService.mCallIntence.removeAt(0)
                            CallService.mCalls.removeAt(0)
                            findViewById<Chronometer>(R.id.chronometer).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.loud_speaker).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.mute_speaker).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.Keypad_dial).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.contact).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.merge_call).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.recording).visibility = View.VISIBLE
                            findViewById<Button>(R.id.hangup).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.add_call).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_answer).visibility = View.GONE
                            findViewById<Chronometer>(R.id.chronometer1).visibility = View.GONE
                            findViewById<ImageView>(R.id.mute_speaker).isClickable = true
                            findViewById<ImageView>(R.id.merge_call).isClickable = true
                            findViewById<ImageView>(R.id.recording).isClickable = true
                            findViewById<ImageView>(R.id.contact).isClickable = true
                            findViewById<ImageView>(R.id.mute_speaker).alpha = 1.0f
                            findViewById<ImageView>(R.id.merge_call).alpha = 1.0f
                            findViewById<ImageView>(R.id.recording).alpha = 1.0f
                            findViewById<ImageView>(R.id.contact).alpha = 1.0f
                            textInfo.text = "Active\n$Number"
                            if (CallService.mCalls.size > 0) {

                                Number = CallService.mCalls[0]
                                Log.e("UpdateUI  ", CallService.mCalls[0])
                            }

                        } else {

                            // Reached with exactly two Calls, or with more than two when the first
                            // is still connected. The disconnected one of index 0 or 1 is removed
                            // from both lists, and when index 1 goes while index 0 is holding, the
                            // held call is resumed with unhold.
                            if (CallService.mCallIntence[0].state == Call.STATE_DISCONNECTED) {
                                Log.e("UpdateUI", "0 Index")
                                CallService.mCallIntence.removeAt(0)
                                CallService.mCalls.removeAt(0)
                            } else if (CallService.mCallIntence[1].state == Call.STATE_DISCONNECTED) {
                                Log.e("UpdateUI", "1 Index")
                                CallService.mCallIntence.removeAt(1)
                                CallService.mCalls.removeAt(1)
                                if (CallService.mCallIntence[0].state == Call.STATE_HOLDING) {
                                    CallService.mCallIntence[0].unhold()
                                }


                            }
                            // Number is moved to the first remaining number so the next label and
                            // notification show the call that is left.
                            if (CallService.mCalls.size > 0) {

                                Number = CallService.mCalls[0]
                                Log.e("UpdateUI  ", CallService.mCalls[0])
                            }

                        }

                    } else if (CallService.mCallIntence.size == 1) {
                        Log.e("UpdateUI", "LIST " + CallService.mCalls.size)
                        if (CallService.mCallIntence[0].state == Call.STATE_HOLDING) {
                            Log.e("UpdateUI", "CAll IS HOLDING")

                            if (CallService.mCalls.size > 0) {

                                Number = CallService.mCalls[0]
                                Log.e("UpdateUI  ", CallService.mCalls[0])
                            }
                        } else if (CallService.mCallIntence[0].state == Call.STATE_ACTIVE) {
                            Log.e("UpdateUI", "CAll IS ACTIVE")
                            textInfo.text = "Active\n$Number"
                            if (CallService.mCalls.size > 0) {

                                Number = CallService.mCalls[0]
                                Log.e("UpdateUI  ", CallService.mCalls[0])
                            }
                            findViewById<ImageView>(R.id.merge_call).visibility = View.GONE
                            findViewById<ImageView>(R.id.add_call).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.add_call).alpha = 1.0f
                            findViewById<ImageView>(R.id.add_call).isClickable = true
                        } else if (CallService.mCallIntence[0].state == Call.STATE_DIALING) {
                            Log.e("UpdateUI", "CAll IS DIALING")
                            textInfo.text = "Active\n$Number"
                            if (CallService.mCalls.size > 0) {

                                Number = CallService.mCalls[0]
                                Log.e("UpdateUI  ", CallService.mCalls[0])
                            }
                        } else if (CallService.mCallIntence[0].state == Call.STATE_DISCONNECTED) {
                            Log.e("NUMBER", "when size 0 finish")
                            disposables.clear()
                            NotificationManagerCompat.from(applicationContext).cancel(
                                    "ID",
                                    REQUEST_CODE
                            )
                            // finish() only schedules the close, so the two shared lists below are
                            // still emptied here.
                            finish()

                            CallService.mCalls.clear()
                            CallService.mCallIntence.clear()


                        }

                    } else {

                        Log.e("NUMBER", "when size 0 finish")
                        disposables.clear()
                        NotificationManagerCompat.from(applicationContext).cancel("ID", REQUEST_CODE)
                        finish()

                        CallService.mCalls.clear()
                        CallService.mCallIntence.clear()
                    }

                }
            }
        }
    }

    private var isAleradyIN1 = false
    private var isAleradyIN2 = false
    private fun updateChrono(state: Int) {
        // Each chronometer starts at most once, kept by its own flag. The guard stays open until
        // both flags are set, so with one call only the first timer starts; a later second call
        // can still start the other.
        if (!isAleradyIN1 || !isAleradyIN2) {
            // The number count picks the timer. The first call going active with one listed number
            // starts chronometer; a second call going active once two numbers are listed starts
            // chronometer1.
            if (CallService.mCalls.size > 1)
            {
                when (state) {
                    Call.STATE_ACTIVE -> if (!isAleradyIN2) {
                        isAleradyIN2 = true
                        chronometerPersist1!!.startChronometer()
                    }
                }
            } else {
                when (state) {
                    Call.STATE_ACTIVE -> if (!isAleradyIN1) {
                        isAleradyIN1 = true
                        chronometerPersist!!.startChronometer()
                    }
                }
            }
        }

    }

    /**
     * Builds a readable device name. When the model already begins with the manufacturer, case
     * ignored, only the model is used: manufacturer "abc" with model "abc X1" gives "Abc X1",
     * while model "Z5" gives "Abc Z5".
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Null or empty input gives "". A leading upper-case letter leaves the text unchanged;
     * otherwise only the first character is upper-cased, so "x1" becomes "X1".
     */
    private fun capitalize(str: String?): String {
        if (str == null || str.length == 0) {
            return ""
        }
        val first = str[0]
        return if (Character.isUpperCase(first)) {
            str
        } else {
            first.toUpperCase() + str.substring(1)
        }
    }

    /**
     * Handles the answer to permission requests. Full grant of contacts looks the name up; a
     * denial that may still be explained asks again at once; a denial with no rationale and no
     * grant counts as never ask again and leads to a settings dialog.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Android delivers empty arrays when the request interaction was interrupted, so there is
        // nothing to act on.
        if (permissions.isEmpty()) {
            return
        }
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            if (requestCode == REQUEST_READ_CONTACTS) {
                // The name set here is replaced on the next updateUi, which looks it up again
                // itself, so the label changes only on the next state.
                name = getContactName(Number, applicationContext)
            }
        } else {
            var somePermissionsForeverDenied = false
            for (permission in permissions) {
                // A rationale being due means the user denied without choosing never ask again, so
                // the contacts request is repeated right away.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("TAG", "onRequestPermissionsResult:===> permition denied ${permission}")
                    if (requestCode == REQUEST_READ_CONTACTS) {
                        ActivityCompat.requestPermissions(
                                this,
                                arrayOf(Manifest.permission.READ_CONTACTS),
                                REQUEST_READ_CONTACTS
                        )
                    }
                } else {
                    // No rationale plus a grant only logs. No rationale without a grant is treated
                    // as never ask again.
                    if (ActivityCompat.checkSelfPermission(
                                    this,
                                    permission
                            ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        //allowed
                        Log.e("allowed", permission)
                        Log.e(
                                "TAG",
                                "onRequestPermissionsResult:permition allowed ${permission}"
                        )
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission)
                        Log.e(
                                "TAG",
                                "onRequestPermissionsResult:set to never ask again ${permission}"
                        )
                        somePermissionsForeverDenied = true
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                Log.e(
                        "TAG",
                        "onRequestPermissionsResult: somePermissionsForeverDenied ${somePermissionsForeverDenied}"
                )

                // The message names "reading contacts " only for the contacts request while that
                // permission is still missing; for any other request code it stays empty.
                var message: String = ""
                if (requestCode == REQUEST_READ_CONTACTS) {
                    if (ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.READ_CONTACTS
                            ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        message += "reading contacts "
                    }
                }
                AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("Please allow permission for $message.")
                        .setPositiveButton(
                                "YES"
                        ) { _, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Opens this app's details page in system settings, launched in a
                                // new task.
                                val intent = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", packageName, null)
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }
                        }
                        .setNeutralButton("CANCEL", null)
                        .create()
                        .show()
            }
        }
    }

    private fun sendNotification(msg: String, title: String) {
        try {
            val notificationIntent = Intent(Intent.ACTION_MAIN, null)
            notificationIntent.flags = (Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            notificationIntent.setClass(this, CallActivity::class.java)
        } catch (e: Exception) {
        }

        try {
            // Wraps this activity's own launch intent with request code 1 and no flags; tapping
            // the notification, or its full-screen use, brings the call screen back.
            val pendingIntent = PendingIntent.getActivity(this, 1, this.intent, 0)
            // The builder is set up as ongoing and auto-cancel with the given title and message,
            // and its channel id is built from the app name so it matches the channel created
            // below.
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.app_icon)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setPriority(3)
                    .setChannelId(resources.getString(R.string.app_name) + " ChannelId")
                    .setOngoing(true)

            // From Android O every notification needs a channel. Creating one again with the same
            // id does not add a second channel, so calling this on every post is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e(TAG, "showNotification: ")
                val channel = NotificationChannel(
                        resources.getString(R.string.app_name) + " ChannelId",
                        resources.getString(R.string.app_name) + " Channel",
                        NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager.createNotificationChannel(channel)
            }
            // Posting with the same tag "ID" and REQUEST_CODE replaces the previous notification
            // instead of stacking a new one.
            notificationManager.notify("ID", REQUEST_CODE, builder.build())
        } catch (e: Exception) {
            // On any exception while building or posting, the screen closes and every notification
            // of the app is cancelled.
            finish()
            NotificationManagerCompat.from(applicationContext).cancelAll()
        }
    }

    /**
     * Looks the number up through ContactsContract.PhoneLookup with the number URI-encoded, and
     * returns the display name from the first row. It returns "" when there is no row, no cursor
     * or an exception, and the cursor is closed in finally on every path.
     */
    private fun getContactName(phoneNumber: String, context: Context): String {
        var ret         = ""
        var contactCursor: Cursor? = null
        try {

            val contactLookupUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber)
            )
            val query = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME)
            contactCursor = context.contentResolver.query(contactLookupUri, query, null, null, null)

            if (contactCursor != null) {

                ret  = if (contactCursor.moveToFirst()) {
                    contactCursor.getString(0)
                } else {
                    ""
                }
            } else {
                ret  = ""
            }

        }catch (e:Exception){
            ret  =  ""
        }finally{
            try {
                contactCursor?.close()
            }catch (e:Exception){

            }

        }
        return ret
    }

    override fun onBackPressed() {
        // Back moves the task behind other apps instead of finishing, so the call screen and its
        // subscriptions stay alive.
        moveTaskToBack(true)
    }

    override fun onResume() {
        super.onResume()
        Log.e("LifeCycle", "onResume  True")
        // On devices whose name contains "LAVA", a merged call is subscribed to after three
        // seconds rather than at once. Each resume replaces the updateUi subscription, whose first
        // update draws the latest state.
        if (DeviceName.contains("LAVA")) {
            if (isfromMergeCall) {
                Log.e("LifeCycle", "onResume  LAVA")
                Handler().postDelayed({
                    subscribeUpdateUi()
                }, 3000)
            } else {
                subscribeUpdateUi()
            }

        } else {
            Log.e("LifeCycle", "onResume  Other")
            subscribeUpdateUi()

        }
        // Reposts the notification with the latest Number each time the screen returns to the
        // front.
        sendNotification("Call in progress...", Number)
    }

    /** Subscribes updateUi in place of its previous subscription, whose first update draws the latest state. */
    private fun subscribeUpdateUi() {
        // Removing a disposable from a CompositeDisposable also disposes it, so the old updateUi
        // subscription stops before the new one starts.
        updateUiDisposable?.let { disposables.remove(it) }
        updateUiDisposable = OngoingCall.state
                .subscribe(::updateUi)
                .addTo(disposables)
    }

    override fun onPause() {
        super.onPause()
        // When no Calls remain, the screen closes as it leaves the foreground and its
        // subscriptions are dropped.
        if (CallService.mCallIntence.size == 0) {
            finish()
            disposables.clear()
        }
        Log.e("LifeCycle", "onPause  True")
    }

    override fun onStop() {
        super.onStop()
        Log.e("LifeCycle", "onStop  True")
        // While the contact list opened from this screen is coming up, the task stays in front;
        // otherwise leaving the screen sends the task to the back. The flag is not reset here.
        if (Share.isCallContactonStop) {
            Log.e("LifeCycle", "onContact True")
        } else {
            moveTaskToBack(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("LifeCycle", "onDestroy  True")
        // Stops the recorder service if the flag is set, swallowing any failure, before the
        // notification is removed.
        if (flagrecord) {
            flagrecord = false
            findViewById<ImageView>(R.id.recording).setImageResource(R.drawable.ic_record_out)
            try {
                stopService(Intent(this, RecorderService::class.java))
            } catch (e: Exception) {

            }
        }
        NotificationManagerCompat.from(applicationContext).cancel("ID", REQUEST_CODE)
        if (CallService.mCallIntence.size > 1) {
            try {
                NotificationManagerCompat.from(applicationContext).cancel("ID", REQUEST_CODE)
            } catch (e: Exception) {

            }
        }
        // Ends every remaining subscription, including updateChrono and the delayed finish from
        // onStart.
        disposables.clear()
    }

    companion object {
        /**
         * Starts the call screen for a Call with its handle as the intent data. NEW_TASK is
         * required because the context passed in need not be an activity; below API 23 nothing is
         * launched, and launch errors are swallowed.
         */
        fun start(context: Context, call: Call) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Log.e("NUMBER", "INTENT CAll Activity")
                    context.startActivity(
                            Intent(context, CallActivity::class.java)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .setData(call.details.handle)
                    )
                } catch (e: Exception) {
                }
            }
        }


    }
}
