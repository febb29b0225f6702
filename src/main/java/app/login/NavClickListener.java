/*
 * Dispatches a button click to one of three activity actions chosen by the kind fixed at
 * construction: opening the start drawer, showing the what's-new sheet, or opening the billing
 * view through the bridge. Any other kind does nothing.
 */
package app.login;

import android.view.Gravity;
import android.view.View;

import com.talvolin.mizanseal.MainActivity;

/** 1: the toolbar's navigation button opens the drawer; 2: what's new; 3: the play-billing sheet. */
public final class NavClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public NavClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1 -> activity.drawerLayout.openDrawer(Gravity.START);
            case 2 -> activity.showWhatsNewSheet("whats-new");
            case 3 -> activity.bridge.openNativeView("play-billing");
            default -> {
            }
        }
    }
}
