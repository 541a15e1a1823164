/*
 * Turns a TextView into the terms-agreement line: a prefix string, then the user-rule title and
 * the second rule title joined by an "and" string, each title a clickable span with a background
 * tint. Construction does all the work, so callers only create an instance. A click on a title is
 * routed by MyClickableSpan to a local HTML asset shown in a FloatUpWebViewDialog, logging a
 * statistics event whose code depends on mUnionTye.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.view.FloatUpWebViewDialog;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class RegisterRule {

    private static final String REGISTER_USERRULE_URL = "file:///android_asset/register_user_rule.html";
    private static final String REGISTER_YIFUBAORULE_URL = "file:///android_asset/register_yifubao_rule.html";
    private static final String REGISTER_ADVERT_URL = "file:///android_asset/register_advert_rule.html";
    private Context mContext;
    private TextView mTvLink;
    /**
     * Zero when built with the two-argument constructor; onClick picks one of two event-code
     * families by whether it is zero.
     */
    private int mUnionTye;

    public RegisterRule(Context ctx, TextView tx) {
        mContext = ctx;
        mTvLink = tx;
        setLinkRule(mTvLink);
    }

    public RegisterRule(Context ctx, TextView tx, int unionType) {
        mContext = ctx;
        mTvLink = tx;
        mUnionTye = unionType;
        setLinkRule(mTvLink);
    }

    /**
     * 设置阅读规则链接，可点击
     */
    private void setLinkRule(final TextView mTvLink) {
        String struser = mContext.getResources().getString(R.string.register_user_rule);
        String stryfb = mContext.getResources().getString(R.string.register_yfb_rule);
        String strad = mContext.getResources().getString(R.string.register_ad_rule);

        SpannableString spStruser = new SpannableString(struser);
        SpannableString spStryfb = new SpannableString(stryfb);
        SpannableString spStrad = new SpannableString(strad);
        ClickableSpan clickSpanuser = new MyClickableSpan(struser);
        ClickableSpan clickSpanyfb = new MyClickableSpan(stryfb);
        ClickableSpan clickSpanad = new MyClickableSpan(strad);
        // Each span covers the whole title, from index 0 to its length.
        spStruser.setSpan(clickSpanuser, 0, struser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spStryfb.setSpan(clickSpanyfb, 0, stryfb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spStrad.setSpan(clickSpanad, 0, strad.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        BackgroundColorSpan colorSpanUser = new BackgroundColorSpan(Color.parseColor("#fff2f2f2"));
        BackgroundColorSpan colorSpanYfb = new BackgroundColorSpan(Color.parseColor("#fff2f2f2"));
        spStruser.setSpan(colorSpanUser, 0, struser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spStryfb.setSpan(colorSpanYfb, 0, stryfb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces the view's text, so repeated calls on the same TextView do not stack
        // titles; the titles are then appended after the prefix.
        mTvLink.setText(mContext.getString(R.string.cp_lottery_lottery_confirm));
        mTvLink.append(spStruser);
        mTvLink.append(mContext.getString(R.string.and));//and
        mTvLink.append(spStryfb);
        // LinkMovementMethod is needed for ClickableSpan.onClick to receive taps.
        mTvLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showDialog(String text, String url) {
        FloatUpWebViewDialog mRuleDialog = new FloatUpWebViewDialog(mContext, url);
        mRuleDialog.show();
    }

    private class MyClickableSpan extends ClickableSpan {
        String text = "";

        public MyClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the text color and skips the superclass call, so the link is drawn without
            // the default link color and underline.
            ds.setColor(mContext.getResources().getColor(R.color.login_text_normal));
        }

        @Override
        public void onClick(View view) {
            // The span's text is matched against the title resources in order: user rule, second
            // rule, then ad rule. The first title contained in the span text picks the asset page,
            // and text matching none of them does nothing.
            if (text.contains(mContext.getResources().getString(R.string.register_user_rule))) {
                if (mUnionTye == 0) {
                    StatisticsTools.setClickEvent("1160226");
                } else {
                    StatisticsTools.setClickEvent("1170226");
                }
                showDialog(text, REGISTER_USERRULE_URL);
            } else if (text.contains(mContext.getResources().getString(R.string.register_yfb_rule))) {
                if (mUnionTye == 0) {
                    StatisticsTools.setClickEvent("1160227");
                } else {
                    StatisticsTools.setClickEvent("1170227");
                }
                showDialog(text, REGISTER_YIFUBAORULE_URL);
            } else if (text.contains(mContext.getResources().getString(R.string.register_ad_rule))) {
                showDialog(text, REGISTER_ADVERT_URL);
            }
        }
    }
}
