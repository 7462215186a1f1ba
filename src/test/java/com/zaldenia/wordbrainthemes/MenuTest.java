/*
 * Checks the menu and the dialogs reached from it. This covers the launch state and its read-back
 * after a relaunch, the sound toggle, the how-to pager, the pack list, the hints dialog with
 * in-app purchases, the back key on each screen with the rating prompt, and ad visibility.
 * Purchases go through Store, a billing service that bindStore registers before launch. purchase
 * builds the result intent of a purchase flow, which tests pass to onActivityResult directly.
 * CountingAd replaces the activity's full-screen ad through reflection, so its loads can be
 * counted.
 */
package com.zaldenia.wordbrainthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase {

    static int imageOf(View view) {
        // Robolectric records which resource a drawable was built from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsTheMenuWithTenHintsAndReadsBackSavedState() {
        launch();
        assertEquals(0, activity.modeID);
        // A first launch shows score 0 in view 6 and 10 hints in view 8.
        assertEquals("0", text(activity.findViewById(6)));
        assertEquals("10", text(activity.findViewById(8)));
        for (int id : new int[] {1, 2, 3, 12, R.id.adView}) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

        Environment.gameScore = 120;
        Environment.hintCount = 4;
        activity.setGameScore();
        activity.setHintCount();
        Environment.lastEnabledMaster = 3;
        Environment.lastEnabledLevel = 1;
        // Each value is saved here, so the relaunch below has to read it back rather than keep it
        // in memory.
        activity.writeLastPuzzle();
        Environment.selectedMaster = 2;
        Environment.selectedLevel = 1;
        ILevel level = Environment.masters[2].levels[1];
        level.solved = true;
        level.hintLetters2[5] = 'D';
        // Only the selected level, pack 2 level 1, is written, so level 0 of the same pack is
        // still unsolved after the relaunch.
        activity.writeLevelData();
        // View 1 is the sound icon; this tap mutes, and the relaunch reads that back too.
        tapId(1);

        relaunch();
        assertEquals("120", text(activity.findViewById(6)));
        assertEquals("4", text(activity.findViewById(8)));
        assertEquals(3, Environment.lastEnabledMaster);
        assertEquals(1, Environment.lastEnabledLevel);
        assertTrue(Environment.masters[2].levels[1].solved);
        assertFalse(Environment.masters[2].levels[0].solved);
        assertEquals('D', Environment.masters[2].levels[1].hintLetters2[5]);
        assertTrue(Environment.mute);
    }

    @Test
    public void soundIconMutesKeepsTheChoiceAndSilencesPlay() {
        launch();
        assertEquals(R.drawable.volume, imageOf(activity.findViewById(1)));
        // Each tap flips mute and swaps the icon between the volume and mute images.
        tapId(1);
        assertEquals(R.drawable.mute, imageOf(activity.findViewById(1)));
        relaunch();
        assertTrue(Environment.mute);
        assertEquals(R.drawable.mute, imageOf(activity.findViewById(1)));
        openLevel(0, 0);
        solveCurrentLevel();
        // While muted, a full solve plays neither the selection sound nor the correct-word sound.
        assertFalse(shadowOf(activity.pool).wasResourcePlayed(R.raw.select));
        assertFalse(shadowOf(activity.pool).wasResourcePlayed(R.raw.correct_sound));

        relaunch();
        // Unmuting is saved as well, so the next launch shows the volume icon again.
        tapId(1);
        assertFalse(Environment.mute);
        relaunch();
        assertEquals(R.drawable.volume, imageOf(activity.findViewById(1)));
    }

    @Test
    public void howToDialogTurnsItsThreePagesWithTheArrows() {
        launch();
        // View 2 opens the how-to dialog on page 0, where only the right arrow shows.
        tapId(2);
        assertTrue(activity.howToDialog.isShowing());
        assertEquals(3, activity.pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.leftView.getVisibility());
        assertEquals(View.VISIBLE, activity.rightView.getVisibility());
        tap(activity.rightView);
        tap(activity.rightView);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.leftView.getVisibility());
        // On the last of the three pages, only the left arrow shows.
        assertEquals(View.INVISIBLE, activity.rightView.getVisibility());
        tap(activity.leftView);
        tap(activity.leftView);
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.leftView.getVisibility());
        activity.howToDialog.dismiss();

        openLevel(0, 0);
        // View 102 in the game view opens the same dialog.
        tapId(102);
        assertTrue(activity.howToDialog.isShowing());
    }

    @Test
    public void startListsThePacksAndOnlyUnlockedOnesOpen() {
        launch();
        tapId(12);
        assertEquals(1, activity.modeID);
        // Each opening of the pack list adds one to the play count.
        assertEquals(1, activity.getPlayCount());
        assertEquals(20, activity.masterView.getAdapter().getCount());
        ViewGroup row = (ViewGroup) activity.masterView.getChildAt(1);
        assertEquals("Tourist", text(row.findViewById(204)));
        assertEquals("Size: 3X3", text(row.findViewById(205)));
        // Row 1 is pack 1: size 3, worth 150 points.
        assertEquals("Points: 150", text(row.findViewById(207)));
        // Locked packs show the lock image and a colour filter on their background; the open pack
        // 0 shows the arrow and no filter.
        assertEquals(R.drawable.lock, imageOf(row.findViewById(208)));
        assertEquals(R.drawable.arrow, imageOf(activity.masterView.getChildAt(0).findViewById(208)));
        assertNull(activity.masterView.getChildAt(0).getBackground().getColorFilter());
        assertNotNull(row.getBackground().getColorFilter());

        tapRow(activity.masterView, 1);
        // Tapping a locked pack leaves the list open.
        assertEquals(1, activity.modeID);
        tapId(16);
        assertEquals(0, activity.modeID);
        tapId(12);
        activity.onBackPressed();
        assertEquals(0, activity.modeID);
        // Opening the list a second time makes the play count 2, and the back key returns to the
        // menu just as view 16 did.
        assertEquals(2, activity.getPlayCount());
    }

    /** A store stand-in that a test binds: each purchase intent it hands out, and each token consumed. */
    static class Store extends IInAppBillingService.Stub {
        /**
         * Filled by the app's calls, so a test can check which products were requested and which
         * purchase tokens were consumed.
         */
        List<String> bought = new ArrayList<>(), consumed = new ArrayList<>();

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            bought.add(sku);
            Bundle bundle = new Bundle();
            // The activity launches this PendingIntent through an intent sender, and Robolectric
            // records that request with its request code.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            consumed.add(token);
            // 0 is the billing service's OK response.
            return 0;
        }
    }

    /** Has the next launch bind a store of the test's own to the app's billing intent. */
    static Store bindStore() {
        Store store = new Store();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric connects bindService calls for this intent to store. Tests call this before
        // launch or relaunch, so the new activity's bind reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "Billing"), store);
        return store;
    }

    static Intent purchase(String sku) {
        // The token is "t-" plus the sku, so a test can match consumed tokens to products.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\"}");
    }

    @Test
    public void getHintsGrantsTheStoreBonusOnceAndBuysOnlyThroughABoundStore() {
        launch();
        tapId(8);
        assertTrue(activity.buyHintDialog.isShowing());
        assertEquals(6, activity.hintView.getAdapter().getCount());
        // Row 0 grants 2 hints, taking the count from 10 to 12, and opens the app's store page; a
        // second tap grants nothing more.
        tap(activity.hintView.getChildAt(0));
        assertEquals(12, Environment.hintCount);
        assertEquals("market://details?id=com.zaldenia.wordbrainthemes",
                shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity.hintView.getChildAt(0));
        assertEquals(12, Environment.hintCount);
        assertEquals(12, activity.getHintCount());

        // With no billing service bound, row 1 starts no purchase flow.
        tap(activity.hintView.getChildAt(1));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        Store store = bindStore();
        relaunch();
        tapId(8);
        // Row 2 requests PAC2 from the bound store and launches its purchase intent with request
        // code BUY_HINT.
        tap(activity.hintView.getChildAt(2));
        assertEquals(Environment.PAC2, store.bought.get(0));
        assertEquals(Environment.BUY_HINT, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void purchaseResultsGrantTheirHintsOrRemoveAds() {
        Store store = bindStore();
        launch();
        // Hints granted by PAC1 to PAC4, in that order. Each purchase's token is consumed, the
        // fourth being "t-" plus PAC4.
        int[] grants = {10, 30, 80, 200};
        String[] packs = {Environment.PAC1, Environment.PAC2, Environment.PAC3, Environment.PAC4};
        int hints = Environment.hintCount;
        for (int i = 0; i < 4; i++) {
            activity.onActivityResult(Environment.BUY_HINT, Activity.RESULT_OK, purchase(packs[i]));
            hints += grants[i];
            assertEquals(hints, activity.getHintCount());
        }
        assertEquals("t-" + Environment.PAC4, store.consumed.get(3));
        // A cancelled result and an unknown request code, 5000, grant nothing.
        activity.onActivityResult(Environment.BUY_HINT, Activity.RESULT_CANCELED, purchase(Environment.PAC1));
        activity.onActivityResult(5000, Activity.RESULT_OK, purchase(Environment.PAC1));
        assertEquals(hints, activity.getHintCount());

        // PAC5 removes ads instead of granting hints, and hides the banner at once.
        activity.onActivityResult(Environment.BUY_HINT, Activity.RESULT_OK, purchase(Environment.PAC5));
        assertTrue(activity.getRemoveAds());
        assertEquals(hints, activity.getHintCount());
        assertEquals(View.GONE, activity.adView.getVisibility());
    }

    @Test
    public void backKeyOnEachScreen() {
        launch();
        openLevel(0, 0);
        activity.onBackPressed();
        // Back steps from the game (3) to the level list (2), then the pack list (1), then the
        // menu (0).
        assertEquals(2, activity.modeID);
        activity.onBackPressed();
        assertEquals(1, activity.modeID);
        activity.onBackPressed();
        assertEquals(0, activity.modeID);

        openLevel(0, 0);
        // While backLock is set, the back key does not leave the game view.
        Environment.backLock = true;
        activity.onBackPressed();
        assertEquals(3, activity.modeID);
        Environment.backLock = false;
        Environment.selectedMaster = 1;
        // From the next-pack info view, back goes to the pack list.
        activity.openNextInfoView();
        activity.onBackPressed();
        assertEquals(1, activity.modeID);

        activity.openMenuView();
        // The two openLevel calls opened the pack list once each. The play count is therefore 2,
        // below the three that bring up the rating dialog, and back on the menu finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyOnTheMenuAsksForARatingAfterThreePlays() {
        // Positive, negative and neutral buttons, paired by index with the rate choice each should
        // leave: 2, 1 and 0.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        int[] choices = {2, 1, 0};
        for (int i = 0; i < 3; i++) {
            launch();
            activity.setRateChoice(0);
            // The loop stops at three whatever count the new launch starts from, opening and
            // closing the pack list each pass.
            while (activity.getPlayCount() < 3) {
                tapId(12);
                tapId(16);
            }
            activity.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // While the dialog shows, the activity stays open.
            assertFalse(activity.isFinishing());
            dialog.getButton(buttons[i]).performClick();
            idle(0);
            assertEquals(choices[i], activity.getRateChoice());
            // The positive button opens the store page and leaves the activity running, so a later
            // back press finishes it; the other two buttons finish it at once.
            if (i == 0) {
                assertEquals("market://details?id=com.zaldenia.wordbrainthemes",
                        shadowOf(activity).getNextStartedActivity().getDataString());
                activity.onBackPressed();
                assertTrue(activity.isFinishing());
            } else {
                assertTrue(activity.isFinishing());
            }
        }
    }

    /** Counts the loads of the full-screen ad. */
    static class CountingAd extends InterstitialAd {
        int loads;

        CountingAd(IMainActivity activity) {
            super(activity);
            // The activity's own listener is attached, so ad events reach the app as they would
            // from the real ad.
            setAdListener(activity.new InterstitialListener());
        }

        @Override
        public void loadAd(AdRequest request) {
            // Counts the call instead of requesting an ad.
            loads++;
        }
    }

    @Test
    public void bannerIsGoneOnEveryScreenTheMenuIncludedOnceAdsAreRemovedAndTheFullScreenAdReloadsAfterClosing() throws Exception {
        launch();
        CountingAd ad = new CountingAd(activity);
        // interstitial is private, so reflection swaps in CountingAd before any level opens.
        Field interstitial = IMainActivity.class.getDeclaredField("interstitial");
        interstitial.setAccessible(true);
        interstitial.set(activity, ad);
        openLevel(0, 0);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        // Opening the first level loads nothing; going back and opening it again loads once.
        assertEquals(0, ad.loads);
        activity.onBackPressed();
        tapRow(activity.levelView, 0);
        assertEquals(1, ad.loads);

        // Once ads are removed, back to the level list hides the banner, and three more level
        // openings load no ad.
        activity.setRemoveAds(true);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.adView.getVisibility());
        tapRow(activity.levelView, 0);
        activity.onBackPressed();
        tapRow(activity.levelView, 0);
        activity.onBackPressed();
        tapRow(activity.levelView, 0);
        assertEquals(1, ad.loads);
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        // The banner stays gone after backing out to the menu.
        assertEquals(View.GONE, activity.adView.getVisibility());
    }
}
