/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentUtils {

    public static void openUrl(Context context, String url) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "No application found to open " + url);
    }

    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        startActivitySafely(context, Intent.createChooser(intent, subject), "No application found to share with");
    }

    /** Starts the intent, or shows the message when no application can take it. */
    public static void startActivitySafely(Context context, Intent intent, String message) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void dial(Context context, String phone) {
        startActivitySafely(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)), "No application found to call " + phone);
    }

    public static void sendEmail(Context context, String[] to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, to)
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
        startActivitySafely(context, intent, "No application found to send e-mail");
    }

    /** Asks a navigation app for directions to the coordinates (mode: d, w, b or null). */
    public static void openDirections(Context context, String lat, String lng, String label, String mode) {
        Uri uri = Uri.parse("google.navigation:q=" + lat + "," + lng + (mode == null ? "" : "&mode=" + mode));
        startActivitySafely(context, Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), label), "No application found for directions");
    }
}
