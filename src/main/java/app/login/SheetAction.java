package app.login;

/** The sheet's buttons: 0 manage subscription, 1 the what's-new page, 2 the signing simulator. */
public final class SheetAction implements p1.a_2 {
    public final StoreSheetFragment sheet;
    public final int kind;

    public SheetAction(StoreSheetFragment sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public Object a() {
        switch (kind) {
            case 0 -> sheet.openUrl("https://vendor.example/account/");
            case 1 -> sheet.activity.loadAsset("whats-new.html");
            case 2 -> sheet.activity.loadAsset("demo.html");
            default -> {
            }
        }
        sheet.dismiss();
        return null;
    }
}
