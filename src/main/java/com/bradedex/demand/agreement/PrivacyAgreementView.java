/*
 * Builds, once per process, the agreement view from a layout: an intro text with three tappable
 * document links, plus accept and refuse buttons. init stores the first context in a static field
 * and then creates the singleton, so the intro-text initializer, which reads that context, finds
 * it set. Link taps open a web page activity at a URL formed from Constant.URL_AGREEMENT.
 * userAcceptClick reports events and forwards button taps to the caller's Listener.
 * setViewActivity chooses which activity launches the pages.
 */
package com.bradedex.demand.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradedex.demand.agreement.event.ReportEventSdk;
import com.bradedex.demand.agreement.util.Constant;
import com.bradedex.demand.agreement.util.Logger;
import com.bradedex.demand.agreement.util.PrivacyAgreementToolSupport;
import com.bradedex.privacy.agreement.R;

public final class PrivacyAgreementView {

    protected static final String TAG = "LogUtils_" + PrivacyAgreementView.class.getName();
    private TextView jk_agreement_details;
    private ImageView jk_agreement_accept, jk_agreement_refused_to;
    private View agreementRootView;
    /**
     * Static; only the first init call's context is kept, and later calls return the existing view
     * unchanged.
     */
    private static Context mContext;
    private static PrivacyAgreementView mPrivacyAgreementView;
    /**
     * Evaluated during construction, so mContext must already be set; its length is where the
     * first link span starts.
     */
    private String jk_agreement_details_string = "欢迎来到《" + mContext.getResources().getString(R.string.app_name) + "》，" +
            "我们非常重视您的个人信息保护，在您进入游戏前，请您阅读并同意我们的";
    private Activity viewActivity;

    public static PrivacyAgreementView init(Context context) {
        if (mPrivacyAgreementView == null) {
            synchronized (PrivacyAgreementView.class) {
                // Checked again under the class lock, so two racing callers build only one view.
                if (mPrivacyAgreementView == null) {
                    mContext = context;
                    mPrivacyAgreementView = new PrivacyAgreementView();
                }
            }
        }
        return mPrivacyAgreementView;
    }

    private PrivacyAgreementView() {
        agreementRootView = LayoutInflater.from(mContext).inflate(R.layout.jk_agreement_layout, null);
        jk_agreement_details = agreementRootView.findViewById(R.id.jk_agreement_details);
        jk_agreement_accept = agreementRootView.findViewById(R.id.jk_agreement_accept);
        jk_agreement_refused_to = agreementRootView.findViewById(R.id.jk_agreement_refused_to);
        Configuration config = mContext.getResources().getConfiguration();
        int smallestWidth = config.smallestScreenWidthDp;
        int screenHeightDp = config.screenHeightDp;
        Logger.e(TAG, "smallestScreenWidth " + smallestWidth);
        Logger.e(TAG, "screenHeightDp " + screenHeightDp);
        agreementDetails();
    }

