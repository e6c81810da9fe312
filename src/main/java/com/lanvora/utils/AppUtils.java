/*
 * Static helpers shared by screens: date text formatting and comparison, view animations and text
 * trimming, launching other apps and screens by intent, input checks, and saving the signed-in
 * user as JSON through PreferenceStore. Most methods stand alone, but the date helpers pair up:
 * currentDateTime writes the 24-hour text that formatDate reads, and currentDate writes the day
 * text that daysBetween parses. toggleTextExpansion and addClickablePartTextViewResizable call
 * each other through a clickable span, which switches a TextView between a trimmed view and a full
 * one. Most launchers set FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can start them.
 */
package com.lanvora.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.b.lanvora.R;
import com.b.lanvora.activities.PageContainerActivity;
import com.b.lanvora.activities.WebViewActivity;
import com.b.lanvora.model.Merchant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppUtils {

    /**
     * Null and the empty string both count as missing; a string of spaces does not.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.equals("");
    }
    /**
     * Only "CENTER_CROP" maps to a different scale type; every other name, including unknown ones,
     * gives FIT_CENTER. The name must not be null, since equals is called on it.
     */
    public static ImageView.ScaleType scaleTypeFromName(String type) {
        if (type.equals("CENTER_CROP")) {
            return ImageView.ScaleType.CENTER_CROP;
        } else if (type.equals("FIT_CENTER")) {
            return ImageView.ScaleType.FIT_CENTER;
        } else {
            return ImageView.ScaleType.FIT_CENTER;
        }
    }


    /**
     * Reads a 24-hour "yyyy-MM-dd HH:mm:ss" string, as currentDateTime writes it, and rewrites it
     * in one of four patterns chosen by format 0 to 3; a time of 14:05:00 comes out as "2:05 PM"
     * with format 3. Day and month names follow the device's default locale.
     */
    public static String formatDate(String date, int format) {
        Date d = null;
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d = inputFormatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormatter = null;
        switch (format) {
            case 0:
                outputFormatter = new SimpleDateFormat("EEE, MMM d, h:mm a");
                break;
            case 1:
                outputFormatter = new SimpleDateFormat("MMM d, h:mm a");
                break;
            case 2:
                outputFormatter = new SimpleDateFormat("MMM d");
                break;
            case 3:
                outputFormatter = new SimpleDateFormat("h:mm a");
                break;
        }
        return outputFormatter.format(d);
    }

    /**
     * Shows a cancelable dialog whose Update button sends the user to the store listing through
     * openAppInStore; both buttons skip the dismiss once the activity is finishing.
     */
    public static void showUpdateDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Update required")
                .setMessage("You are using an outdated version of BbyToo. Please Update")
                .setCancelable(true)
                .setPositiveButton("Update", (dialog, which) -> {
                    AppUtils.openAppInStore(activity);
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    if (!activity.isFinishing()) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Chains two animations: button_zoomback plays first, and its end callback starts
     * button_zoomback_reverse on the same view.
     */
    public static void animateButtonZoom(Activity activity, View view) {
        Animation zoom = AnimationUtils.loadAnimation(activity, R.anim.button_zoomback);
        Animation reverseAnimation = AnimationUtils.loadAnimation(activity, R.anim.button_zoomback_reverse);
        view.startAnimation(zoom);
        // The end callback fires later, so setting the listener after startAnimation still catches
        // it.
        zoom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(reverseAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Adds touch feedback: a press plays button_zoom, a release or cancel plays button_zoomback,
     * and the listener on button_zoomback then chains button_zoomback_reverse. The three
     * animations are loaded once per call and shared by every touch on this view.
     */
    public static void setButtonZoomTouch(Context context, View target) {
        Animation zoom = AnimationUtils.loadAnimation(context, R.anim.button_zoom);
        Animation zoomBack = AnimationUtils.loadAnimation(context, R.anim.button_zoomback);
        Animation zoomBackReverse = AnimationUtils.loadAnimation(context, R.anim.button_zoomback_reverse);

        target.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    target.startAnimation(zoom);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    target.startAnimation(zoomBack);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    target.startAnimation(zoomBack);
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click and press
            // handling still runs.
            return false;
        });
        // Only the release animation has a follow-up; the press animation has none.
        zoomBack.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.startAnimation(zoomBackReverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Expects the view to hold children with ids tv and iv. An iconId of 0 hides the icon and null
     * text hides the label; INVISIBLE keeps their space in the layout, so neighbouring views do
     * not shift.
     */
    public static void bindTextAndIcon(Context context, View view, int iconId, String text) {
        TextView tv = view.findViewById(R.id.tv);
        ImageView iv = view.findViewById(R.id.iv);
        if (iconId != 0) {
            Drawable icon = ContextCompat.getDrawable(context, iconId);
            iv.setImageDrawable(icon);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
        if (text != null) {
            tv.setText(text);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Serializes the whole Merchant with Gson and stores it under the "user" key.
     */
    public static void saveUser(Context context, Merchant user) {
        Gson gson = new Gson();
        String str = gson.toJson(user);
        // the constructor initializes the shared preferences used by the static accessors
        new PreferenceStore(context);
        PreferenceStore.saveUserJson(str);
    }

    /**
     * Reverses saveUser. Building the store first sets its static preferences, so getUserJson
     * reads the file instead of returning its null fallback.
     */
    public static Merchant getUser(Context context) {
        Gson gson = new Gson();
        PreferenceStore store = new PreferenceStore(context);
        return gson.fromJson(PreferenceStore.getUserJson(), Merchant.class);
    }

    public static void openMarketPage(Context context, String packageName) {
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent goMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Starts WebViewActivity with url and title under the extra keys "link" and "title"; the
     * new-task flag lets any context start it.
     */
    public static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle extra = new Bundle();
        extra.putString("link", url);
        extra.putString("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" limits the choice to email apps, and the recipients
     * travel in EXTRA_EMAIL. When resolveActivity finds no handler, nothing is started and the
     * method returns without telling the user.
     */
    public static void sendEmail(Context context, String[] to) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
    }

    /**
     * Gives today's date in the "yyyy-MM-dd" form that daysBetween parses.
     */
    public static String currentDate() {
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c);
    }

    /**
     * Same "yyyy-MM-dd h:mm:ss a" pattern that timeDifferenceMillis parses back, so the two must
     * change together.
     */
    public static String currentTimeText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm:ss a");
        return sdf.format(new Date());
    }

    public static void showSnackbar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static void setVersionText(TextView tv) {
        String text = "Version V1.0.29 beta";
        tv.setText(text);
    }

    /**
     * Trims a TextView to limit lines and appends appendMessage as a clickable link; a click
     * restores the full text and calls this method again in the opposite mode. The untrimmed text
     * is kept in the view's tag, which each call overwrites with whatever text is showing, so the
     * first call must see the full text. The work waits for the next global layout, because line
     * ends are known only after the text has been laid out.
     */
    public static void toggleTextExpansion(final TextView textView, final int limit, final String appendMessage, final boolean isExpanded) {
        textView.setTag(textView.getText());
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // The listener is removed at once so it runs a single time; the setText calls
                // below cause new layouts that would otherwise run it again.
                obs.removeGlobalOnLayoutListener(this);

                int lineEndIndex;

                // A limit of 0 keeps only the first line, shortened to leave room for the message.
                if (limit == 0) {
                    lineEndIndex = textView.getLayout().getLineEnd(0);
                    String text = textView.getText().subSequence(0, lineEndIndex - appendMessage.length() + 1) + " " + appendMessage;
                    textView.setText(text);

                }
                // the text does not reach the limit, so it is kept whole
                else if (limit <= 0 || textView.getLineCount() < limit) {
                    // A negative limit, as the See Less pass uses, or text with fewer lines than
                    // limit keeps every character and adds the message after it.
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    String text = textView.getText().subSequence(0, lineEndIndex) + " " + appendMessage;
                    textView.setText(text);
                } else {
                    // Cuts at the end of line limit, then backs off by the message length less one
                    // to make room. With limit 3, a third line ending at index 120 and ".. See
                    // More" at 11 characters, indices 0 to 109 are kept, followed by a space and
                    // the message.
                    lineEndIndex = textView.getLayout().getLineEnd(limit - 1);
                    String text = textView.getText().subSequence(0, lineEndIndex - appendMessage.length() + 1) + " " + appendMessage;
                    textView.setText(text);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // The trimmed text is parsed as HTML, so markup in it is rendered, and
                // LinkMovementMethod lets the span receive clicks.
                textView.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(textView.getText()
                                .toString()), textView, limit, appendMessage, isExpanded), TextView.BufferType.SPANNABLE);
            }
        });
    }

    /**
     * Wraps the first occurrence of spanableText in a LinkSpan without an underline; if the text
     * does not contain it, the builder comes back with no span. viewMore picks what the click
     * does: true expands with limit -1 and "See Less", false collapses back to three lines with
     * ".. See More".
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv, final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {

            ssb.setSpan(new LinkSpan(false) {
                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        // Setting the same layout params again requests a new layout, so the
                        // restored text is measured before the listener added by
                        // toggleTextExpansion runs.
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        toggleTextExpansion(tv, -1, "See Less", false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        toggleTextExpansion(tv, 3, ".. See More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    /**
     * Input shorter than 5 or longer than 13 characters is rejected before the platform phone
     * pattern runs; a 14-character number with a leading "+" fails on length alone.
     */
    public static boolean isValidPhone(CharSequence target) {
        if (target.length() > 13 || target.length() < 5) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * The whole text must match the platform email pattern, not just a part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The dialog is returned without being shown; the caller shows and dismisses it.
     */
    public static ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        return dialog;
    }

    /**
     * Counts days from the later of earlierDate and today to laterDate, taking the first minus the
     * second, so a laterDate in the future gives a negative result. With today as the 10th, the
     * 5th and the 12th of the same month give 10 − 12 = −2. Both strings use "yyyy-MM-dd".
     */
    public static int daysBetween(String earlierDateString, String laterDateString) {
        Date earlierDate = null;
        Date laterDate = null;
        Date today = null;
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            earlierDate = myFormat.parse(earlierDateString);
            laterDate = myFormat.parse(laterDateString);
            // Formatting now and parsing it back drops the time of day, leaving today at midnight
            // so it compares cleanly with the parsed dates.
            today = myFormat.parse(myFormat.format(new Date()));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // the first date is counted from today at the earliest
        int y1, m1, d1;
        if (earlierDate.after(today)) {
            Calendar date1 = Calendar.getInstance();
            date1.setTime(earlierDate);
            y1 = date1.get(Calendar.YEAR);
            m1 = date1.get(Calendar.MONTH);
            d1 = date1.get(Calendar.DAY_OF_MONTH);
        } else {
            Calendar date1 = Calendar.getInstance();
            date1.setTime(today);
            y1 = date1.get(Calendar.YEAR);
            m1 = date1.get(Calendar.MONTH);
            d1 = date1.get(Calendar.DAY_OF_MONTH);
        }

        Calendar date2 = Calendar.getInstance();
        date2.setTime(laterDate);
        int y2 = date2.get(Calendar.YEAR);
        int m2 = date2.get(Calendar.MONTH);
        int d2 = date2.get(Calendar.DAY_OF_MONTH);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // clear() zeroes every field, including hours and milliseconds, so each Calendar holds
        // local midnight of its day and the difference is in whole days.
        cal1.clear();
        cal1.set(y1, m1, d1);
        cal2.clear();
        cal2.set(y2, m2, d2);
        // Rounded, since a day across a daylight saving change is 23 or 25 hours long.
        return Math.round((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (1000f * 60 * 60 * 24));
    }

    /**
     * Uses the same "yyyy-MM-dd HH:mm:ss" pattern that formatDate parses.
     */
    public static String currentDateTime() {
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c);

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Both values carry the date, so the time since lastDateText counts across midnight and days:
     * "2026-12-12 11:00:00 PM" then "2026-12-13 1:00:00 AM" gives 2 hours. A value that doesn't
     * parse, such as a time saved without its date, counts from 1970, so it reads as old.
     */
    public static long timeDifferenceMillis(String lastDateText) {
        // These defaults hold when parsing fails: a failed first parse keeps epoch zero as the old
        // time and the current moment as the new one.
        Date dateOld = new Date(0);
        Date dateNew = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm:ss a");

        try {
            dateOld = simpleDateFormat.parse(lastDateText);
            // Reading the current time back through the same text drops milliseconds, so both
            // sides carry whole seconds.
            dateNew = simpleDateFormat.parse(currentTimeText());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateNew.getTime() - dateOld.getTime();
    }

    /**
     * A whole day or more is old; under a day, whole hours decide: 5 h 59 min gives 5 and
     * returns false.
     */
    public static boolean isOlderThanSixHours(String lastDateText) {
        long difference = timeDifferenceMillis(lastDateText);

        int days = (int) (difference / (1000 * 60 * 60 * 24));
        int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        // A difference below zero, when lastDateText lies in the future, leaves days at 0 within a
        // day and gives negative hours, which are flipped here: minus 7 hours counts as 7 and
        // returns true.
        if (hours < 0) {
            hours = -hours;
        }
        Log.e("======= Hours", " :: " + hours + "  " + min);

        return days > 0 || hours >= 6;
    }

    public static void openAppInStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        boolean marketFound = false;

        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it does NOT open in the stack of your activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                intent.setComponent(componentName);
                context.startActivity(intent);
                marketFound = true;
                // The loop stops at the first match, so only one store activity is started.
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(webIntent);
        }
    }

    /**
     * A geo:0,0 URI with a q parameter asks for a search on the query text rather than a fixed
     * point; only the package set on the intent may handle it.
     */
    public static void openMaps(Context context, String location) {
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + location);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mapIntent);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
     * permission is needed; fromParts escapes the number for the tel URI.
     */
    public static void dialNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        context.startActivity(intent);
    }

    /**
     * Opens the page in the app whose package is set on the intent. If that app is not installed,
     * a short toast is shown, with no fallback to a browser.
     */
    public static void openInstagram(Context context, String page) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + page);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");
        likeIng.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Starts PageContainerActivity with the page id under the extra key "my_page".
     */
    public static void openPageActivity(Context context, String pageId) {
        Intent intent = new Intent(context, PageContainerActivity.class);
        intent.putExtra("my_page", pageId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFacebookPage(Context context, String page) {
        Uri uri = Uri.parse("fb://page/" + page);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.facebook.katana");
        likeIng.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shares an invitation holding link through the system share sheet; a null prize is replaced
     * by a fixed description of prizes.
     */
    public static void shareText(Context context, String link, String prize) {
        if (prize == null) {
            prize = "latest mobile phones, cash prizes and other intresting prizes";
        }
        String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        String.format("%s wants you to play MyExampleGame!", name);
        // The subject and the body are the same text, and only the body is sent, as EXTRA_TEXT.
        String shareSub = "Hey, Win "+prize+" from BbyToo. Download now: "+link;
        String shareBody = shareSub;
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        myIntent.setType("text/plain");
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }
}
