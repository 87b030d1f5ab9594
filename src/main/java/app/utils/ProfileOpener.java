/*
 * Screens call these helpers with their own Context or Activity, and one progress dialog is kept
 * between calls. The short names show, hide and openProfile only forward to the longer-named
 * methods. The intent helpers start activities straight on the passed context. The two date
 * helpers count months differently: getMonthName takes 0 to 11, while calculateAge takes 1 to 12.
 */
package app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers the screens share: one progress dialog, the store, share, link and dial intents, a
 * full-size picture viewer, and the month name and age for the date of birth.
 */
public class ProfileOpener {
    private ProgressDialog progressDialog;

    /**
     * The dialog is built only on the first call, with that call's context. Later calls reuse it,
     * even when they pass another context.
     */
    public void showProgress(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    public void show(Context context) { showProgress(context); }

    /**
     * Calling this before any showProgress does nothing, because the dialog is still null.
     */
    public void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void hide() { hideProgress(); }

    public void rateApp(Context context) {
        // The market: URI is built from this app's own package name and opened through openUrl.
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    public void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Install Now : https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(intent);
    }

    public void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void callNumber(String number, Context context) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Shows the picture at url full screen.
     */
    public void showImage(Activity activity, String url) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        dialog.setContentView(imageView);
        Picasso.get().load(url).into(imageView);
        dialog.show();
    }

    public void openProfile(Activity activity, String url) { showImage(activity, url); }

    /** Zero-based: 0 is January. */
    public String getMonthName(int month) {
        // Month 0 gives January and month 11 gives December. A negative index throws
        // ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }

    /** Whole years from the given birthday (month 1-based) to today. */
    public String calculateAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from 0, so one is added to compare it with the 1-based month
        // argument. Example: born in month 5 on day 20, and today is month 5, day 10, thirty years
        // on. The birthday is still ahead, so 30 becomes 29.
        int thisMonth = today.get(Calendar.MONTH) + 1;
        if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) age--;
        return String.valueOf(age);
    }
}
