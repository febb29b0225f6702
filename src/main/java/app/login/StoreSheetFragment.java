/*
 * Builds a scrollable right-to-left sheet in code, and its content depends on the "sheet_mode"
 * argument: a what's-new list, a subscription picker, or a list of store and download links.
 * createView reads the arguments and then fills one vertical LinearLayout through the static
 * helpers addHeader, addInfoCard and addButton. Each helper takes its Context from that layout and
 * appends views in call order, so the order of calls is the order on screen. Clicks go to listener
 * objects built with this fragment and an integer, and openUrl shows a web page.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import billing.PlaySkuCatalog;
import billing.PlaySkuSpec;
import com.talvolin.mizanseal.MainActivity;
import com.talvolin.mizanseal.R;
import com.google.android.material.button.MaterialButton;

import customtabs.CustomTabsIntent;
import customtabs.CustomTabsIntentBuilder;

import java.util.List;

import sheet.SheetFragment;

import app.util.ListFactoryKt;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class StoreSheetFragment extends SheetFragment {
    public MainActivity activity;

    /**
     * Appends a full-width button with a 12 px bottom margin. A primary button gets an accent
     * background with white text, and any other button reverses this to accent text on the tint
     * colour.
     */
    public static void addButton(LinearLayout lh, String text, boolean primary, Function0<?> action) {
        Context ctx = lh.getContext();
        MaterialButton b = new MaterialButton(ctx, null);
        b.setText(text);
        b.setTextSize(13.5f);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        blp.bottomMargin = 12;
        b.setLayoutParams(blp);
        if (primary) {
            b.setBackgroundColor(ctx.getColor(R.color.accent));
            b.setTextColor(android.graphics.Color.WHITE);
        } else {
            b.setBackgroundColor(ctx.getColor(R.color.tint));
            b.setTextColor(ctx.getColor(R.color.accent));
        }
        // Passes the caller's action to the listener along with the constant 5; the action is not
        // run here.
        b.setOnClickListener(new ActionClickListener(5, action));
        lh.addView(b);
    }

    /**
     * Appends a tinted card with a bold title above a smaller body text. The body's 6 px top
     * padding separates the two texts, and the card's 16 px bottom margin spaces consecutive
     * cards.
     */
    public static void addInfoCard(LinearLayout lh, String title, String body) {
        Context ctx = lh.getContext();
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(ctx.getColor(R.color.tint));
        card.setPadding(28, 22, 28, 22);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clp.bottomMargin = 16;
        card.setLayoutParams(clp);

        TextView t1 = new TextView(ctx);
        t1.setText(title);
        t1.setTextSize(14.5f);
        t1.setTypeface(null, android.graphics.Typeface.BOLD);
        t1.setTextColor(ctx.getColor(R.color.title_text));
        card.addView(t1);

        TextView t2 = new TextView(ctx);
        t2.setText(body);
        t2.setTextSize(13);
        t2.setTextColor(ctx.getColor(R.color.body_text));
        t2.setPadding(0, 6, 0, 0);
        card.addView(t2);

        lh.addView(card);
    }

    /**
     * Adds the two TextViews straight to lh with no wrapper, so the subtitle's 20 px bottom
     * padding is the only gap before the next card or button.
     */
    public static void addHeader(LinearLayout lh, String title, String sub) {
        Context ctx = lh.getContext();
        TextView t1 = new TextView(ctx);
        t1.setText(title);
        t1.setTextSize(18);
        t1.setTypeface(null, android.graphics.Typeface.BOLD);
        t1.setTextColor(ctx.getColor(R.color.accent));
        lh.addView(t1);
        TextView t2 = new TextView(ctx);
        t2.setText(sub);
        t2.setTextSize(13);
        t2.setTextColor(ctx.getColor(R.color.body_text));
        t2.setPadding(0, 8, 0, 20);
        lh.addView(t2);
    }

    public final void openUrl(String url) {
        Context ctx = getContext();
        try {
            // Custom tab with the page title shown
            CustomTabsIntentBuilder builder = new CustomTabsIntentBuilder();
            builder.intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            CustomTabsIntent tabsIntent = builder.build();
            Uri uri = Uri.parse(url);
            Intent intent = tabsIntent.intent;
            intent.setData(uri);
            // Starts the tab through the fragment's Context with the tab's start options. If
            // getContext() returned null, the resulting exception is caught below.
            ctx.startActivity(intent, tabsIntent.startOptions);
        } catch (Throwable ignored) {
            // Any failure in the custom-tab path falls back to a plain ACTION_VIEW intent sent
            // through the fragment's own startActivity. This call sits outside the try, so a
            // failure here propagates to the caller.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Throws at once if the framework passes a null inflater.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Context ctx = getContext();
        // read mode
        Bundle args = getArguments();
        String mode = args != null ? args.getString("sheet_mode") : null;
        // Missing arguments or a missing key give "stores". Any value other than "whats-new" or
        // "play-billing" also reaches the store branch.
        if (mode == null) mode = "stores";
        String statusLine = args != null ? args.getString("status_line") : null;
        // Defaulting to an empty string lets the billing header test the length without a null
        // check.
        if (statusLine == null) statusLine = "";

        // Root scrollview
        ScrollView sv = new ScrollView(ctx);
        // Lays out the Arabic text and child views from right to left.
        sv.setLayoutDirection(android.view.View.LAYOUT_DIRECTION_RTL);
        sv.setBackgroundColor(ctx.getColor(R.color.sheet_background));
        LinearLayout lh = new LinearLayout(ctx);
        lh.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels.
        lh.setPadding(40, 36, 40, 48);
        sv.addView(lh);

        if (mode.equals("whats-new")) {
            addHeader(lh,
                "ما الجديد في ميزان سيل v1.0.0 / 0.1.11",
                "تحديث متكامل عبر أندرويد وسطح المكتب وإضافة كروم مع الحفاظ الكامل على التشفير والمزامنة");

            addInfoCard(lh,
                "1. جسر الفلاشة عن بُعد المشفّر طرف-لطرف (E2EE)",
                "وقّع فواتيرك من الأندرويد عبر فلاشة التوقيع على جهاز الكمبيوتر (ECDH P-256 + AES-256-GCM + ECDSA) — مع 3 توقيعات مجانية حقيقية ومحاكي اختبار فوري بدون خصم (199 ج.م/شهر أو 1,990 ج.م/سنة).");

            addInfoCard(lh,
                "2. الفاتورة الفورية والنسخ الذكي + طباعة PDF",
                "إصدار فاتورة خلال 15 ثانية أو استنساخ فاتورة سابقة برقم تسلسلي تلقائي، مع معاينة وطباعة PDF وتصدير ملفات المحاسبة.");

            addInfoCard(lh,
                "3. دقة كاملة في شيت ساب وفلاتر نموذج 10 و 41 والسنوي",
                "تصفير أخطاء شيت ساب (24 عموداً)، ومزامنة تلقائية لفلاتر الربع النشط في نموذج 10 ونموذج 41 ومقارن قانون 6 لسنة 2025.");

            addInfoCard(lh,
                "4. كشف منفذ USB OTG وأنظمة التشغيل",
                "كشف فوري لقارئات البطاقات الذكية CCID (Feitian ePass2003 / Hypersecu HYP2003) عبر USB OTG على الأندرويد.");

            // Only the first of the two buttons is primary, so the full-page link stands out above
            // the simulator link.
            addButton(lh, "افتح صفحة «ما الجديد» الكاملة", true, new SheetAction(this, 1));
            addButton(lh, "جرّب محاكي التوقيع عن بُعد (مجاناً)", false, new SheetAction(this, 2));

        } else if (mode.equals("play-billing")) {
            addHeader(lh,
                "الاشتراكات وتوقيع الفلاشة عن بُعد",
                statusLine.length() > 0 ? statusLine : "جرّب التوقيع عن بُعد مجاناً (3 توقيعات حقيقية + محاكي تشفير غير محدود)");

            addInfoCard(lh,
                "مزايا جسر الفلاشة عن بُعد (mzs-remote-token)",
                "• 3 توقيعات حقيقية مجانية عبر جسر الفلاشة المشفّر E2EE\n" +
                "• محاكي اختبار تشفيري تفاعلي مجاني غير محدود\n" +
                "• الباقة الشهرية: 199 ج.م/شهر · الباقة السنوية: 1,990 ج.م/سنة (شهران مجاناً)");

            // One button per subscription SKU; the monthly plan is highlighted
            List<PlaySkuSpec> specs = PlaySkuCatalog.specs;
            // Buttons follow the catalog's list order. An empty catalog leaves only the manage
            // button below.
            for (PlaySkuSpec spec : specs) {
                addButton(lh, spec.titleAr + " — " + spec.priceDisplayAr + " · " + spec.periodAr,
                    spec.sku.equals("mzs_remote_token_monthly"),
                    new ItemClickListener(this, spec, 0));
            }

            // Always primary and always last, after every SKU button.
            addButton(lh, "إدارة الاشتراك والدفع على vendor.example", true,
                new SheetAction(this, 0));

        } else {
            addHeader(lh,
                "المتاجر والتحميلات الرسمية لميزان سيل",
                "جميع النسخ الرسمية المتزامنة لنفس الحساب والبيانات المشفّرة");

            // Each pair is a visible label and its URL, and the list order becomes the button
            // order.
            List<Pair<String, String>> storeList = ListFactoryKt.listOf(new Pair[]{
                new Pair("Google Play (أندرويد)", "https://play.google.com/store/apps/details?id=APP_PACKAGE_ID"),
                new Pair("تحميل APK المباشر للأندرويد (v1.0.0)", "https://vendor.example/downloads/app/App-Android-1.0.0.apk"),
                new Pair("Chrome Web Store (إضافة كروم)", "https://chromewebstore.google.com/detail/EXTENSION_ID"),
                new Pair("Microsoft Store — \u2066STORE_PRODUCT_ID\u2069 (ويندوز)", "https://apps.microsoft.com/detail/STORE_PRODUCT_ID"),
                new Pair("Ubuntu Snap Store (أوبنتو)", "https://snapcraft.io/SNAP_NAME"),
                new Pair("مركز تحميلات ماك وسطح المكتب (DMG / PKG / MSI / DEB)", "https://app.vendor.example/#downloads"),
                new Pair("سياسة الخصوصية (Local-First)", "https://app.vendor.example/privacy.html")
            });
            for (Pair<String, String> link : storeList) {
                String label = link.getFirst();
                String url = link.getSecond();
                // Only the desktop downloads entry is primary. areEqual compares the strings
                // without risk on null.
                addButton(lh, label, Intrinsics.areEqual(url, "https://app.vendor.example/#downloads"),
                    new ItemClickListener(this, url, 1));
            }
        }
        // The ScrollView is the root, and lh is its single child, as a ScrollView requires.
        return sv;
    }
}
