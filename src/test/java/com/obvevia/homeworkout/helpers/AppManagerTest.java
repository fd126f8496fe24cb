/*
 * Robolectric tests for the AppManager singleton. They cover saving and reloading settings through
 * shared preferences, building the workout plan for each type, screen metrics, email and SMS
 * intents, date handling, the keyboard, fragments, dialogs, toasts, local broadcasts, PNG encoding
 * and unit conversion. Every test uses the instance that getInstance returns. Several tests assign
 * its public fields directly before calling the method under test, then read the fields back.
 */
package com.obvevia.homeworkout.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvevia.homeworkout.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Fetched once per test instance; tests read and assign its fields directly rather than
     * through accessors.
     */
    private final AppManager manager = AppManager.getInstance();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so dialogs, fragments and
        // focus work against a live window.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void settingsSavedComeBackAfterLoad() throws Exception {
        // With nothing saved yet, needShowReminder, soundEnabled and ttsEnabled are true, nothing
        // is purchased and reminder is an empty object.
        assertTrue(manager.needShowReminder && manager.soundEnabled && manager.ttsEnabled);
        assertFalse(manager.isAnyItemPurchased);
        assertEquals("{}", manager.reminder.toString());

        // isMale is never assigned here; the assertion after load shows that load derives it from
        // the isMale key of loggedinInfo.
        manager.loggedinInfo = new JSONObject().put("isMale", false);
        manager.reminder = new JSONObject().put("hour", 7);
        manager.needShowReminder = false;
        manager.isFirstLunch = false;
        manager.soundEnabled = false;
        manager.ttsEnabled = false;
        manager.isAnyItemPurchased = true;
        manager.type = 2;
        // Every value set above differs from its default, so any field that failed to survive save
        // and load would fail an assertion below.
        manager.save();
        manager.load();

        assertFalse(manager.needShowReminder || manager.isFirstLunch || manager.soundEnabled || manager.ttsEnabled);
        assertTrue(manager.isAnyItemPurchased);
        assertEquals(2, manager.type);
        assertEquals(7, manager.reminder.getInt("hour"));
        assertFalse(manager.isMale);
        // Eighteen is the type 2 count in the next test, so load rebuilds the plan for the
        // reloaded type.
        assertEquals(18, manager.exercises.length());
        // Reads the preferences file named WeightLoss directly, showing that type is stored as an
        // int under the key type.
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("WeightLoss", Context.MODE_PRIVATE).getInt("type", 0));
    }

    @Test
    public void workoutPlanFollowsTypeAndOtherTypesLeaveIt() throws Exception {
        // Expected exercise count, total time and rest string, indexed by type 0 to 3.
        int[] counts = {14, 15, 18, 17};
        String[] totals = {"7", "9", "12", "13"};
        String[] rests = {"10-15", "10-15", "10", "10"};
        // An empty loggedinInfo has no isMale key, and the assertion below shows that isMale then
        // comes out true.
        manager.loggedinInfo = new JSONObject();
        for (int type = 0; type < 4; type++) {
            manager.type = type;
            manager.initExercises();
            assertEquals(counts[type], manager.exercises.length());
            assertEquals(totals[type], manager.strTotalTime);
            assertEquals(rests[type], manager.strRestTime);
        }
        // After the loop the plan is type 3's 17 exercises, so index 16 is its last entry; its
        // time and rest are held as strings.
        JSONObject last = manager.exercises.getJSONObject(16);
        assertEquals("v0456", last.getString("video"));
        assertEquals("60", last.getString("time"));
        assertEquals("10", last.getString("rest"));
        assertTrue(manager.isMale);

        manager.loggedinInfo = new JSONObject().put("isMale", false);
        // Type 4 matches none of the four plans, so the count and total stay at type 3's 17 and
        // 13, yet isMale still updates from loggedinInfo.
        manager.type = 4;
        manager.initExercises();
        assertEquals(17, manager.exercises.length());
        assertEquals("13", manager.strTotalTime);
        assertFalse(manager.isMale);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeAndDensity() {
        // The xhdpi qualifier means density 2, so the 360 by 640 dp screen is 720 by 1280 px and
        // 16 dp is 32 px.
        manager.initScreenWidthAndHeight(activity);
        assertEquals(720, manager.screenWidth);
        assertEquals(1280, manager.screenHeight);
        assertEquals(32f, manager.pxFromDp(16f), 0f);
    }

    @Test
    public void emailStartsSendIntentOrToastsWithoutClient() {
        manager.sendEmail(activity, "body", "subject", "a@b.c");
        // With activity checking off, Robolectric records the started intent instead of resolving
        // it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("message/rfc822", intent.getType());
        assertEquals("subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"a@b.c"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // checkActivities(true) makes startActivity fail when nothing resolves the intent, as
        // here, so sendEmail takes its toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        manager.sendEmail(activity, "body", "subject", "a@b.c");
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsStartsViewIntentOrToastsWithoutClient() {
        manager.sendSms(activity, "hello", "555");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.android-dir/mms-sms", intent.getType());
        assertEquals("555", intent.getStringExtra("address"));
        assertEquals("hello", intent.getStringExtra("sms_body"));

        // Same unresolvable-intent setup as the email test, which leads to the SMS toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        manager.sendSms(activity, "hello", "555");
        assertEquals("There are no sms clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datesFormatAndParse() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the parsed date can equal the built one
        // exactly.
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, 5, 17, 9);
        // The format is a short month name, a two-digit day, a comma with no space, then a 24-hour
        // time.
        assertEquals("Mar 05,2026 17:09", manager.dateStringFromDate(calendar.getTime()));

        calendar.set(2026, Calendar.MARCH, 5, 0, 0);
        // A date-only string parses to local midnight, matched by the zero hour and minute set
        // just above.
        assertEquals(calendar.getTime(), manager.dateFromString("2026-03-05"));
        // A slash-separated form does not parse and comes back as null instead of throwing.
        assertNull(manager.dateFromString("05/03/2026"));
    }

    @Test
    public void keyboardShowsAndHides() {
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        manager.showKeyboard(editText);
        // showKeyboard gives the view focus as well as opening the soft input.
        assertTrue(editText.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        manager.hideKeyboard(editText);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Shows the keyboard again so the activity overload has something to hide.
        manager.showKeyboard(editText);
        // Robolectric's activity reports as focused only the view that a test names.
        shadowOf(activity).setCurrentFocus(editText);
        // This overload hides the keyboard for whichever view the activity reports as focused.
        manager.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void fragmentOpensOnTopAndCloses() {
        FrameLayout container = new FrameLayout(activity);
        // openFragment places the fragment by container id, so the container needs an id that is
        // unique in this window.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Fragment fragment = new Fragment();

        manager.openFragment(activity, fragment, container.getId());
        // Fragment transactions commit asynchronously, so the main looper must run before the
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(container.getId()));
        // One back stack entry shows that openFragment adds its transaction to the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        manager.closeFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the removal has run, the fragment is no longer attached to the activity.
        assertFalse(fragment.isAdded());
    }

    @Test
    public void alertShowsTitledNonCancelableDialogUnlessEmpty() {
        // A null activity and an empty message each return without showing any dialog.
        manager.showAlert(null, "message");
        manager.showAlert(activity, "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        manager.showAlert(activity, "message");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title is always the app name; callers pass only the message.
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
        assertEquals("message", shadowOf(dialog).getMessage());
        // Non-cancelable, so back or a tap outside does not dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void bitmapEncodesAsPng() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // One red pixel on an otherwise transparent 2x2 bitmap checks that colour survives the
        // round trip, which PNG's lossless encoding allows.
        bitmap.setPixel(1, 1, Color.RED);
        byte[] bytes = manager.bmpToByte(bitmap);
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // These first bytes are the start of the PNG signature.
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals("PNG", new String(bytes, 1, 3));
        assertEquals(Color.RED, decoded.getPixel(1, 1));
    }

    @Test
    public void localNotificationsReachReceivers() {
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.registerReceiver(receiver, new IntentFilter("plain"));
        // One receiver listens for both actions, so the list keeps the order of delivery.
        broadcasts.registerReceiver(receiver, new IntentFilter("group"));

        // The single-argument form takes no context, yet reaches the same LocalBroadcastManager as
        // the activity.
        manager.postNotification("plain");
        manager.postNotification(activity, "group", "info");
        // LocalBroadcastManager delivers through a main-looper handler, so nothing arrives until
        // the looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals("plain", received.get(0).getAction());
        // The three-argument form puts its last argument in the groupDetailInfo extra.
        assertEquals("info", received.get(1).getStringExtra("groupDetailInfo"));
    }

    @Test
    public void toastsShowAndEmptyIsIgnored() {
        manager.makeToast(activity, "short");
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        // makeToast without a duration uses LENGTH_SHORT.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        manager.makeToast(activity, "long", Toast.LENGTH_LONG);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // showAToast takes no context, unlike makeToast.
        manager.showAToast("first");
        manager.showAToast("second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // The count is taken after the second toast, so the empty and null calls must add none.
        int shown = ShadowToast.shownToastCount();
        manager.showAToast("");
        manager.showAToast(null);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void unitsConvert() {
        // The conversions use 2.54 cm per inch and about 2.2046 lb per kg, checked in both
        // directions.
        assertEquals(1.0, manager.cmToIn(2.54), 1e-6);
        assertEquals(2.54, manager.inToCm(1), 1e-6);
        assertEquals(2.2046, manager.kgToLbs(1), 1e-4);
        assertEquals(0.4536, manager.lbsToKg(1), 1e-4);
    }
}
