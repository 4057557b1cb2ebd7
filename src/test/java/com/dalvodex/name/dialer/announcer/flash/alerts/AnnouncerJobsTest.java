/*
 * Robolectric tests that drive call blocking, caller and SMS announcements, and voice settings end
 * to end. They click through activities and dialogs, deliver phone-state and SMS broadcasts to the
 * receiver the manifest declares, and check the started intents, spoken text, toasts and stored
 * TinyDB values that result. Helpers build broadcasts, SMS PDUs, dialog clicks and typed input.
 * setUp adds one contact and resets the receiver's static call state to idle before each test.
 * Started services are read from a queue in order, so each getNextStartedService call returns the
 * oldest one not yet taken.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.activity.AudioSettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallBlockActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallSettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallerNameAnnouncerActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.ContactListActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.SMSSettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.announce.AnnounceService;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnouncerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same default preferences the app code writes, so assertions on db check what the
     * screens and receivers stored.
     */
    private final TinyDB db = new TinyDB(app);

    @Before
    public void setUp() {
        HostProviders.install();
        // This contact supplies the name in the expected "Call from ... Thank you" texts; numbers
        // not added, as in callStateRules and smsAnnouncement, are announced as unknown.
        HostProviders.addContact("Ann", "+919876543210");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS); // the announcers read names with it
        try {
            // Without this reset, a test that ends while ringing would leave the static state at
            // ringing, and the next test's first ringing broadcast would be dropped as a repeat.
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, null); // the receiver keeps the last state statically
        } catch (Exception e) {
            // phoneState throws checked exceptions, which a setUp method without a throws clause
            // has to wrap.
            throw new AssertionError(e);
        }
    }

    /** Delivers a broadcast as Android does: a new instance of each receiver the manifest registers for it. */
    private void deliver(Intent i) throws Exception {
        // Resolving through the package manager exercises the manifest's intent filter rather than
        // calling a receiver class directly.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(i, 0);
        // Exactly one receiver must match, so a second registration for the same action would fail
        // every test that delivers a broadcast.
        assertEquals(1, found.size());
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(app, i);
    }

    private void phoneState(String state, String number) throws Exception {
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        // The number extra is left out rather than put as null, which gives the number-less
        // ringing copy that the receiver skips when READ_CALL_LOG is granted.
        if (number != null) i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        deliver(i);
    }

    /** An SMS-DELIVER PDU (3GPP) from an international number, the body in UCS-2. */
    private static byte[] pdu(String from, String body) {
        // Digits are packed two per byte, so an odd digit count gets an F filler. The length test
        // counts the plus sign, so an even length means an odd number of digits; for example,
        // "+1234567" has length 8 and gives d = "1234567F".
        String d = from.replace("+", "") + (from.length() % 2 == 0 ? "F" : "");
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // 14 fixed bytes plus the packed address and the body: SMSC length, first octet, address
        // length, address type, protocol id, data coding, seven timestamp bytes and user-data
        // length.
        byte[] p = new byte[5 + d.length() / 2 + 9 + text.length];
        int n = 0;
        // A zero SMSC length means no service-centre address follows; 4 is an SMS-DELIVER first
        // octet; the address length counts digits, not bytes; 0x91 marks an international number.
        p[n++] = 0; p[n++] = 4; p[n++] = (byte) from.replace("+", "").length(); p[n++] = (byte) 0x91;
        for (int k = 0; k < d.length(); k += 2) {
            // Each byte takes the second digit of a pair in its high nibble and the first in its
            // low nibble, so "1234567F" becomes 0x21, 0x43, 0x65, 0xF7.
            p[n++] = (byte) (Character.digit(d.charAt(k + 1), 16) << 4 | Character.digit(d.charAt(k), 16));
        }
        // Protocol id 0, then data coding 8, which selects UCS-2 to match the UTF-16BE body.
        p[n++] = 0; p[n++] = 8;
        // The seven timestamp bytes are left as zero.
        n += 7; // time stamp
        // The user-data length is counted in bytes for UCS-2; for example, "Hi there" is 8
        // characters and gives 16.
        p[n++] = (byte) text.length;
        System.arraycopy(text, 0, p, n, text.length);
        return p;
    }

    private void sms(byte[]... pdus) throws Exception {
        // Several PDUs in one intent are parts of one message, and smsAnnouncement expects their
        // bodies to be joined. The format extra tells the platform which PDU encoding to parse.
        deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", (Object[]) pdus).putExtra("format", "3gpp"));
    }

    /** The TTS engine of the last Speakerbox reports it is ready, as the system engine does. */
    private static ShadowTextToSpeech engineReady() {
        // Takes the most recently created engine, so it must be called right after the code under
        // test builds its Speakerbox.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting success runs Speakerbox.onInit, which speaks the texts queued before the
        // engine was ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The button's click handling and the dialog's dismissal are posted to the main looper;
        // idling it runs them before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** The system lists AnnounceService among the app's running services. */
    private void serviceRunning() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AnnounceService.class);
        // callerAnnouncement and callStateRules call this before a broadcast after which they
        // expect the service to be stopped.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private void type(EditText et, String chars) {
        // Appending one character at a time passes each character through the field's input
        // handling as typing would; callBlockList relies on this to see letters and a leading zero
        // refused.
        for (char c : chars.toCharArray()) et.append(String.valueOf(c));
    }

    private static View row(ViewGroup recycler, int i) {
        // The i-th row is the i-th child of the given view's first child, not of the view itself.
        return ((ViewGroup) recycler.getChildAt(0)).getChildAt(i);
    }

    private static int count(List<String> spoken, String text) {
        // Counting every match, not just the last spoken text, checks that each repeat was queued.
        return Collections.frequency(spoken, text);
    }

    /** Block list: refusals, +91 save, duplicate, contact mode, persistence, unblock. */
    @Test
    public void callBlockList() throws Exception {
        CallBlockActivity a = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        // An empty block list shows the nolistadata view.
        assertTrue(a.findViewById(R.id.nolistadata).isShown());
        a.findViewById(R.id.iv_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.et_number);
        // Tapping block with an empty field only shows a toast, and the dialog stays open for the
        // next tries.
        d.findViewById(R.id.tv_block).performClick();
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        type(et, "0987a6x54321");
        // Example: typing "0987a6x54321" keeps 9 digits, because the leading 0 and the letters are
        // refused, while the 0 typed below, after other digits, is kept.
        assertEquals("987654321", et.getText().toString());
        d.findViewById(R.id.tv_block).performClick();
        // Nine digits get the ten-digit toast.
        assertEquals("Please enter 10 digit", ShadowToast.getTextOfLatestToast());
        type(et, "0");
        d.findViewById(R.id.tv_block).performClick();
        assertFalse(d.isShowing());
        // The ten digits are saved and shown with a +91 prefix.
        assertEquals("+919876543210", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        assertTrue(a.findViewById(R.id.listdata).isShown());
        a.findViewById(R.id.iv_add).performClick();
        // Reusing d and et expects iv_add to show the same dialog again rather than a new one; the
        // same ten digits are then refused as already blocked.
        type(et, "9876543210");
        d.findViewById(R.id.tv_block).performClick();
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        // With both contact permissions granted, the contact icon opens ContactListActivity with
        // block set to 1 instead of asking for permissions.
        d.findViewById(R.id.iv_contact_diary).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("block", 0));

        // A fresh activity reads the list back from storage, which shows that the block was saved.
        a = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        assertEquals("+919876543210", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        a.findViewById(R.id.tv_unblock).performClick();
        // Confirming the unblock dialog removes the entry, both on screen and in the stored
        // blocklist.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.findViewById(R.id.nolistadata).isShown());
        assertTrue(db.getListBlockModel("blocklist").isEmpty());
    }

    /** A blocked caller: the call-ending attempt runs (fails here, logged) and the announcement follows. */
    @Test
    public void blockedIncomingCall() throws Exception {
        CallBlockActivity a = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        a.findViewById(R.id.iv_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type((EditText) d.findViewById(R.id.et_number), "9876543210");
        d.findViewById(R.id.tv_block).performClick();
        // Announcement is switched on directly in TinyDB, without opening the settings screen.
        db.putBoolean("caller_name_announce", true);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        // The matched log line is the only visible sign that the block path ran; the service start
        // below shows the announcement still follows.
        assertTrue(ShadowLog.getLogsForTag("CallReceiver").stream().anyMatch(l -> l.msg.equals("matched --> +919876543210")));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("Call from Ann Thank you", started.getStringExtra("speech"));
        // With no off-hook in between, this idle goes through the missed-call path.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /** Switch on, a ringing call starts the service, which speaks the name 15 times; a missed call stops it; switch off: silence. */
    @Test
    public void callerAnnouncement() throws Exception {
        CallSettingActivity s = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        // The switch starts off, as the last part of this test relies on, so one click turns
        // announcements on.
        s.findViewById(R.id.switch_caller_announce).performClick();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AnnounceService.class.getName(), started.getComponent().getClassName());
        assertEquals("Call from Ann Thank you", started.getStringExtra("speech"));
        // With no repeat chosen, the call announcement is sent with a count of 15.
        assertEquals(15, started.getIntExtra("repeat", 0));
        // The service is built from the started intent, so it speaks exactly the speech and repeat
        // the receiver sent.
        ServiceController<AnnounceService> service = Robolectric.buildService(AnnounceService.class, started).create().startCommand(0, 1);
        ShadowTextToSpeech tts = engineReady();
        // All 15 texts were queued before the engine was ready, and every one is spoken once it
        // reports success.
        assertEquals(15, count(tts.getSpokenTextList(), "Call from Ann Thank you"));

        // Marks the service as running, so the missed-call handling finds it and sends a stop.
        serviceRunning();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(AnnounceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service must stop the engine, cutting off any repeats still queued.
        assertTrue(tts.isStopped());
        assertFalse(shadowOf(app).getNextStartedService().hasExtra("speech")); // started again, silent

        // A second click turns the switch off, after which a ringing call starts nothing.
        s.findViewById(R.id.switch_caller_announce).performClick();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** SMS announcement with the sender's name, then with the content. */
    @Test
    public void smsAnnouncement() throws Exception {
        SMSSettingActivity s = Robolectric.buildActivity(SMSSettingActivity.class).setup().get();
        s.findViewById(R.id.switch_sms_announce).performClick();
        sms(pdu("+919876543210", "Hi there"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("SMS from Ann Thank you", started.getStringExtra("speech"));
        // SMS announcements default to one repeat.
        assertEquals(1, started.getIntExtra("repeat", 0));

        s.findViewById(R.id.switch_sms_content).performClick();
        // Two parts from a number not in contacts: their bodies are joined into one message, and
        // the sender is spoken as unknown number once content reading is on.
        sms(pdu("+15551234", "Hi "), pdu("+15551234", "there"));
        started = shadowOf(app).getNextStartedService();
        assertEquals("SMS from unknown number and message is Hi there Thank you", started.getStringExtra("speech"));
    }

    /** Announcer menu, switches, the text and repeat dialogs of both settings screens. */
    @Test
    public void announcerSettings() {
        CallerNameAnnouncerActivity menu = Robolectric.buildActivity(CallerNameAnnouncerActivity.class).setup().get();
        menu.findViewById(R.id.layout_call_announce).performClick();
        // Each menu row opens its own settings activity.
        assertEquals(CallSettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.layout_sms_announce).performClick();
        assertEquals(SMSSettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.layout_voice_setting).performClick();
        assertEquals(AudioSettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        CallSettingActivity c = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        // Before any choice is made, the call repeat reads as continuous.
        assertEquals("Repeat continuously", ((TextView) c.findViewById(R.id.tv_rpt_time)).getText().toString());
        c.findViewById(R.id.switch_caller_announce).performClick();
        c.findViewById(R.id.layout_before_call).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edt = d.findViewById(R.id.edt_txt);
        assertEquals("Call from", edt.getText().toString());
        edt.setText("");
        d.findViewById(R.id.btn_save_txt).performClick();
        // Saving empty text sets an error on the field and keeps the dialog open.
        assertEquals("Please enter some text", String.valueOf(edt.getError()));
        assertTrue(d.isShowing());
        edt.setText("Ring from");
        d.findViewById(R.id.btn_save_txt).performClick();
        assertFalse(d.isShowing());
        // The call text screen shows the new words at once, before any restart.
        assertEquals("Ring from", ((TextView) c.findViewById(R.id.tv_before_call)).getText().toString());
        c.findViewById(R.id.layout_repeat).performClick();
        d = ShadowDialog.getLatestDialog();
        // Row 3 gives "Repeat 3 times" here and row 2 gives "Repeat 2 times" in the SMS dialog, so
        // the row index equals the count.
        row(d.findViewById(R.id.rcy_repeat), 3).performClick();
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("Repeat 3 times", ((TextView) c.findViewById(R.id.tv_rpt_time)).getText().toString());
        // A fresh activity shows the switch, text and count restored from storage.
        c = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        assertTrue(((CompoundButton) c.findViewById(R.id.switch_caller_announce)).isChecked());
        assertEquals("Ring from", ((TextView) c.findViewById(R.id.tv_before_call)).getText().toString());
        // The chosen count is stored under last_repeat, the key callStateRules sets directly to
        // change what the receiver sends.
        assertEquals(3, db.getInt("last_repeat"));

        SMSSettingActivity s = Robolectric.buildActivity(SMSSettingActivity.class).setup().get();
        // The SMS repeat starts at 1 time.
        assertEquals("Repeat 1 times", ((TextView) s.findViewById(R.id.tv_rpt_time_sms)).getText().toString());
        s.findViewById(R.id.switch_sms_content).performClick();
        s.findViewById(R.id.layout_after_sms).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_txt)).setText("bye");
        d.findViewById(R.id.btn_save_txt).performClick();
        assertEquals("bye", ((TextView) s.findViewById(R.id.tv_after_sms)).getText().toString());
        s.findViewById(R.id.layout_repeat_sms).performClick();
        d = ShadowDialog.getLatestDialog();
        ViewGroup rcy = d.findViewById(R.id.rcy_repeat);
        // The SMS repeat dialog hides row 0.
        assertEquals(View.GONE, row(rcy, 0).getVisibility());
        row(rcy, 2).performClick();
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("Repeat 2 times", ((TextView) s.findViewById(R.id.tv_rpt_time_sms)).getText().toString());
        // The SMS content switch, after-text and repeat count are all stored in TinyDB.
        assertTrue(db.getBoolean("sms_content_announce"));
        assertEquals("bye", db.getString("text_after_sms"));
        assertEquals(2, db.getInt("last_repeat_sms"));
    }

    /** Voice settings: bars, speed switch, test with unsaved values, back-No leaves, save confirms. */
    @Test
    public void voiceSettings() {
        AudioSettingActivity a = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        SeekBar speed = a.findViewById(R.id.seek_speed_control);
        // The speed bar stays hidden until switch_control is clicked.
        assertEquals(View.GONE, speed.getVisibility());
        ((SeekBar) a.findViewById(R.id.seek_speaker_volume)).setProgress(35);
        ((SeekBar) a.findViewById(R.id.seek_pitch_sound)).setProgress(34);
        a.findViewById(R.id.switch_control).performClick();
        assertEquals(View.VISIBLE, speed.getVisibility());
        speed.setProgress(60);
        // The test button speaks with the unsaved bar values.
        a.findViewById(R.id.tv_voice_test).performClick();
        assertEquals("This is a test of the caller name announcer", engineReady().getLastSpokenText());
        // Volume bar 35 is applied to the music stream as 7; in the other tests, bar 20 gives 4.
        assertEquals(7, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        a.onBackPressed();
        // Choosing No on the back dialog finishes the activity without saving, so speaker_volume
        // still reads TinyDB's unset value of -1.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(-1, db.getInt("speaker_volume"));

        a = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        ((SeekBar) a.findViewById(R.id.seek_speaker_volume)).setProgress(35);
        a.findViewById(R.id.switch_control).performClick();
        ((SeekBar) a.findViewById(R.id.seek_speed_control)).setProgress(60);
        a.findViewById(R.id.iv_save).performClick();
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saving shows a confirmation dialog, and its OK button finishes the activity.
        assertEquals("Your settings have been saved.", shadowOf(ok).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(7, db.getInt("speaker_volume"));
        // Speed bar 60 is stored as 1.5 together with the speed switch being on.
        assertEquals(1.5f, db.getFloat("speed_control"), 0.001f);
        assertTrue(db.getBoolean("is_control_speed"));
    }

    /** Call states: the number-less copy of the ringing broadcast is skipped; an answered call's end and an
     *  outgoing call stop the service; an unknown caller with custom words and count. */
    @Test
    public void callStateRules() throws Exception {
        db.putBoolean("caller_name_announce", true);
        serviceRunning();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALL_LOG);
        // With READ_CALL_LOG granted, a ringing broadcast without a number is the skipped copy, so
        // no service starts.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(shadowOf(app).getNextStartedService());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertEquals("Call from Ann Thank you", shadowOf(app).getNextStartedService().getStringExtra("speech"));
        // Ringing, off-hook, idle is an answered call, and its end stops the service.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNotNull(shadowOf(app).getNextStoppedService());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // Off-hook straight from idle is an outgoing call, which also stops the service.
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Back to idle, so the next ringing broadcast counts as a change.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        db.putString("text_caller_before", "Hi");
        db.putString("text_caller_after", "bye");
        db.putInt("last_repeat", 3);
        // Clearing drops the starts from earlier in this test, so the next read is the unknown
        // caller's start.
        shadowOf(app).clearStartedServices();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550001111");
        Intent started = shadowOf(app).getNextStartedService();
        // The custom before and after words replace the defaults "Call from" and "Thank you"
        // around "Unknown number", and the stored count of 3 is sent as the repeat.
        assertEquals("Hi Unknown number bye", started.getStringExtra("speech"));
        assertEquals(3, started.getIntExtra("repeat", 0));
    }

    /** Saved voice settings apply to the next announcement, even in a fresh process. */
    @Test
    public void savedVoiceReachesAnnouncement() {
        AudioSettingActivity a = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        ((SeekBar) a.findViewById(R.id.seek_speaker_volume)).setProgress(20);
        a.findViewById(R.id.iv_save).performClick();
        // With the static speakerbox cleared, AnnounceService has to build its own, and that one
        // must still apply the saved settings.
        CallerNameAnnouncerActivity.speakerbox = null; // a fresh process: the announcer menu was never opened
        Robolectric.buildService(AnnounceService.class, new Intent().putExtra("speech", "x").putExtra("repeat", 1)).create().startCommand(0, 1);
        engineReady();
        // The saved bar value of 20 reaches the music stream as 4 once the engine is ready.
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Back leaves at once when nothing changed (fresh or after a save); with a change, Yes saves. */
    @Test
    public void voiceBackRules() {
        AudioSettingActivity a = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        a.onBackPressed();
        // On an untouched screen, back finishes without asking.
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        ((SeekBar) a.findViewById(R.id.seek_speaker_volume)).setProgress(20);
        a.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        // The first Yes saves, so speaker_volume becomes 4; the second positive click then
        // confirms the dialog that follows and finishes the activity.
        assertEquals(4, db.getInt("speaker_volume"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        // After a save the stored values match the bars, so back again leaves at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
