/*
 * Tests the native bottom sheets the activity opens: the what's-new and stores sheet, the billing
 * sheet, the login dialog, window insets and swipe-to-dismiss. dialog() lets pending fragment work
 * finish and then fetches the dialog behind a fragment tag. column() reaches the vertical list of
 * header rows, cards and buttons inside it. Tests click children by index, so the asserted child
 * counts pin down the layout: two header rows come first, then the items. color() reads a plain
 * background color, which tells the accent-colored primary button apart from the others.
 */
package com.talvolin.mizanseal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callbacks.DelegatingCallback;

import billing.PlaySkuCatalog;

import com.google.android.material.behavior.SwipeDismissBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sheet.SheetDialog;

@RunWith(RobolectricTestRunner.class)
public class SheetsTest {
    /**
     * The origin from which the WebView is served the bundled pages.
     */
    private static final String ASSETS = "https://appassets.androidplatform.net/";

    private static SheetDialog dialog(MainActivity activity, String tag) {
        // Idling first lets the show transaction commit; otherwise findByTag can still return
        // null.
        AppHost.idle();
        return (SheetDialog) ((DialogFragment) activity.getFragments().findByTag(tag)).getDialog();
    }

    /** The sheet's column of headers, cards and buttons. */
    private static LinearLayout column(SheetDialog dialog) {
        // The sheet's own view wraps the column as its first child.
        return (LinearLayout) ((ViewGroup) dialog.sheetView).getChildAt(0);
    }

