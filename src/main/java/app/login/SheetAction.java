/*
 * Runs one store-sheet button: kind 0 opens the account page through the sheet, and kinds 1 and 2
 * load a bundled page into the activity.
 */
package app.login;

import kotlin.jvm.functions.Function0;

/** The sheet's buttons: 0 manage subscription, 1 the what's-new page, 2 the signing simulator. */
public final class SheetAction implements Function0<Object> {
    public final StoreSheetFragment sheet;
    public final int kind;

    public SheetAction(StoreSheetFragment sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0 -> sheet.openUrl("https://vendor.example/account/");
            case 1 -> sheet.activity.loadAsset("whats-new.html");
            case 2 -> sheet.activity.loadAsset("demo.html");
            default -> {
            }
        }
        // Every kind, including an unknown one, dismisses the sheet after its action.
        sheet.dismiss();
        return null;
    }
}
