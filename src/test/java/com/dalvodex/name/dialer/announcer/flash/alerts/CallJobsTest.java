/*
 * Drives the app's call handling end to end: the test binds the app's in-call service the way
 * Telecom does, feeds it calls as ParcelableCall add and update events, and checks what the call
 * screen shows and what the app asks back. Requests back to the host go through a proxy adapter
 * that logs each one as a string in host, so tests compare plain lists. A reported call travels
 * from report through IInCallService into the static state of CallService and OngoingCall, which
 * starts CallActivity; open builds that screen and tracks it so tearDown can close it. The
 * recording tests run RecorderService directly and read its results through RecordingActivity.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.dalvodex.name.dialer.announcer.flash.alerts.KotlinModule.CallActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.KotlinModule.CallService;
import com.dalvodex.name.dialer.announcer.flash.alerts.KotlinModule.OngoingCall;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.ContactListActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.RecordingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.DatabaseSingleton;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.RecorderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the app asked of the telephony host (IInCallAdapter calls), e.g. "answerCall c1 0". */
    private final List<String> host = new ArrayList<>();
    /**
     * Set only by bindAsDefaultDialer; report dereferences it, so every call test must bind first.
     */
    private IInCallService telecom;
    private final List<ActivityController<CallActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // These lists and the Share flags are static and outlive a test, so values left by an
        // earlier test would change what the next one sees.
        CallService.Companion.getMCalls().clear();
        CallService.Companion.getMCallIntence().clear();
        Share.onClick = "";
        Share.isCallContact = false;
        Share.isCallContactonStop = false;
        // Drops the cached database reference so it is not carried over from an earlier test.
        DatabaseSingleton.database = null;
        HostProviders.install();
    }

    /** Telecom binds the default dialer's in-call service and hands it an adapter that logs requests in host. */
    private void bindAsDefaultDialer() throws Exception {
        TelecomManager tm = app.getSystemService(TelecomManager.class);
        // The package must be the default dialer before the in-call intent is scoped to it.
        shadowOf(tm).setDefaultDialerPackage(app.getPackageName());
        Intent bind = new Intent(InCallService.SERVICE_INTERFACE).setPackage(tm.getDefaultDialerPackage());
        // GET_META_DATA is needed for serviceInfo.metaData to be filled in; without it the UI-flag
        // check below would dereference null.
        ResolveInfo info = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
        // These three checks mirror what Telecom requires of a dialer's in-call service: the right
        // class, bound only with BIND_INCALL_SERVICE, and flagged as providing the in-call UI.
        assertEquals(CallService.class.getName(), info.serviceInfo.name);
        assertEquals(Manifest.permission.BIND_INCALL_SERVICE, info.serviceInfo.permission);
        assertTrue(info.serviceInfo.metaData.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_UI));
        // Only create() runs; Telecom binds rather than starts the service, so onStartCommand is
        // never called.
        CallService service = Robolectric.buildService(CallService.class, bind).create().get();
        // onBind returns a local binder, and asInterface hands back that same service object, so
        // later calls run in-process without parceling.
        telecom = IInCallService.Stub.asInterface(service.onBind(bind));
        // Every adapter method lands in this handler and returns null, so nothing reaches a real
        // telephony host; the tests only read the log.
        telecom.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (p, m, a) -> {
                    StringBuilder s = new StringBuilder(m.getName());
                    // At most the first two arguments are kept: answerCall("c1", 0) is logged as
                    // "answerCall c1 0" and disconnectCall("c1") as "disconnectCall c1". a is null
                    // for methods without arguments.
                    for (int i = 0; a != null && i < a.length && i < 2; i++) s.append(' ').append(a[i]);
                    host.add(s.toString());
                    return null;
                }));
    }

    /** Telecom reports a call, new (addCall) or changed (updateCall). */
    private void report(boolean added, String id, String number, int state) throws Exception {
        report(added, id, number, state, 0);
    }

    /** As above, with the call's capabilities and the calls the network can conference it with. */
    private void report(boolean added, String id, String number, int state, int capabilities,
                        String... conferenceable) throws Exception {
        // A null number gives a call with no handle. The conferenceable ids come from the varargs,
        // so an empty list means the network offers no call to conference with.
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null)).setCapabilities(capabilities)
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of(conferenceable)).createParcelableCall();
        if (added) telecom.addCall(call); else telecom.updateCall(call);
        // The service hands binder calls over to the main looper, so the app sees the report only
        // after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new call reaches the app; returns the in-call screen it opens. */
    private CallActivity arrive(String id, String number, int state) throws Exception {
        report(true, id, number, state);
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be read once.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        return open(started);
    }

    private CallActivity open(Intent intent) {
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent);
        // Every screen is tracked before setup so tearDown can close it even if a later assertion
        // fails.
        screens.add(controller);
        controller.setup();
        // The host shows the window (Robolectric leaves it GONE), so the chronometers can tick.
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return controller.get();
    }

    /** Screens left open would keep their subscriptions to the shared OngoingCall.state. */
    @After
    public void tearDown() {
        // Each screen goes through pause, stop and destroy so it drops its subscriptions before
        // the next test clears the shared state.
        for (ActivityController<CallActivity> c : screens) c.pause().stop().destroy();
    }

    private static boolean shown(CallActivity a, int id) {
        // Checks only the view's own visibility, not that of its parents.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String info(CallActivity a) {
        return ((TextView) a.findViewById(R.id.callInfo)).getText().toString();
    }

    @Test
    public void callReachesTheAppAsDefaultDialer() throws Exception {
        // Without READ_CONTACTS the screen cannot look the number up, and it would show the digits
        // instead of "Alice".
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        HostProviders.addContact("Alice", "5551234");
        bindAsDefaultDialer();
        report(true, "c1", "5551234", Call.STATE_RINGING);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The screen is started with the caller's number as a tel: URI.
        assertEquals(Uri.parse("tel:5551234"), started.getData());

        Call call = OngoingCall.INSTANCE.getCall();
        assertEquals("c1", call.getDetails().getTelecomCallId());
        // The service is expected to keep both the Call object and its number in its static lists.
        assertEquals(List.of(call), CallService.Companion.getMCallIntence());
        assertEquals(List.of("5551234"), CallService.Companion.getMCalls());
        CallActivity screen = open(started);
        // The info line is the state word, a newline, a space, then the contact name or the
        // number.
        assertEquals("Ringing\n Alice", info(screen));
        report(false, "c1", "5551234", Call.STATE_ACTIVE);
        assertEquals(Call.STATE_ACTIVE, (int) OngoingCall.INSTANCE.getState().getValue());
        assertEquals("Active\n Alice", info(screen));
    }

    @Test
    public void ringingCallIsAnsweredTimedAndHungUp() throws Exception {
        bindAsDefaultDialer();
        CallActivity screen = arrive("c1", "5551234", Call.STATE_RINGING);
        assertEquals("Ringing\n 5551234", info(screen));
        assertTrue(shown(screen, R.id.ll_answer) && shown(screen, R.id.hangup));
        // The ongoing-call notification is posted under tag "ID" and id 8, with the number as its
        // title.
        Notification n = notifications().getNotification("ID", 8);
        assertEquals("5551234", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call in progress...", n.extras.getString(Notification.EXTRA_TEXT));

        screen.findViewById(R.id.answer).performClick();
        // Answering goes to the host as a request; the screen changes only after the host reports
        // the call as active.
        assertEquals(List.of("answerCall c1 0"), host);
        report(false, "c1", "5551234", Call.STATE_ACTIVE);
        assertFalse(shown(screen, R.id.ll_answer));
        assertTrue(shown(screen, R.id.chronometer));
        // Advancing the clock 5.5 s makes the chronometer show whole elapsed seconds, so 5500 ms
        // reads "00:05".
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        assertEquals("00:05", ((Chronometer) screen.findViewById(R.id.chronometer)).getText().toString());

        screen.findViewById(R.id.hangup).performClick();
        // host is never cleared here, so the earlier answer request is still first in the list.
        assertEquals(List.of("answerCall c1 0", "disconnectCall c1"), host);
        assertTrue(screen.isFinishing());
        assertNull(notifications().getNotification("ID", 8));
        // After hang-up the notification is gone and the service's call list is empty.
        assertTrue(CallService.Companion.getMCallIntence().isEmpty());
    }

    @Test
    public void inCallControls() throws Exception {
        bindAsDefaultDialer();
        CallActivity screen = arrive("c1", "5551234", Call.STATE_ACTIVE);
        AudioManager audio = app.getSystemService(AudioManager.class);
        ImageView mute = screen.findViewById(R.id.mute_speaker), speaker = screen.findViewById(R.id.loud_speaker);
        // One click on each control turns mute and speaker on and swaps each icon to its filled
        // drawable; a second click undoes both.
        mute.performClick();
        speaker.performClick();
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_fill_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_fill_speacker, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        mute.performClick();
        speaker.performClick();
        assertFalse(audio.isMicrophoneMute() || audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_mute_out, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_speacker_out, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.Keypad_dial).performClick();
        assertTrue(shown(screen, R.id.dialpad_demo));
        View five = screen.findViewById(R.id.five);
        // obtain takes down time, event time, action, x, y and meta state; the key reacts to the
        // raw touch, not to a click.
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Pressing the key plays the tone and continues post-dial; letting go stops the tone, and
        // the digit reaches the host as the character 5.
        assertEquals(List.of("playDtmfTone c1 5", "postDialContinue c1 true", "stopDtmfTone c1"), host);
        assertEquals("5", ((EditText) screen.findViewById(R.id.et_number)).getText().toString());
        // Deleting the last digit returns the screen to its first row of call controls.
        screen.findViewById(R.id.btn_delete).performClick();
        assertTrue(shown(screen, R.id.fitchr_row_1));

        // The view with id recording starts an sms: view for the call's number.
        screen.findViewById(R.id.recording).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:5551234"), sms.getData());
        screen.findViewById(R.id.contact).performClick();
        Intent contacts = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
        // Opening contacts from a call sets Share.isCallContact and sends no "block" extra.
        assertTrue(Share.isCallContact && !contacts.hasExtra("block"));
    }

    /** c1 active, then c2 rings and is answered: the host holds c1 and lists it as c2's to conference with. */
    private CallActivity twoCalls(String firstNumber) throws Exception {
        // c1 is active, then c2 rings and the answer button targets c2, the newest call.
        bindAsDefaultDialer();
        CallActivity screen = arrive("c1", firstNumber, Call.STATE_ACTIVE);
        report(true, "c2", "222", Call.STATE_RINGING);
        screen.findViewById(R.id.answer).performClick();
        assertEquals(List.of("answerCall c2 0"), host);
        // The host holds c1 and reports c2 active with c1 as conferenceable, as a network does
        // after answering a second call.
        report(false, "c1", firstNumber, Call.STATE_HOLDING);
        report(false, "c2", "222", Call.STATE_ACTIVE, 0, "c1");
        // Cleared so each test sees only the requests it causes itself.
        host.clear();
        return screen;
    }

    @Test
    public void twoCallsAreMergedAndEndedTogether() throws Exception {
        CallActivity screen = twoCalls("111");
        assertTrue(shown(screen, R.id.merge_call) && shown(screen, R.id.chronometer1));
        screen.findViewById(R.id.merge_call).performClick();
        // Merging asks the host to conference c2 with c1, the id it listed as conferenceable.
        assertEquals(List.of("conference c2 c1"), host);
        // Reporting the held call active again marks the merge as done, so the screen swaps its
        // hang-up button for the merged one.
        report(false, "c1", "111", Call.STATE_ACTIVE);
        assertTrue(shown(screen, R.id.hangup_merge));
        assertFalse(shown(screen, R.id.hangup));

        screen.findViewById(R.id.hangup_merge).performClick();
        // The merged hang-up disconnects the calls in the order c1, c2, after the earlier
        // conference request.
        assertEquals(List.of("conference c2 c1", "disconnectCall c1", "disconnectCall c2"), host);
        assertTrue(screen.isFinishing());
        assertNull(notifications().getNotification("ID", 8));
        assertTrue(CallService.Companion.getMCalls().isEmpty() && CallService.Companion.getMCallIntence().isEmpty());
    }

    /** A network that lists no calls to conference with offers a merge instead. */
    @Test
    public void mergeWhereTheNetworkListsNoConferenceableCalls() throws Exception {
        CallActivity screen = twoCalls("111");
        // With capability MERGE_CONFERENCE and no conferenceable ids, the merge button falls back
        // to mergeConference on the active call.
        report(false, "c2", "222", Call.STATE_ACTIVE, Call.Details.CAPABILITY_MERGE_CONFERENCE);
        screen.findViewById(R.id.merge_call).performClick();
        assertEquals(List.of("mergeConference c2"), host);
    }

    @Test
    public void farEndHangupClosesTheScreen() throws Exception {
        bindAsDefaultDialer();
        CallActivity screen = arrive("c1", "5551234", Call.STATE_ACTIVE);
        report(false, "c1", "5551234", Call.STATE_DISCONNECTED);
        // Waits past delayed work before checking that the screen has closed.
        waitAboutASecond();
        assertTrue(screen.isFinishing());
        assertNull(notifications().getNotification("ID", 8));
        assertTrue(CallService.Companion.getMCallIntence().isEmpty());
    }

    /** Hang-up with two calls ends only the newer one; the held call, one without a number, is shown. */
    @Test
    public void hangupOfSecondCallLeavesTheHeldConferenceCall() throws Exception {
        CallActivity screen = twoCalls(null);
        // A call without a number is listed as "Conference call" in the service's number list.
        assertEquals(List.of("Conference call", "222"), CallService.Companion.getMCalls());
        screen.findViewById(R.id.hangup).performClick();
        // With two calls up, hang-up sends a disconnect only for c2, the newer call.
        assertEquals(List.of("disconnectCall c2"), host);
        report(false, "c2", "222", Call.STATE_DISCONNECTED);
        waitAboutASecond();
        // The screen stays open while c1 remains, and then shows the held call's label.
        assertFalse(screen.isFinishing());
        assertEquals("c1", CallService.Companion.getMCallIntence().get(0).getDetails().getTelecomCallId());
        assertEquals(List.of("Conference call"), CallService.Companion.getMCalls());
        assertTrue(info(screen).endsWith("\n Conference call"));
    }

    /** A third call rings while two are up and the held first one ends: the screen follows the rest and closes after them. */
    @Test
    public void firstOfThreeCallsEnds() throws Exception {
        CallActivity screen = twoCalls("111");
        // c3 rings, then c1 and c3 end while c2 is still active.
        report(true, "c3", "333", Call.STATE_RINGING);
        report(false, "c1", "111", Call.STATE_DISCONNECTED);
        report(false, "c3", "333", Call.STATE_DISCONNECTED);
        // Only c2's number is left, so the screen must stay open for it.
        assertEquals(List.of("222"), CallService.Companion.getMCalls());
        assertFalse(screen.isFinishing());
        report(false, "c2", "222", Call.STATE_DISCONNECTED);
        // The screen closes once the last call ends, and both static lists are empty.
        assertTrue(screen.isFinishing());
        assertTrue(CallService.Companion.getMCalls().isEmpty() && CallService.Companion.getMCallIntence().isEmpty());
    }

    /** Coming back to the screen during a call leaves one handler for the call's changes. */
    @Test
    public void screenResumedDuringACallHandlesEachChangeOnce() throws Exception {
        bindAsDefaultDialer();
        arrive("c1", "5551234", Call.STATE_DIALING);
        // Each resume is a chance to subscribe again; two pause and resume rounds would leave
        // extra handlers if old ones stayed.
        screens.get(0).pause().resume().pause().resume();
        ShadowLog.clear();
        report(false, "c1", "5551234", Call.STATE_ACTIVE);
        // One "UpdateUI" log entry for one state change means exactly one handler ran.
        assertEquals(1, ShadowLog.getLogsForTag("UpdateUI").size());
    }

    /** The screen opened from its notification in a process with no call yet: a dialpad key is pressed and let go. */
    @Test
    public void dialpadKeyWithNoCall() {
        // No call is set, as in a process where the screen is opened before any call arrives.
        OngoingCall.INSTANCE.setCall(null);
        CallActivity screen = open(new Intent(app, CallActivity.class).setData(Uri.parse("tel:5551234")));
        View five = screen.findViewById(R.id.five);
        // dispatchTouchEvent returning true shows the key consumed both events without failing on
        // the missing call.
        assertTrue(five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertTrue(five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
    }

    /** Starts the recorder once per number (the first is the call's), then stops it; returns the file it wrote. */
    private File record(String... numbers) throws Exception {
        // Each startCommand carries a "number" extra; flags are 0 and the start id is 1.
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class).create();
        for (String number : numbers) service.withIntent(new Intent().putExtra("number", number)).startCommand(0, 1);
        // Reads the private field "recorder" by reflection, so the name must match the service's
        // field.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get(), "recorder"));
        // The recorder is expected to use the microphone and to be recording after the starts.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File file = new File(recorder.getOutputPath());
        // The shadow recorder writes nothing, so the file is created here for the listing to find;
        // createNewFile returns false if it already exists.
        assertTrue(file.createNewFile());
        // Destroying the service stops the recording and saves its row.
        service.destroy();
        Thread.sleep(1000); // rows are keyed by the second they were saved in
        return file;
    }

    private static ViewGroup rows(RecordingActivity screen) {
        // The rows are the children of the first child of rv_recording, not of rv_recording
        // itself.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.rv_recording)).getChildAt(0);
    }

    private static String name(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void recordingsAreSavedListedPlayedAndDeleted() throws Exception {
        File first = record("111");
        record("222");
        // Only the first file gets media info: 3000 ms long, prepared without delay, so the player
        // can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer the screen creates, so the test can check the
        // one used for playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        assertEquals(2, rows(screen).getChildCount());
        // The earlier recording, for 111, comes first.
        assertEquals("111", name(rows(screen), 0));

        rows(screen).getChildAt(0).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Deleting a row removes its file and the row, leaving only the 222 recording.
        rows(screen).getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertFalse(first.exists());
        assertEquals(1, rows(screen).getChildCount());
        assertEquals("222", name(rows(screen), 0));
    }

    /** A second start keeps the first call's recording; a recording that cannot be opened says so. */
    @Test
    public void recordingEdgeCases() throws Exception {
        // The second start, for 999, does not replace the first call's recording.
        File file = record("111", "999");
        assertTrue(file.delete());
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // The row is still listed after its file is deleted, so clicking it must fail to open the
        // file.
        assertEquals(1, rows(screen).getChildCount());
        assertEquals("111", name(rows(screen), 0));
        rows(screen).getChildAt(0).performClick();
        // Playback that cannot open the file shows the msg_cannot_play toast.
        assertEquals(app.getString(R.string.msg_cannot_play), ShadowToast.getTextOfLatestToast());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private static void waitAboutASecond() throws InterruptedException {
        // A real-time sleep followed by a looper idle lets delayed work on the main thread run
        // before the checks.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