    private static int color(View view) {
        // Assumes each checked button's background is a ColorDrawable; the cast fails for any
        // other kind of drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void whatsNewButtonsOpenTheirPagesAndClose() {
        MainActivity activity = AppHost.launch();
        activity.showWhatsNewSheet("whats-new");
        LinearLayout column = column(dialog(activity, "stores_whatsnew_sheet"));
        // Two header rows, four cards and two buttons, so the buttons sit at indexes 6 and 7.
        assertEquals(2 + 4 + 2, column.getChildCount());
        column.getChildAt(6).performClick();
        AppHost.idle();
        assertEquals(ASSETS + "whats-new.html", shadowOf(activity.webView).getLastLoadedUrl());
        // A click both loads the page and dismisses the sheet, which is why the sheet is opened
        // again before the second button is tested.
        assertNull(activity.getFragments().findByTag("stores_whatsnew_sheet"));
        activity.showWhatsNewSheet("whats-new");
        column(dialog(activity, "stores_whatsnew_sheet")).getChildAt(7).performClick();
        AppHost.idle();
        assertEquals(ASSETS + "demo.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertNull(activity.getFragments().findByTag("stores_whatsnew_sheet"));
    }

    @Test
    public void storesOpenTheirLinksWithOnlyTheDownloadsHubPrimary() {
        MainActivity activity = AppHost.launch();
        activity.showWhatsNewSheet("stores");
        LinearLayout column = column(dialog(activity, "stores_whatsnew_sheet"));
        // Two header rows plus seven store buttons at indexes 2 to 8; index 2 is checked by the
        // start of its label.
        assertEquals(2 + 7, column.getChildCount());
        assertTrue(((Button) column.getChildAt(2)).getText().toString().startsWith("Google Play"));
        int accent = activity.getColor(R.color.accent);
        for (int i = 2; i < 9; i++) {
            // Only index 7 carries the accent color; every other store button must differ from it.
            assertEquals(i == 7, color(column.getChildAt(i)) == accent);
        }
        column.getChildAt(7).performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://app.vendor.example/#downloads"), tab.getData());
        // The session extra shows that the link is opened as a custom tab rather than a plain
        // browser intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void playBillingAnswersUnpaidAndManagesOnTheVendorSite() {
        MainActivity activity = AppHost.launch();
        activity.bridge.openNativeView("play-billing");
        LinearLayout column = column(dialog(activity, "play_billing_sheet"));
        int skus = PlaySkuCatalog.specs.size();
        // Two header rows, one status row, one row per SKU starting at index 3, and a final button
        // at index 3 + skus.
        assertEquals(2 + 1 + skus + 1, column.getChildCount());
        int accent = activity.getColor(R.color.accent);
        for (int i = 0; i < skus; i++) {
            boolean monthlyToken = PlaySkuCatalog.specs.get(i).sku.equals("mzs_remote_token_monthly");
            // Only the monthly token SKU is drawn in the accent color.
            assertEquals(monthlyToken, color(column.getChildAt(3 + i)) == accent);
        }
        column.getChildAt(3).performClick();
        // Tapping a SKU only shows a toast made of a fixed prefix and that SKU's titleAr, here the
        // first SKU at index 3.
        assertEquals("لم يتم الدفع: " + PlaySkuCatalog.specs.get(0).titleAr, ShadowToast.getTextOfLatestToast());
        // The last row opens the vendor account page as a new activity.
        column.getChildAt(3 + skus).performClick();
        assertEquals(Uri.parse("https://vendor.example/account/"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void loginDialogShowsOnceAndLinksOnTheSyncLink() {
        MainActivity activity = AppHost.launch();
        String login = "https://vendor.example/account/login.php?next=extension-sync.php";
        activity.bridge.startAccountLogin(login);
        // A second call made while the dialog is up must not stack another one: exactly one
        // fragment remains.
        activity.bridge.startAccountLogin(login);
        SheetDialog dialog = dialog(activity, "auth_modal");
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        WebView page = (WebView) dialog.sheetView;
        assertEquals(login, shadowOf(page).getLastLoadedUrl());
        // Returning false keeps the login site's own pages, such as the 2fa step, inside the
        // dialog's WebView.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://vendor.example/account/2fa"));
        // The custom-scheme sync link is caught here. It stores the account with the email decoded
        // from %40 and closes the dialog.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mizanseal://sync?token=T&email=a%40b.example");
        assertTrue(activity.bridge.storageGet("local", "mizanseal_account").contains("a@b.example"));
        assertNull(activity.getFragments().findByTag("auth_modal"));
    }

    @Test
    public void insetsReachTheSheetOnce() {
        MainActivity activity = AppHost.launch();
        activity.showWhatsNewSheet("stores");
        SheetDialog dialog = dialog(activity, "stores_whatsnew_sheet");
        CoordinatorLayout container = (CoordinatorLayout) dialog.sheetView.getParent();
        // A top inset of 24 and a bottom inset of 48.
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build();
        container.dispatchApplyWindowInsets(insets);
        assertTrue(container.hasTopInset);
        Object stored = container.lastInsets;
        Object edge = dialog.edgeCallback;
        // A second, equal copy of the insets leaves lastInsets as the first object. The edge
        // callback is still replaced, and because the behavior holds exactly one callback, the new
        // one replaced the old one instead of being added beside it.
        container.dispatchApplyWindowInsets(new WindowInsets(insets));
        assertSame(stored, container.lastInsets);
        assertEquals(1, dialog.behavior.callbacks.size());
        assertSame(dialog.edgeCallback, dialog.behavior.callbacks.get(0));
        assertFalse(edge == dialog.edgeCallback);
        // A bottom padding of 48 rather than 96 shows the bottom inset was applied once, not added
        // again on the second dispatch.
        assertEquals(48, dialog.sheetView.getPaddingBottom());
    }

    @Test
    public void swipeDismissSlidesTheViewOutByItsSide() {
        View[] dismissed = new View[1];
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        behavior.listener = view -> dismissed[0] = view;
        View view = new View(AppHost.launch());
        // A 100-pixel-wide view at left 0, so a full slide moves it by 100.
        view.layout(0, 0, 100, 40);
        // In left-to-right layout, perform() slides the view out to the right by its width, fades
        // it to alpha 0, hands it to the listener and returns true.
        assertTrue(new DelegatingCallback(0, behavior).perform(view));
        assertEquals(100, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0f);
        assertSame(view, dismissed[0]);

        view.layout(0, 0, 100, 40);
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        new DelegatingCallback(0, behavior).perform(view);
        // In right-to-left layout the view slides out the other way, to left -100.
        assertEquals(-100, view.getLeft());

        // When the behavior refuses the view, perform() returns false and leaves the position and
        // alpha as they were.
        SwipeDismissBehavior refusing = new SwipeDismissBehavior() {
            @Override
            public boolean canSwipeDismissView(View v) {
                return false;
            }
        };
        View kept = new View(AppHost.launch());
        kept.layout(0, 0, 100, 40);
        assertFalse(new DelegatingCallback(0, refusing).perform(kept));
        assertEquals(0, kept.getLeft());
        assertEquals(1f, kept.getAlpha(), 0f);
    }
}
