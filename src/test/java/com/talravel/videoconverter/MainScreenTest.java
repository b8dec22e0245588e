/*
 * Drives the main screen, the terms page and the about screen through Robolectric by clicking
 * their views and reading the intents and dialogs they produce. startMain builds the main screen
 * and drops the splash it starts, so the next started activity a test reads is the one its own
 * click caused. assertOpensTerms checks that a click opened UserPotoActivity with the expected url
 * extra.
 */
package com.talravel.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2, first-run consent; job 3, the terms page; job 4, about. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String PRIVACY = "http://terms.example/privacyPolicy.html";
    static final String AGREEMENT = "http://terms.example/userAgreement.html";

    static Start_Activity startMain() {
        Start_Activity main = Robolectric.buildActivity(Start_Activity.class).setup().get();
        // Queued on creation. If left in the queue, it would be read in place of the intent under
        // test.
        shadowOf(main).getNextStartedActivity(); // the splash
        return main;
    }

    static void assertOpensTerms(Activity from, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UserPotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void consentShowsUntilAgreedAndItsLinksOpenTheTerms() {
        Start_Activity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On a first start, the consent dialog is showing.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_usersec).performClick();
        assertOpensTerms(main, PRIVACY);
        dialog.findViewById(R.id.txt_userPoto).performClick();
        assertOpensTerms(main, AGREEMENT);

        // Agreeing closes the dialog and is remembered: a second main screen opens no new dialog,
        // so the latest dialog is still this one.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        startMain();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentExitFinishesTheScreen() {
        Start_Activity main = startMain();
        // Exiting from the dialog finishes the main screen itself, not only the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void termsPageLoadsItsUrlAndBackFinishes() {
        UserPotoActivity terms = Robolectric.buildActivity(UserPotoActivity.class,
                new Intent().putExtra("url", PRIVACY)).setup().get();
        // The page reads its address from the url extra and loads it into its WebView at creation.
        assertEquals(PRIVACY, shadowOf(terms.webView).getLastLoadedUrl());
        terms.findViewById(R.id.btn_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void aboutShowsVersionDialogShareAndTerms() {
        Start_Activity main = startMain();
        main.findViewById(R.id.btn_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Built directly, without the intent above; the checks below need no extras.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        about.findViewById(R.id.btn_about).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        about.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("视频转换更轻松"));

        // The about screen opens the same two terms pages as the consent dialog, with the
        // agreement button checked first.
        about.findViewById(R.id.btn_uPoto).performClick();
        assertOpensTerms(about, AGREEMENT);
        about.findViewById(R.id.btn_secu).performClick();
        assertOpensTerms(about, PRIVACY);
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());
    }
}
