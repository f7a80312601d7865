/*
 * Shows six fixed donation amounts, an "other amount" choice and a sponsor message, and opens a
 * donation web page for whichever amount the user picks. onViewReady labels each preset row with
 * the cached currency symbol, stores the bare amount in that row's tag and attaches one click
 * listener. The listener puts the tag, or an amount typed into a dialog, in place of the AMTTOPAY
 * placeholder in cachedData.donateUrl, and opens the page only if activity.ensureInternet()
 * returns true. The sponsor text is rendered from HTML with clickable links.
 */
package com.lorlazo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.util.IntentUtils;
import com.lorlazo.app1584.R;

public class DonateFragment extends BaseFragment {
    /**
     * Each preset row's first child is its label TextView, and the row's tag carries the amount
     * string used in the URL; otherAmountLayout gets no tag.
     */
    private LinearLayout amount18Layout, amount36Layout, amount50Layout,
            amount100Layout, amount180Layout, amount360Layout, otherAmountLayout;
    private TextView sponsorView;

    private void bindViews() {
        sponsorView = (TextView) findView(R.id.tvSponsor);
        amount18Layout = (LinearLayout) findView(R.id.layout18);
        amount36Layout = (LinearLayout) findView(R.id.layout36);
        amount50Layout = (LinearLayout) findView(R.id.layout50);
        amount100Layout = (LinearLayout) findView(R.id.layout100);
        amount180Layout = (LinearLayout) findView(R.id.layout180);
        amount360Layout = (LinearLayout) findView(R.id.layout360);
        otherAmountLayout = (LinearLayout) findView(R.id.layoutOtherAmount);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.donate);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, ManagedFragment.ViewState data) {
        super.onViewReady(savedInstanceState, data);
        // Unlike the contact screen, binding and listener setup here run on every onViewReady,
        // restored or not.
        bindViews();
        DonateClickListener clickListener = new DonateClickListener();
        amount18Layout.setOnClickListener(clickListener);
        amount36Layout.setOnClickListener(clickListener);
        amount50Layout.setOnClickListener(clickListener);
        amount100Layout.setOnClickListener(clickListener);
        amount180Layout.setOnClickListener(clickListener);
        amount360Layout.setOnClickListener(clickListener);
        otherAmountLayout.setOnClickListener(clickListener);

        // Array order matches the rows below, index 0 for the 18 row through index 5 for the 360
        // row. Example: symbol "$" gives the second row label "$36" and tag "36".
        String[] amounts = {"18", "36", "50", "100", "180", "360"};
        ((TextView) amount18Layout.getChildAt(0)).setText(activity.cachedData.info.currencySymbol + amounts[0]);
        amount18Layout.setTag(amounts[0]);
        ((TextView) amount36Layout.getChildAt(0)).setText(activity.cachedData.info.currencySymbol + amounts[1]);
        amount36Layout.setTag(amounts[1]);
        ((TextView) amount50Layout.getChildAt(0)).setText(activity.cachedData.info.currencySymbol + amounts[2]);
        amount50Layout.setTag(amounts[2]);
        ((TextView) amount100Layout.getChildAt(0)).setText(activity.cachedData.info.currencySymbol + amounts[3]);
        amount100Layout.setTag(amounts[3]);
        ((TextView) amount180Layout.getChildAt(0)).setText(activity.cachedData.info.currencySymbol + amounts[4]);
        amount180Layout.setTag(amounts[4]);
        ((TextView) amount360Layout.getChildAt(0)).setText(activity.cachedData.info.currencySymbol + amounts[5]);
        amount360Layout.setTag(amounts[5]);

        if (!TextUtils.isEmpty(activity.cachedData.info.donateSponsor)) {
            // The sponsor text is treated as HTML inside a white Helvetica div. Linkify then adds
            // links for any URLs, emails, phone numbers or addresses in the plain text, and the
            // HTML's own links, which Linkify removes, are set again.
            String html = String.format(
                    "<div style=\"font-family:Helvetica;color:white\">%s</div>",
                    activity.cachedData.info.donateSponsor);
            Spanned sponsorHtml = Html.fromHtml(html);
            SpannableString sponsorText = new SpannableString(sponsorHtml);
            Linkify.addLinks(sponsorText, Linkify.ALL);
            // Spans are read from sponsorHtml, the parsed copy that Linkify never touched, so
            // their start and end offsets fit the same characters in sponsorText.
            for (URLSpan link : sponsorHtml.getSpans(0, sponsorHtml.length(), URLSpan.class)) {
                sponsorText.setSpan(link, sponsorHtml.getSpanStart(link), sponsorHtml.getSpanEnd(link), 0);
            }
            sponsorView.setText(sponsorText);
            // LinkMovementMethod makes the spans respond to taps; without it the links would be
            // styled but inert.
            sponsorView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public String getScreenName() {
        return "FragmentDonate";
    }

    private class DonateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The other-amount row has no tag, so it opens the dialog instead of reading
            // view.getTag().
            if (view.getId() == R.id.layoutOtherAmount) {
                showOtherAmountDialog();
            } else {
                // String.replace is literal, not a regex, and replaces every occurrence. Example:
                // tag "50" turns "a=AMTTOPAY" into "a=50".
                String amountUrl = activity.cachedData.donateUrl.replace("AMTTOPAY", (String) view.getTag());
                if (activity.ensureInternet()) {
                    IntentUtils.openUrl(activity, amountUrl);
                }
            }
        }

        private void showOtherAmountDialog() {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(R.string.other_amount);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogLayout = inflater.inflate(R.layout.dialog_other_amount, null, false);
            alert.setView(dialogLayout);
            final EditText etAmt = (EditText) dialogLayout.findViewById(R.id.etAmt);

            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The typed text goes into the URL as entered; an empty field replaces the
                    // placeholder with nothing.
                    String amount = etAmt.getText().toString();
                    String amountUrl = activity.cachedData.donateUrl.replace("AMTTOPAY", amount);
                    if (activity.ensureInternet()) {
                        IntentUtils.openUrl(activity, amountUrl);
                    }
                }
            });

            // Cancel has no listener, so it only closes the dialog.
            alert.setNegativeButton(android.R.string.cancel, null);

            alert.create().show();

            // Posting delays focus and the soft keyboard until the message queue reaches this
            // runnable, after show() has returned and the dialog's views are set up.
            etAmt.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        etAmt.requestFocus();
                        imm.showSoftInput(etAmt, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }
}
