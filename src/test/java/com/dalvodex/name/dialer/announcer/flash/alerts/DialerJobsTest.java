/*
 * Drives the dialer screens (voice dialer, custom dial pad, contact diary and contact list) under
 * Robolectric by clicking their views, then checks the dial intents, toasts, dialogs and visible
 * rows they produce. Tests build an activity, press keys through press, and read dial intents with
 * dialed or dialledNumbers. Row texts come from views and texts, which walk the decor view in
 * screen order. setUp seeds two contacts, grants the four permissions and sets a one-SIM phone;
 * tests call sims again before building an activity when they need other SIM states. AsyncTask
 * work runs inline but its results reach the main looper, so tests idle the looper before reading
 * refreshed rows.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.SIM_STATE_ABSENT;
import static android.telephony.TelephonyManager.SIM_STATE_READY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CallLog;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.activity.ContactDiaryActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.ContactListActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CustomDialPadActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.Splash_MenuActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.VoiceDialerActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * RobolectricTestRunner gives each test method a new Application, so the permissions and SIM
 * states set in setUp hold for one test only.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerJobsTest {

    /**
     * Contacts are added before any activity is built, so the first import in each screen finds
     * these two rows.
     */
    @Before
    public void setUp() {
        HostProviders.install();
        // Alice's number has a space and bob's a dash. Screens differ in what they dial: the diary
        // favourites keep the space (tel:98765 43210), while the contact list dials
        // tel:9876543210.
        HostProviders.addContact("Alice Smith", "98765 43210");
        HostProviders.addContact("bob", "555-1234");
        // AsyncTask work runs inline; its results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // All four are granted here; screensRestartAppWithoutPermissions denies them again to
        // reach the restart path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALL_LOG, READ_CONTACTS, WRITE_CONTACTS, READ_PHONE_STATE);
        // One phone with slot 0 ready, so a call dials at once, with no SIM chooser and no slot
        // extra.
        sims(1, SIM_STATE_READY, SIM_STATE_ABSENT);
    }

    @After
    public void tearDown() {
        // Share's fields are static and outlive the per-test Application, so the in-call flag and
        // the block list from contactListDialsAndBlocks would otherwise carry into the next test.
        Share.isCallContact = false;
        Share.blocknumberlist.clear();
    }

    /**
     * Sets the phone count and the state of both slots, even when phones is 1; tests call it
     * before building the activity they check.
     */
    private static void sims(int phones, int slot0, int slot1) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneCount(phones);
        shadowOf(tm).setSimState(0, slot0);
        shadowOf(tm).setSimState(1, slot1);
    }

    private static void press(Activity a, int... ids) {
        // Each id must exist in the current layout, or findViewById returns null and the click
        // throws.
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static Intent dialed(Activity a) {
        // The next started activity is popped, so each call consumes one; with nothing started,
        // getAction throws on null, so use it only where a dial is expected.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        return i;
    }

    /** Every ACTION_DIAL the activity started, sorted. */
    private static List<String> dialledNumbers(Activity a) {
        List<String> out = new ArrayList<>();
        // Drains the whole queue of started activities; a non-dial intent in it fails the assert.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DIAL, i.getAction());
            out.add(i.getDataString());
        }
        // Sorting makes the check independent of the order in which the screen dialled.
        Collections.sort(out);
        return out;
    }

    /** Voice dialer: keys insert at the cursor, delete and long press clear, call with one SIM dials. */
    @Test
    public void voiceDialerKeysAndCall() {
        VoiceDialerActivity a = Robolectric.buildActivity(VoiceDialerActivity.class).setup().get();
        EditText number = a.findViewById(R.id.et_number);
        press(a, R.id.btn_one, R.id.btn_two, R.id.btn_three);
        // The cursor now sits after the 1, so keys insert there: 123 with star and nine becomes
        // 1*923, not 123*9.
        number.setSelection(1);
        press(a, R.id.btn_star, R.id.btn_nine);
        assertEquals("1*923", number.getText().toString());
        // Delete removes the character before the cursor, which now follows the 9, so 1*923
        // becomes 1*23.
        press(a, R.id.btn_delete);
        assertEquals("1*23", number.getText().toString());
        // A long press clears the whole field.
        a.findViewById(R.id.btn_delete).performLongClick();
        assertEquals("", number.getText().toString());

        // An empty field gives a toast and starts nothing.
        press(a, R.id.btn_call);
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        press(a, R.id.btn_star, R.id.btn_one, R.id.btn_zero, R.id.btn_four, R.id.btn_five, R.id.btn_six, R.id.btn_seven,
                R.id.btn_eight, R.id.btn_hash, R.id.btn_call);
        Intent call = dialed(a);
        // The typed number is *1045678#; the # is percent-encoded as %23 in the tel URI, while the
        // * stays literal.
        assertEquals("tel:*1045678%23", call.getDataString());
        // With one phone the dial intent carries no slot extra.
        assertFalse(call.hasExtra("com.android.phone.extra.slot"));
    }

    /** Voice dialer's call button on a dual-SIM phone: no SIM, one SIM, both SIMs. */
    @Test
    public void voiceDialerFollowsSimStates() {
        // Both slots absent: call shows the insert-SIM dialog, an inner class of the activity
        // matched by its name as it stands, and dials nothing.
        sims(2, SIM_STATE_ABSENT, SIM_STATE_ABSENT);
        VoiceDialerActivity a = Robolectric.buildActivity(VoiceDialerActivity.class).setup().get();
        press(a, R.id.btn_call);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(a.getClass().getName() + "$insertSIMDialouge", shown.getClass().getName());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Only slot 1 ready: the call dials directly, with slot extra 1.
        sims(2, SIM_STATE_ABSENT, SIM_STATE_READY);
        a = Robolectric.buildActivity(VoiceDialerActivity.class).setup().get();
        press(a, R.id.btn_five, R.id.btn_call);
        assertEquals(1, dialed(a).getIntExtra("com.android.phone.extra.slot", -1));

        // Both ready: call opens the chooser, and each SIM button dials with its slot index, 0 or
        // 1.
        sims(2, SIM_STATE_READY, SIM_STATE_READY);
        a = Robolectric.buildActivity(VoiceDialerActivity.class).setup().get();
        press(a, R.id.btn_five, R.id.btn_hash, R.id.btn_call);
        shown = ShadowDialog.getLatestDialog();
        assertEquals(a.getClass().getName() + "$chooseSIMDialouge", shown.getClass().getName());
        shown.findViewById(R.id.btn_sim1).performClick();
        Intent call = dialed(a);
        assertEquals("tel:5%23", call.getDataString());
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
        // A second press, this time on SIM 2 in the same dialog, dials again with slot 1.
        shown.findViewById(R.id.btn_sim2).performClick();
        assertEquals(1, dialed(a).getIntExtra("com.android.phone.extra.slot", -1));
    }

    /** Voice dialer: the speak button asks the recognizer; a spoken name dials only its matching contact, a spoken number itself; no recognizer gives a message. */
    @Test
    public void voiceDialerDialsSpokenNumberOrMatchingContact() {
        VoiceDialerActivity a = Robolectric.buildActivity(VoiceDialerActivity.class).setup().get();
        // The speak button starts the recognizer; that same intent is then answered with a made-up
        // result list.
        press(a, R.id.btn_Speak);
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("alice smith")));
        // With the result "alice smith", the contact name matches despite the case difference, and
        // only her number is dialled; bob would also appear in the sorted list if he matched.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, spoken);
        assertEquals(Arrays.asList("tel:98765 43210"), dialledNumbers(a));
        // The same intent is reused with a spoken number. Spaces are dropped, so "555 1234" dials
        // tel:5551234, not bob's tel:555-1234, even though the digits agree.
        spoken.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("555 1234")));
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, spoken);
        assertEquals(Arrays.asList("tel:5551234"), dialledNumbers(a));
        // A cancelled result starts nothing.
        shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, spoken);
        assertNull(shadowOf(a).getNextStartedActivity());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent; no
        // recognizer is registered, so the speak button falls back to the speech_not_supported
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no recognizer installed
        press(a, R.id.btn_Speak);
        assertEquals(a.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /** The texts of the shown views with this id, in screen order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Each match is cast to TextView, so the id must belong to text views.
        for (View v : views(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /**
     * Walks the tree depth first, parent before children, so results follow layout order. A view
     * that is not shown is skipped together with everything under it, so hidden empty states and
     * hidden rows are left out.
     */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static String progressMessage() {
        // The latest dialog must be an AlertDialog or the cast throws. Tests read its message
        // after it has been dismissed, to learn which job ran.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Custom dial pad: first open imports the contacts, typing filters by number, refresh imports again, a row dials. */
    @Test
    public void customDialPadImportsFiltersAndDials() {
        CustomDialPadActivity a = Robolectric.buildActivity(CustomDialPadActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // By the end of setup the import has finished: its dialog is no longer showing, and both
        // contacts are listed and saved under key_contact.
        assertEquals("Importing Contact...", progressMessage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Alice Smith", "bob"), texts(root, R.id.name));
        assertEquals(2, new TinyDB(a).getListContactListModel(Share.key_contact).size());

        // The typed 5551 matches bob's 555-1234 despite the dash; Alice's number holds no 5551.
        press(a, R.id.btn_five, R.id.btn_five, R.id.btn_five, R.id.btn_one);
        assertEquals(Arrays.asList("bob"), texts(root, R.id.name));
        // A row dials the stored number, dash included, while the call button dials the typed
        // digits as they are.
        views(root, R.id.layoutcontact).get(0).performClick();
        assertEquals("tel:555-1234", dialed(a).getDataString());
        press(a, R.id.btn_call);
        assertEquals("tel:5551", dialed(a).getDataString());
        // 55519 matches nobody, so the empty-state layout shows and no name row is visible.
        press(a, R.id.btn_nine);
        assertTrue(a.findViewById(R.id.layoutnocontacts).isShown());
        assertTrue(texts(root, R.id.name).isEmpty());

        // These two contacts, one without a display name, are added after the first import.
        HostProviders.addContact("Carol", "111");
        HostProviders.addContact(null, "444");
        press(a, R.id.ibtn_refresh);
        // The refresh result is posted to the main looper, so the looper is idled before the
        // dialog and rows are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Refreshing...", progressMessage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // All four rows show after refresh even though 55519 was typed last; the nameless contact
        // is listed as Unknown, after Carol.
        assertEquals(Arrays.asList("Alice Smith", "bob", "Carol", "Unknown"), texts(root, R.id.name));
        assertEquals(4, new TinyDB(a).getListContactListModel(Share.key_contact).size());
    }

    /** Custom dial pad's call button: no SIM gives only the insert-SIM dialog; both SIMs the chooser, which needs a number and dials the chosen SIM's slot. */
    @Test
    public void customDialPadCallFollowsSimStates() {
        // No SIM: two dialogs have been shown since setup, the latest being the insert-SIM one,
        // and nothing is dialled.
        sims(2, SIM_STATE_ABSENT, SIM_STATE_ABSENT);
        CustomDialPadActivity a = Robolectric.buildActivity(CustomDialPadActivity.class).setup().get();
        press(a, R.id.btn_one, R.id.btn_call);
        assertEquals(a.getClass().getName() + "$insertSIMDialouge", ShadowDialog.getLatestDialog().getClass().getName());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(a).getNextStartedActivity());

        sims(2, SIM_STATE_READY, SIM_STATE_READY);
        a = Robolectric.buildActivity(CustomDialPadActivity.class).setup().get();
        // Both SIMs ready and the field empty: call opens the chooser, and picking a SIM gives the
        // Please Enter Number toast instead of a dial.
        press(a, R.id.btn_call);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_sim1).performClick();
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        // The chooser reads the field when a SIM is picked, so 12 typed after it opened dials
        // tel:12 on slot 1.
        press(a, R.id.btn_one, R.id.btn_two);
        chooser.findViewById(R.id.btn_sim2).performClick();
        Intent call = dialed(a);
        assertEquals("tel:12", call.getDataString());
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        // Adding # and picking SIM 1 dials 12# (encoded as %23) with slot 0.
        press(a, R.id.btn_hash);
        chooser.findViewById(R.id.btn_sim1).performClick();
        call = dialed(a);
        assertEquals("tel:12%23", call.getDataString());
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
    }

    /** Contact diary: favourites grid, call history newest first with its icons, refresh, contacts page and its buttons, back. */
    @Test
    public void contactDiaryPages() {
        // The three calls lie at now, one minute ago and two minutes ago: missed, outgoing and
        // incoming. History must list them in that newest-first order.
        long now = System.currentTimeMillis();
        HostProviders.addCall("Alice Smith", "9876543210", CallLog.Calls.OUTGOING_TYPE, now - 60000, 45);
        // The missed call has no cached name, so history shows its number and the letter U.
        HostProviders.addCall(null, "555-1234", CallLog.Calls.MISSED_TYPE, now, 0);
        HostProviders.addCall("bob", "555-1234", CallLog.Calls.INCOMING_TYPE, now - 120000, 12);
        ContactDiaryActivity a = Robolectric.buildActivity(ContactDiaryActivity.class).setup().get();
        // The looper is idled so loads started during setup post their rows.
        shadowOf(getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        ViewGroup tabs = a.findViewById(R.id.tabLayout);

        // favourites: one coloured tile per contact
        assertEquals(Arrays.asList("Alice Smith", "bob"), texts(root, R.id.tv_name));
        // bob's tile is the second one; his letter is upper-cased to B and coloured #F7AA6B.
        TextView letter = (TextView) views(root, R.id.tv_contact_first_letter).get(1);
        assertEquals("B", letter.getText().toString());
        assertEquals(Color.parseColor("#F7AA6B"), letter.getCurrentTextColor());
        // Tapping Alice's tile dials her contact number, space included.
        views(root, R.id.ivContactImage).get(0).performClick();
        assertEquals("tel:98765 43210", dialed(a).getDataString());

        // call history
        tabs.getChildAt(1).performClick();
        // Tab 1 is call history; idle so its page loads.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("555-1234", "Alice Smith", "bob"), texts(root, R.id.tv_name));
        // Durations are shown as seconds with an s suffix, and the missed call shows 0s.
        assertEquals(Arrays.asList("0s", "45s", "12s"), texts(root, R.id.tv_duration));
        assertEquals(Arrays.asList("U", "A", "B"), texts(root, R.id.tv_contact_first_letter));
        // The icons follow the same newest-first order: missed, outgoing, incoming.
        int[] icons = {R.drawable.misscall, R.drawable.outgoing, R.drawable.incomming};
        List<View> types = views(root, R.id.iv_type);
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) types.get(i)).getDrawable()).getCreatedFromResId());
        }
        // The second history row is Alice's outgoing call; it dials the number stored in the log
        // (9876543210), not her spaced contact number.
        views(root, R.id.clicklayout).get(1).performClick();
        assertEquals("tel:9876543210", dialed(a).getDataString());
        // A call one second in the future is newer than all the others, so after refresh, which
        // shows Importing Call Logs..., it heads the list.
        HostProviders.addCall("Carol", "111", CallLog.Calls.INCOMING_TYPE, now + 1000, 3);
        press(a, R.id.ibtn_refresh);
        shadowOf(getMainLooper()).idle();
        assertEquals("Importing Call Logs...", progressMessage());
        assertEquals(Arrays.asList("Carol", "555-1234", "Alice Smith", "bob"), texts(root, R.id.tv_name));

        // contacts
        tabs.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        // The pager follows the tab strip: page 2 is the contacts page.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Arrays.asList("Alice Smith", "bob"), texts(root, R.id.name));
        // The second contact row is bob.
        views(root, R.id.layoutcontact).get(1).performClick();
        assertEquals("tel:555-1234", dialed(a).getDataString());
        // create_contact opens the insert-or-edit contact screen.
        press(a, R.id.create_contact);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(a).getNextStartedActivity().getAction());
        // The dial-pad button opens CustomDialPadActivity.
        views(root, R.id.fab_dialpad).get(0).performClick();
        assertEquals(CustomDialPadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        HostProviders.addContact("Carol", "111");
        HostProviders.addContact(null, "444"); // a phone row without a display name
        press(a, R.id.ibtn_refresh);
        shadowOf(getMainLooper()).idle();
        // Refresh on the contacts page lists the new rows, with the nameless one shown as Unknown.
        assertEquals(Arrays.asList("Alice Smith", "bob", "Carol", "Unknown"), texts(root, R.id.name));

        // Back starts the splash menu and finishes the diary.
        press(a, R.id.ibtn_back);
        assertEquals(Splash_MenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Contact list: name order with the index bar; refresh shows its rows when done; from the in-call screen a row dials; in block mode a row is blocked once. */
    @Test
    public void contactListDialsAndBlocks() {
        Share.isCallContact = true; // as the in-call screen's contact button sets it
        HostProviders.addContact("Carl", "222");
        HostProviders.addContact("Bert", "333");
        ContactListActivity a = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // Names are sorted ignoring case; in plain code-point order Carl would come before bob.
        assertEquals(Arrays.asList("Alice Smith", "Bert", "bob", "Carl"), texts(root, R.id.name));
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.fast_scroller_recycler)).getAdapter();
        SectionIndexer index = (SectionIndexer) adapter;
        // There is one section per first letter, and section 2 (C) starts at row 3, which is Carl.
        assertArrayEquals(new Object[]{"A", "B", "C"}, index.getSections());
        assertEquals(3, index.getPositionForSection(2));
        // Alice's row dials her number with the space removed.
        views(root, R.id.layoutcontact).get(0).performClick();
        assertEquals("tel:9876543210", dialed(a).getDataString());

        HostProviders.addContact(null, "444"); // a phone row without a display name
        // iv_moreapp starts the import again.
        press(a, R.id.iv_moreapp);
        // the import's work is done; until its result reaches the main thread, the list shows what the adapter holds
        assertEquals(views(root, R.id.layoutcontact).size(), adapter.getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Alice Smith", "Bert", "bob", "Carl", "Unknown"), texts(root, R.id.name));
        // The nameless contact becomes Unknown, which adds section U.
        assertArrayEquals(new Object[]{"A", "B", "C", "U"}, index.getSections());

        // The block extra set to 1 opens the list in block mode.
        Intent block = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("block", 1);
        // Each round builds a new activity and blocks the same row. The first round adds it; the
        // second gives Already Blocked and leaves one entry.
        for (int round = 0; round < 2; round++) {
            a = Robolectric.buildActivity(ContactListActivity.class, block).setup().get();
            // Row 2 in name order is bob (555-1234); the tap asks for confirmation, which the
            // positive button gives.
            views(a.getWindow().getDecorView(), R.id.layoutcontact).get(2).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(a.isFinishing());
        }
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Share.blocknumberlist.size());
        // The number is saved with its dash removed and +91 put in front: 555-1234 becomes
        // +915551234.
        assertEquals("+915551234", new TinyDB(a).getListBlockModel(Share.key_blocklist).get(0).getNumber());
    }

    /** Contacts page: a first import's rows reach the shown list only when it is done, and it ends even after the user left the page. */
    @Test
    public void contactsPageImportWhileShownAndAfterLeaving() {
        // Background tasks are queued instead of run, so the test chooses when each import's work
        // happens.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ContactDiaryActivity a = Robolectric.buildActivity(ContactDiaryActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // Opening the contacts tab queues its import.
        showTab(a, 2);
        RecyclerView list = a.findViewById(R.id.fast_scroller_recycler);
        // Runs the queued import. Its result has not yet reached the main thread, so the shown
        // rows must still match the adapter's count.
        background.remove(0).run();
        assertEquals(views(root, R.id.layoutcontact).size(), list.getAdapter().getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Alice Smith", "bob"), texts(root, R.id.name));

        new TinyDB(a).putListString(Share.key_contact_names, new ArrayList<>()); // no saved contacts, as on a first start
        // With no saved names, returning to the contacts page queues a new import.
        showTab(a, 0);
        showTab(a, 2);
        // The page is left again before that import runs.
        showTab(a, 0); // left before its import ran
        // The import runs after the page was left; idling delivers its result and its progress
        // dialog ends dismissed.
        background.remove(0).run();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Coming back shows the rows that import delivered, and the empty queue shows that no
        // further import was started.
        showTab(a, 2);
        assertEquals(Arrays.asList("Alice Smith", "bob"), texts(root, R.id.name));
        assertTrue(background.isEmpty());
    }

    /**
     * Clicks the tab-strip child at that index, then idles so the page change and its posted work
     * take effect.
     */
    private static void showTab(Activity a, int tab) {
        ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(tab).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Without the permissions, each of these screens restarts the app at its launcher activity. */
    @Test
    public void screensRestartAppWithoutPermissions() {
        // With all four denied, each screen starts Splash_MenuActivity with
        // FLAG_ACTIVITY_CLEAR_TOP as soon as it is created.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_CALL_LOG, READ_CONTACTS, WRITE_CONTACTS, READ_PHONE_STATE);
        for (Class<? extends Activity> screen : Arrays.asList(ContactDiaryActivity.class, CustomDialPadActivity.class, ContactListActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            Intent restart = shadowOf(a).getNextStartedActivity();
            assertEquals(Splash_MenuActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
