/*
 * Turns a bottom-nav or drawer selection into a section opened on the activity, using three arrays
 * matched by index. PageEventTask reads the same arrays in the other direction to check items.
 */
package login;

import android.view.Gravity;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.talvolin.mizanseal.MainActivity;
import com.talvolin.mizanseal.R;

/** Opens the dashboard section of a bottom-nav or drawer item and closes the drawer. */
public final class NavItemListener implements NavigationView.OnNavigationItemSelectedListener {
    /** Menu item, section (data-nav of app.html) and sub-tab. */
    public static final int[] ITEMS = {R.id.nav_dashboard, R.id.nav_quick_invoice, R.id.nav_accounting, R.id.nav_token, R.id.nav_settings};
    /**
     * NAVS and SUBS must keep the length and order of ITEMS: index 1 maps the quick-invoice item
     * to section invoices with sub-tab quick_invoice.
     */
    public static final String[] NAVS = {"dashboard", "invoices", "accounting", "token", "settings"};
    public static final String[] SUBS = {"", "quick_invoice", "", "", ""};

    public final MainActivity activity;

    public NavItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i] == item.getItemId()) {
                activity.openSection(NAVS[i], SUBS[i]);
            }
        }
        // The drawer closes even when no item matched.
        activity.drawerLayout.closeDrawer(Gravity.START);
        // Returning true marks the item as selected.
        return true;
    }
}
