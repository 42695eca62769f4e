/*
 * Checks the agreement flow under Robolectric. Agreeing on first start stores is_agree, opens
 * ChangeVersionActivity, and later starts skip the dialog. A stored new_install_time brings the
 * dialog back, and disagree finishes with no next screen. Each page loads its own HTML asset with
 * a matching title, and each game button stores its game and opens FirstActivity.
 */
package com.alvinex.wzcq.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.config.CpuInfo;
import my.alvinex.common.agreement.ChildPrivacyActivity;
import my.alvinex.common.agreement.PersonalInfoCollectionActivity;
import my.alvinex.common.agreement.PrivacyAgreementActivity;
import my.alvinex.common.agreement.PrivacySummaryActivity;
import my.alvinex.common.agreement.ThirdInfoSharingActivity;
import my.alvinex.common.agreement.UserAgreementActivity;
import sdk.loader.base.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    /** Each link's text, with the page it opens and that page's HTML asset. */
    private static final Object[][] PAGES = {
            {R.string.privacy_tips_pri_summary, PrivacySummaryActivity.class, "privacy_summary.html"},
            {R.string.privacy_tips_user, UserAgreementActivity.class, "user_agreement.html"},
            {R.string.privacy_tips_pri, PrivacyAgreementActivity.class, "privacy_policy.html"},
            {R.string.privacy_tips_child, ChildPrivacyActivity.class, "child_privacy.html"},
            {R.string.privacy_tips_person_collect, PersonalInfoCollectionActivity.class, "personalinfo_collection.html"},
            {R.string.privacy_tips_third_sharing, ThirdInfoSharingActivity.class, "third_sharing.html"},
    };

    /**
     * Reads the conf file that PrefUtils writes. The type of the default picks the getter, so
     * booleans need a Boolean default.
     */
    private static Object pref(String key, Object defaultValue) {
        return PrefUtils.get(RuntimeEnvironment.getApplication(), "conf", key, defaultValue);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call gives the next activity
     * started since the last call, or null when none is left.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsSixLinksAndAgreeOpensGameChoiceThenIsRemembered() {
        // setup() takes the activity through create, start and resume, so the dialog is already
        // showing.
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        Dialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.wz_agreement_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There must be exactly as many spans as PAGES rows, six.
        assertEquals(PAGES.length, links.length);
        Map<String, String> pageOf = new HashMap<>();
        for (Object[] page : PAGES) {
            pageOf.put(activity.getString((Integer) page[0]), ((Class<?>) page[1]).getName());
        }
        for (ClickableSpan link : links) {
            // The link's own text is the key. remove() lets each page match only once, so a
            // repeated word would get null and fail.
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            assertEquals(pageOf.remove(word), nextStarted(activity));
        }
        // An empty map shows that every row was matched by a link.
        assertTrue(pageOf.isEmpty());

        dialog.findViewById(R.id.btn_wz_agreement_agree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(true, pref("is_agree", false));
        assertEquals(ChangeVersionActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        // The second activity shares the same prefs, so the stored agreement means no dialog is
        // built.
        AgreementActivity again = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertNull(again.dialog);
        assertEquals(ChangeVersionActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void newInstallAsksAgainAndDisagreeCloses() {
        // Each test starts with fresh prefs. A Long is needed here so that the later read with 0L
        // uses getLong.
        PrefUtils.put(RuntimeEnvironment.getApplication(), "conf", "is_agree", true);
        PrefUtils.put(RuntimeEnvironment.getApplication(), "conf", "new_install_time", 12345L);
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertTrue(activity.dialog.isShowing());
        // Showing the dialog replaces the stored install time with a new one.
        assertFalse(pref("new_install_time", 0L).equals(12345L));

        activity.dialog.findViewById(R.id.btn_wz_agreement_disagree).performClick();
        // The default of true would make the check fail if nothing were written, so false must
        // have been stored.
        assertEquals(false, pref("is_agree", true));
        assertNull(nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachAgreementPageShowsItsOwnHtml() throws Exception {
        for (Object[] page : PAGES) {
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) page[1]).setup().get();
            ViewGroup container = activity.findViewById(R.id.web_view_container);
            WebView webView = (WebView) container.getChildAt(0);
            // The shadow records the last URL the WebView loaded, which should be the page's
            // asset.
            assertEquals("file:///android_asset/" + page[2], shadowOf(webView).getLastLoadedUrl());
            // The page's title is its link's text without the book-title marks.
            String title = activity.getString((Integer) page[0]).replaceAll("[《》]", "");
            try (InputStream in = activity.getAssets().open((String) page[2])) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>" + title + "</title>"));
            }
        }
    }

    @Test
    public void eachGameButtonStoresItsGameAndOpensTheLoader() {
        // Each button id is paired with the game name it should store, both in prefs and in
        // CpuInfo.
        Object[][] games = {{R.id.wz_btn, "WZ"}, {R.id.hj_btn, "HJ"}};
        for (Object[] game : games) {
            // A new activity is built for each button because clicking finishes the previous one.
            ChangeVersionActivity activity = Robolectric.buildActivity(ChangeVersionActivity.class).setup().get();
            activity.findViewById((Integer) game[0]).performClick();
            assertEquals(game[1], pref("game_name", ""));
            assertEquals(game[1], CpuInfo.gameName);
            assertEquals(FirstActivity.class.getName(), nextStarted(activity));
            assertTrue(activity.isFinishing());
        }
    }
}
