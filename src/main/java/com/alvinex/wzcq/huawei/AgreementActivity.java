/*
 * Gates the app behind a consent dialog. onCreate resets the stored agreement flag whenever the
 * package's last-update time differs from the one saved in the "conf" preferences. It then either
 * moves straight on to ChangeVersionActivity or shows a dialog whose text is read from an assets
 * file, with each agreement title in that text turned into a colored link to its own screen.
 * Agreeing stores is_agree as true and continues; disagreeing stores false and closes the
 * activity, so the dialog comes back on the next launch.
 */
package com.alvinex.wzcq.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sdk.loader.base.dialog.AgreementDialog;
import sdk.loader.base.util.PrefUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import my.alvinex.common.agreement.ChildPrivacyActivity;
import my.alvinex.common.agreement.PersonalInfoCollectionActivity;
import my.alvinex.common.agreement.PrivacyAgreementActivity;
import my.alvinex.common.agreement.PrivacySummaryActivity;
import my.alvinex.common.agreement.ThirdInfoSharingActivity;
import my.alvinex.common.agreement.UserAgreementActivity;

public class AgreementActivity extends Activity {
    /**
     * Created and shown by showAgreement; both button handlers dismiss it before leaving the
     * screen.
     */
    public AgreementDialog dialog;

    /**
     * 获取可点击的 SpannableString
     *
     * @param spannableString
     * @param totalTipString  总提示文字
     * @param clickStringId   可点击的文字
     */
    private void getClickableSpan(SpannableString spannableString, final String totalTipString, int clickStringId, final Class activityClass) {
        // Only the first occurrence of the title is styled, because indexOf returns the lowest
        // match; if the title is absent the string is left unchanged. Example: a title of length 4
        // found at index 12 gives spans over [12, 16).
        String clickText = getResources().getString(clickStringId);
        int indexStart = totalTipString.indexOf(clickText);
        if (indexStart == -1) return;
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF036EB8"));
        // The true flag makes 18 a density-independent size rather than raw pixels.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
        // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range join the span but not
        // text inserted at its start; all three spans share one range.
        spannableString.setSpan(span, indexStart, indexStart + clickText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(sizeSpan, indexStart, indexStart + clickText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AgreementActivity.this, activityClass);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline, so links are marked only by color and size.
                ds.setUnderlineText(false);
            }
        }, indexStart, indexStart + clickText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * @param inputStream 输入流
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        // Decodes as UTF-8 and appends CRLF after every line read, so input "a\nb" returns
        // "a\r\nb\r\n" and a last line without a terminator still gets one; on a read error the
        // text gathered so far is returned.
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void gotoNextActivity() {
        // finish drops this screen from the back stack, so Back from the next screen does not lead
        // back to the agreement.
        startActivity(new Intent(this, ChangeVersionActivity.class));
        finish();
    }

    /**
     * @param fileName 文件在 assets 目录下的文件名
     */
    private void showAgreement(String fileName) {
        String content = initAssets(fileName);
        dialog = new AgreementDialog(this);
        TextView tv_content = dialog.findViewById(R.id.wz_agreement_content);
        TextView btn_disagree = dialog.findViewById(R.id.btn_wz_agreement_disagree);
        TextView btn_agree = dialog.findViewById(R.id.btn_wz_agreement_agree);
        dialog.show();
        // The same content string is both the spannable's text and the text searched for titles,
        // so the indices found in getClickableSpan line up with the spans.
        final SpannableString highLightString = new SpannableString(content);
        //获取可点击的 SpannableString
        getClickableSpan(highLightString, content, R.string.privacy_tips_pri_summary, PrivacySummaryActivity.class);
        getClickableSpan(highLightString, content, R.string.privacy_tips_user, UserAgreementActivity.class);
        getClickableSpan(highLightString, content, R.string.privacy_tips_pri, PrivacyAgreementActivity.class);
        getClickableSpan(highLightString, content, R.string.privacy_tips_child, ChildPrivacyActivity.class);
        getClickableSpan(highLightString, content, R.string.privacy_tips_person_collect, PersonalInfoCollectionActivity.class);
        getClickableSpan(highLightString, content, R.string.privacy_tips_third_sharing, ThirdInfoSharingActivity.class);
        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // hides the tap flash on a link.
        tv_content.setHighlightColor(Color.TRANSPARENT);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(highLightString);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog takes four fifths of the screen in each dimension; a 1080 by 2340 screen
        // gives 864 by 1872 pixels.
        layoutParams.width = 4 * dm.widthPixels / 5;
        layoutParams.height = 4 * dm.heightPixels / 5;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing false makes onCreate show the dialog again on the next launch.
                PrefUtils.put(AgreementActivity.this, "conf", "is_agree", false);
                finish();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrefUtils.put(AgreementActivity.this, "conf", "is_agree", true);
                gotoNextActivity();
            }
        });
    }

    /**
     * 读取 assets 目录下文件的文本内容
     *
     * @param fileName 文件在 assets 目录下的文件名
     */
    public String initAssets(String fileName) {
        String content = null;
        try (InputStream inputStream = getAssets().open(fileName)) {
            content = getString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The stored time defaults to 0, so on a fresh install it differs from the package's
            // update time and the flag is reset; later the reset runs again only when
            // lastUpdateTime changes, which asks for consent again after each update.
            Long newInstallTime = (Long) PrefUtils.get(this, "conf", "new_install_time", 0L);
            Long lastInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
            // Long.equals compares the boxed values, not the references.
            boolean isNewInstall = !newInstallTime.equals(lastInstallTime);
            if (isNewInstall) {
                PrefUtils.put(this, "conf", "is_agree", false);
                PrefUtils.put(this, "conf", "new_install_time", lastInstallTime);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the reset is skipped and the stored flag is used as it
            // is.
            e.printStackTrace();
        }
        boolean isAgree = (boolean) PrefUtils.get(this, "conf", "is_agree", false);
        if (isAgree) {
            gotoNextActivity();
        } else {
            showAgreement("agreementTip.txt");
        }
    }
}