    /**
     * Link spans are placed by character counts after the intro: the first two bracketed titles
     * are 6 characters each and the third is 10. With intro length L, the links cover L to L+6,
     * L+6 to L+12 and L+12 to L+22, so changing the appended titles means changing these counts.
     */
    private void agreementDetails() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(jk_agreement_details_string + "《用户协议》《隐私政策》《儿童隐私保护声明》，同意才可以进入游戏哦!");
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.e(TAG, "agreement");
                openAgreementDetails(Agreement.agreement);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws in the paint's link colour with no underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // For example, with a 40-character intro the first link covers characters 40 to 46.
        spannableString.setSpan(agreement, jk_agreement_details_string.length(), jk_agreement_details_string.length() + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan blueAgreementSpan = new ForegroundColorSpan(Color.parseColor("#84C1FF"));
        spannableString.setSpan(blueAgreementSpan, jk_agreement_details_string.length(), jk_agreement_details_string.length() + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.e(TAG, "privacy");
                openAgreementDetails(Agreement.privacy);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacy, jk_agreement_details_string.length() + 6, jk_agreement_details_string.length() + 6 + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan bluePrivacySpan = new ForegroundColorSpan(Color.parseColor("#84C1FF"));
        spannableString.setSpan(bluePrivacySpan, jk_agreement_details_string.length() + 6, jk_agreement_details_string.length() + 6 + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan children = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Unlike the other two links, this one keeps the default link drawing and only
                // removes the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Logger.e(TAG, "children");
                openAgreementDetails(Agreement.children);
            }
        };
        spannableString.setSpan(children, jk_agreement_details_string.length() + 6 + 6, jk_agreement_details_string.length() + 6 + 6 + 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan blueChildrenSpan = new ForegroundColorSpan(Color.parseColor("#84C1FF"));
        spannableString.setSpan(blueChildrenSpan, jk_agreement_details_string.length() + 6 + 6, jk_agreement_details_string.length() + 6 + 6 + 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        jk_agreement_details.setMovementMethod(LinkMovementMethod.getInstance());
        jk_agreement_details.setText(spannableString);
    }

    /**
     * Each case appends a page name to the base URL from Constant; the permissions case builds a
     * per-app path from app id and platform id.
     */
    private void openAgreementDetails(Agreement mAgreement) {
        Intent intent = new Intent();
        switch (mAgreement) {
            case agreement:
                intent.putExtra("WebViewUrl", Constant.URL_AGREEMENT + "eula.html");
                break;
            case privacy:
                intent.putExtra("WebViewUrl", Constant.URL_AGREEMENT + "privacy.html");
                break;
            case children:
                intent.putExtra("WebViewUrl", Constant.URL_AGREEMENT + "childrenPrivacy.html");
                break;
            case permissions:
                // With base B, app id A and platform P this gives B +
                // "doc/A/P/permission_description.html".
                String permission_description = String.format(Constant.URL_AGREEMENT + "doc/%s/%s/permission_description.html",
                        PrivacyAgreementToolSupport.init(mContext).getAppid(),
                        PrivacyAgreementToolSupport.init(mContext).getPlatformId());
                intent.putExtra("WebViewUrl", permission_description);
                break;
            default:
                break;
        }

        intent.setClassName(mContext.getPackageName(), "com.bradedex.demand.TheLawWebview");
        // Prefers the activity set through setViewActivity and falls back to the stored init
        // context.
        if (viewActivity != null) {
            viewActivity.startActivity(intent);
        } else {
            mContext.startActivity(intent);
        }
    }

    /**
     * Replaces any earlier click listeners, so only the latest Listener receives taps; every
     * accept tap reports an event and then calls accept.
     */
    public void userAcceptClick(final Listener mListener) {

        jk_agreement_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportEventSdk.getAgreementReport(mContext).agreeAgreement();
                mListener.accept();
            }
        });
        // Starts at registration time and sits in a one-element array so the inner class can
        // update it; a refusal within 1500 ms of registration or of the last handled refusal is
        // ignored.
        final long[] clickTime = {System.currentTimeMillis()};
        jk_agreement_refused_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                long time = now - clickTime[0];
                // For example, registered at t=0: a tap at 1000 ms is dropped, while one at 2000
                // ms is handled and moves the window to start at 2000.
                if (time > 1500) {
                    clickTime[0] = System.currentTimeMillis();
                    ReportEventSdk.getAgreementReport(mContext).refusedToAgreement();
                    ReportEventSdk.getAgreementReport(mContext).gameOver();
                    mListener.refusedTo();
                }
            }
        });
    }

    /**
     * Reports a show event on each call and returns the same inflated view every time.
     */
    public View privacyAgreementView() {
        ReportEventSdk.getAgreementReport(mContext).showAgreementView();
        return agreementRootView;
    }

    public void setViewActivity(Activity activity) {
        viewActivity = activity;
    }

    public interface Listener {
        void accept();

        void refusedTo();
    }

    private enum Agreement {
        agreement, privacy, children, permissions
    }

}
