/*
 * Runs the tap action of an item in the store sheet: the kind decides whether the item is cast to
 * a billing spec to buy or to a URL string the sheet opens.
 */
package app.login;

import android.widget.Toast;

import billing.PlaySkuSpec;

import kotlin.jvm.functions.Function0;

/** 0: a plan's button asks the store's billing; 1: a store's button opens its URL. */
public final class ItemClickListener implements Function0<Object> {
    public final StoreSheetFragment sheet;
    public final Object item;
    public final int kind;

    public ItemClickListener(StoreSheetFragment sheet, Object item, int kind) {
        this.sheet = sheet;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            PlaySkuSpec spec = (PlaySkuSpec) item;
            // purchase reports false when the purchase could not start; only then does the user
            // get a short toast that carries the plan's Arabic title.
            if (!sheet.activity.billingAdapter.purchase(spec)) {
                Toast.makeText(sheet.getContext(), "لم يتم الدفع: " + spec.titleAr, Toast.LENGTH_SHORT).show();
            }
        } else if (kind == 1) {
            sheet.openUrl((String) item);
        }
        return null;
    }
}
