/*
 * Keeps app-wide settings and the current workout plan in one lazily created shared instance,
 * alongside general UI and unit-conversion helpers. load() reads flags, the level index type and
 * two JSON objects from a private SharedPreferences file, then initExercises() picks one of four
 * built-in plans by type and sets exercises plus its two display labels. save() writes the same
 * preference keys back; exercises and isMale are not stored themselves but are rebuilt on the next
 * load from type and loggedinInfo. The other methods wrap Android services: email and SMS intents,
 * the soft keyboard, fragment transactions, dialogs, toasts, local broadcasts, date formatting and
 * bitmap encoding.
 */
package com.obvevia.homeworkout.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obvevia.homeworkout.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

    /*------------------------------------------------------
     * Class Variables
    ------------------------------------------------------*/
    /** The singleton instance of AppManager */
    private static AppManager instance = null;

    /**
     * Name of the SharedPreferences file that both load() and save() open; it is public, static
     * and mutable, so changing it before load() points both at a different file.
     */
    public static String sharedPrefName = "WeightLoss";

    /**
     * Parsed from the "loggedinInfo" preference, which defaults to "{}", so a first run yields an
     * empty object and initExercises() falls back to isMale = true.
     */
    public JSONObject loggedinInfo;
    public JSONObject reminder;
    public boolean needShowReminder;
    public boolean isAnyItemPurchased;
    public boolean soundEnabled;
    public boolean ttsEnabled;
    /**
     * Defaults to true in load() until some caller clears it and calls save().
     */
    public boolean isFirstLunch;
    /**
     * Not persisted on its own: initExercises() overwrites it from the "isMale" key of
     * loggedinInfo on every load.
     */
    public boolean isMale = true;
    /**
     * Rebuilt from type by initExercises(); never written to preferences.
     */
    public JSONArray exercises;
    /**
     * Fixed label set by the chosen plan method, not computed from the entries in exercises.
     */
    public String strTotalTime;
    public String strRestTime;
    /**
     * Both stay 0 until initScreenWidthAndHeight() has run with an activity.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Plan index used by initExercises(): 0 to 3 select the four built-in plans; any other value
     * leaves exercises and the labels as they were.
     */
    public int type = 0;

    /**
     * Single reused toast for showAToast(), so rapid calls replace the visible text instead of
     * queuing one toast per message.
     */
    private Toast toast;

    /*------------------------------------------------------
     * Initializers
    ------------------------------------------------------*/
    /**
     * Class variable initializer
     */
    private AppManager() {}

    /**
     * Creates the instance on first call and returns the same object afterwards; the fields start
     * at Java defaults until load() is called.
     */
    public static AppManager getInstance() {

        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Must run before initExercises(), save() and anything that reads loggedinInfo or reminder,
     * since those objects are only created here.
     */
    public void load() {
        SharedPreferences appPrefs = NVApplication.getContext().getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        // Missing keys take the defaults given here, so on a fresh install the reminder,
        // first-launch, sound and TTS flags are true and isAnyItemPurchased is false.
        needShowReminder = appPrefs.getBoolean("needShowReminder", true);
        isFirstLunch = appPrefs.getBoolean("isFirstLunch", true);
        soundEnabled = appPrefs.getBoolean("soundEnabled", true);
        ttsEnabled = appPrefs.getBoolean("ttsEnabled", true);
        isAnyItemPurchased = appPrefs.getBoolean("isAnyItemPurchased", false);
        type = appPrefs.getInt("type", 0);

        // Both objects are parsed in one try block: if the first string fails to parse, reminder
        // is not assigned either.
        try {
            loggedinInfo = new JSONObject(appPrefs.getString("loggedinInfo", "{}"));
            reminder = new JSONObject(appPrefs.getString("reminder", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after type and loggedinInfo are read, because it depends on both.
        initExercises();
    }

    /**
     * Can also be called on its own after changing type, to switch plans without reloading
     * preferences.
     */
    public void initExercises() {
        // optBoolean returns the default when the key is absent or not a boolean, e.g. an empty
        // loggedinInfo gives true.
        isMale = loggedinInfo.optBoolean("isMale", true);
        switch (type) {
            case 0:
                getVeryEasyEx();
                break;
            case 1:
                getEasyEx();
                break;
            case 2:
                getMiddleEx();
                break;
            case 3:
                getHardEx();
                break;
            default:
                break;
        }
    }

    /**
     * Writes back every value load() reads; exercises, isMale and the screen size are not saved.
     * Call only after load(), since toString() is called on loggedinInfo and reminder.
     */
    public void save() {
        SharedPreferences appPrefs = NVApplication.getContext().getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("loggedinInfo", loggedinInfo.toString());
        editor.putString("reminder", reminder.toString());
        editor.putBoolean("soundEnabled", soundEnabled);
        editor.putBoolean("ttsEnabled", ttsEnabled);
        editor.putBoolean("isFirstLunch", isFirstLunch);
        editor.putBoolean("needShowReminder", needShowReminder);
        editor.putBoolean("isAnyItemPurchased", isAnyItemPurchased);
        editor.putInt("type", type);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load() right after sees the new values.
        editor.apply();
    }

    /**
     * Plan for type 0: 14 entries, each with "rest", "video" and "time" held as JSON strings, not
     * numbers; the times sum to 240 and the rests to 160.
     */
    private void getVeryEasyEx() {
        strTotalTime = "7";
        strRestTime = "10-15";
        String str = "[\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0404\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0279\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0275\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0345\",\n" +
                "    \"time\": \"15\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0306\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0349\",\n" +
                "    \"time\": \"10\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0350\",\n" +
                "    \"time\": \"10\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0316\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0456\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0431\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0360\",\n" +
                "    \"time\": \"10\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0361\",\n" +
                "    \"time\": \"10\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0474\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0461\",\n" +
                "    \"time\": \"20\"\n" +
                "  }\n" +
                "]";

        // The literal is fixed, so the catch only matters if the text above is edited into invalid
        // JSON; exercises would then keep its previous value.
        try {
            exercises = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plan for type 1: 15 entries with the same string fields; the times sum to 340 and the rests
     * to 175.
     */
    private void getEasyEx() {
        strTotalTime = "9";
        strRestTime = "10-15";
        String str = "[\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0276\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0404\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0306\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0345\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0275\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0349\",\n" +
                "    \"time\": \"15\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0350\",\n" +
                "    \"time\": \"15\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0279\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0316\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0461\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0360\",\n" +
                "    \"time\": \"15\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"15\",\n" +
                "    \"video\": \"v0361\",\n" +
                "    \"time\": \"15\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0456\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0431\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0474\",\n" +
                "    \"time\": \"25\"\n" +
                "  }\n" +
                "]";

        // As in the other plan methods, a parse failure is only logged and exercises keeps its
        // previous value.
        try {
            exercises = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plan for type 2: 18 entries, every rest "10"; strRestTime is a single value here rather than
     * a range.
     */
    private void getMiddleEx() {
        strTotalTime = "12";
        strRestTime = "10";
        String str = "[\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0275\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0276\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0306\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0279\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0404\",\n" +
                "    \"time\": \"30\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0307\",\n" +
                "    \"time\": \"25\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0456\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0431\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0441\",\n" +
                "    \"time\": \"30\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0316\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0325\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0461\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0360\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0361\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0345\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0349\",\n" +
                "    \"time\": \"15\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0350\",\n" +
                "    \"time\": \"15\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0474\",\n" +
                "    \"time\": \"35\"\n" +
                "  }\n" +
                "]";

        // A parse failure is only logged here as well, leaving exercises as it was.
        try {
            exercises = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plan for type 3: 17 entries, every rest "10", and the highest strTotalTime of the four
     * plans.
     */
    private void getHardEx() {
        strTotalTime = "13";
        strRestTime = "10";
        String str = "[\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0276\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0307\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0305\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0404\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0420\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0306\",\n" +
                "    \"time\": \"35\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0316\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0431\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0448\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0441\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0325\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0275\",\n" +
                "    \"time\": \"40\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0349\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0350\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0360\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0361\",\n" +
                "    \"time\": \"20\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"rest\": \"10\",\n" +
                "    \"video\": \"v0456\",\n" +
                "    \"time\": \"60\"\n" +
                "  }\n" +
                "]";

        // Same handling as the other plans: errors are printed and the old array stays.
        try {
            exercises = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the default display's size in pixels through the activity's window manager and stores
     * it on the shared instance.
     */
    public void initScreenWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Writes through getInstance(), which is the same object as this when callers obtain
        // AppManager only through getInstance().
        getInstance().screenWidth = metrics.widthPixels;
        getInstance().screenHeight = metrics.heightPixels;
    }

    /**
     * The message/rfc822 type limits the chooser to email apps; EXTRA_EMAIL takes an array, hence
     * the one-element wrapper around recipientEmail.
     */
    public void sendEmail(Activity activity, String emailContent, String emailSubject, String recipientEmail) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(Intent.EXTRA_TEXT, emailContent);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientEmail});
        email.setType("message/rfc822");

        // startActivity throws ActivityNotFoundException when no app handles the intent; the broad
        // catch turns that into a long toast instead of a crash.
        try {
            activity.startActivity(email);
        } catch (Exception e) {
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the "address" and "sms_body" extras with the SMS MIME type, which messaging apps read
     * to prefill the recipient and text.
     */
    public void sendSms(Activity activity, String smsContent, String recipientMobileNumber) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);

        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", recipientMobileNumber);
        smsIntent.putExtra("sms_body", smsContent);
        // As in sendEmail, a missing handler is caught and reported with a toast.
        try {
            activity.startActivity(smsIntent);
        } catch (Exception e) {
            Toast.makeText(activity, "There are no sms clients installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh formatter on each call, so no formatter state is shared. The output has an
     * English month abbreviation, no space after the comma and a 24-hour clock.
     */
    public String dateStringFromDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    /**
     * Parses only a "yyyy-MM-dd" date, giving midnight in the default time zone; returns null when
     * the text does not match, so callers must check for null.
     */
    public Date dateFromString(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Scales by the display density, e.g. 16 dp at density 2.0 gives 32.0 px; the result is not
     * rounded.
     */
    public float pxFromDp(final float dp) {
        return dp * NVApplication.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Does nothing for null. Clearing focus after hiding stops the view from staying focused, so
     * the keyboard does not reopen from that focus.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Acts on whichever view currently has focus; when nothing is focused the keyboard is left
     * alone.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
     * the request as not explicitly made by the user.
     */
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) NVApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The fragment must still be attached, since getActivity() supplies the manager; commit() runs
     * the removal asynchronously, not at once.
     */
    public void closeFragment(Fragment frm) {
        frm.getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(frm)
                .commit();
    }

    /**
     * Adds on top of what is already in the container rather than replacing it, and puts the step
     * on the back stack so Back removes the fragment again.
     */
    public void openFragment(FragmentActivity activity, Fragment frm, int layout) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(layout, frm);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Returns silently for a null context or a null or empty message. The title and button text
     * come from the application context.
     */
    public void showAlert(Context context, String message) {
        if(context == null || message == null || message.length() == 0)
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(NVApplication.getContext().getString(R.string.app_name));
        alertDialog.setMessage(message);
        // A null listener means the OK button just dismisses the dialog.
        alertDialog.setPositiveButton(NVApplication.getContext().getString(android.R.string.ok), null);
        AlertDialog dialog = alertDialog.create();
        // Set on the dialog so that Back and touches outside do not close it; only OK does.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value of 100 has no effect on the output.
     */
    public byte[] bmpToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Sends a local broadcast whose action is strNoti; only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    public void postNotification(String strNoti) {
        Intent intent = new Intent(strNoti);
        LocalBroadcastManager.getInstance(NVApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Same as the single-argument form, but uses the given context and adds strGroupInfo under the
     * "groupDetailInfo" extra.
     */
    public void postNotification(Context context, String strNoti, String strGroupInfo) {
        Intent intent = new Intent(strNoti);
        intent.putExtra("groupDetailInfo", strGroupInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Creates a new short toast on each call, so repeated calls queue rather than replace one
     * another.
     */
    public void makeToast(Context context, String strMsg) {
        Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
    }

    public void makeToast(Context context, String strMsg, int duration) {
        Toast.makeText(context, strMsg, duration).show();
    }

    /**
     * Returns early for null or empty text. Otherwise shows the text on one shared toast, creating
     * a fresh one when the stored toast cannot take new text.
     */
    public void showAToast(String message) {
        if(message == null || message.length() == 0)
            return;

        // Only the first call reaches the constructor; later calls reuse the toast stored in the
        // field.
        if (toast == null) {
            toast = new Toast(NVApplication.getContext());
        }

        try {
            // Throws while the toast has no view yet
            toast.getView().isShown();
            toast.setText(message); // just change the text
        } catch (Exception e) {
            // Replaces the field with a toast built by makeText, so later calls can go through
            // setText above.
            toast = Toast.makeText(NVApplication.getContext(), message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Multiplies by the inch-per-centimetre factor, e.g. 10 cm gives about 3.937 in.
     */
    public double cmToIn(double cm) {
        return cm * 0.393701f;
    }

    /**
     * Multiplies by 2.54, e.g. 12 in gives about 30.48 cm.
     */
    public double inToCm(double in) {
        return in * 2.54f;
    }

    /**
     * Multiplies by the pound-per-kilogram factor, e.g. 70 kg gives about 154.32 lb.
     */
    public double kgToLbs(double kg) {
        return kg * 2.2046225f;
    }

    /**
     * Multiplies by the kilogram-per-pound factor, e.g. 100 lb gives about 45.36 kg.
     */
    public double lbsToKg(double lbs) {
        return lbs * 0.45359236f;
    }
}
