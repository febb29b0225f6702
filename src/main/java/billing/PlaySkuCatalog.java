/*
 * Holds the fixed list of purchasable plans that NativeBridge.getConfigJson serialises for the
 * page, in list order. Each entry pairs a store product id with Arabic title, price and period
 * text and a plan key. Prices are stored only as display text, and the list is built once when the
 * class loads.
 */
package billing;

import app.util.ListFactoryKt;

import java.util.List;

public abstract class PlaySkuCatalog {

    static {
        ListFactoryKt.listOf(new String[]{"eta_starter_monthly", "eta_starter_yearly", "eta_pro_monthly", "eta_pro_yearly", "eta_firm_monthly", "eta_firm_yearly", "eta_ent_monthly", "eta_ent_yearly", "mzs_remote_token_monthly", "mzs_remote_token_yearly"});
    }

    /**
     * Within each tier the monthly entry comes first and the yearly one second. Yearly plan keys
     * add "-year" to the monthly key.
     */
    public static final List<PlaySkuSpec> specs = ListFactoryKt.listOf(new PlaySkuSpec("eta_starter_monthly", "باقة الأفراد (Starter)", "284 ج.م", "شهرياً (شامل الضريبة 14%)", "eta-starter"), new PlaySkuSpec("eta_starter_yearly", "باقة الأفراد (سنوي)", "2,840 ج.م", "سنوياً (شهران مجاناً)", "eta-starter-year"), new PlaySkuSpec("eta_pro_monthly", "باقة الأعمال (Pro)", "683 ج.م", "شهرياً (شامل الضريبة 14%)", "eta-pro"), new PlaySkuSpec("eta_pro_yearly", "باقة الأعمال (سنوي)", "6,830 ج.م", "سنوياً (شهران مجاناً)", "eta-pro-year"), new PlaySkuSpec("eta_firm_monthly", "باقة مكاتب المحاسبة", "1,481 ج.م", "شهرياً (10 أرقام ضريبية · 5 مقاعد)", "eta-firm"), new PlaySkuSpec("eta_firm_yearly", "باقة مكاتب المحاسبة (سنوي)", "14,810 ج.م", "سنوياً (شهران مجاناً)", "eta-firm-year"), new PlaySkuSpec("eta_ent_monthly", "باقة الشركات الكبرى", "3,419 ج.م", "شهرياً (25 رقماً ضريبياً · 15 مقعداً)", "eta-ent"), new PlaySkuSpec("eta_ent_yearly", "باقة الشركات الكبرى (سنوي)", "34,190 ج.م", "سنوياً (شهران مجاناً)", "eta-ent-year"), new PlaySkuSpec("mzs_remote_token_monthly", "جسر الفلاشة عن بُعد E2EE (شهري)", "199 ج.م", "شهرياً + 3 توقيعات مجانية", "mzs-remote-token"), new PlaySkuSpec("mzs_remote_token_yearly", "جسر الفلاشة عن بُعد E2EE (سنوي)", "1,990 ج.م", "سنوياً (وفر شهرين مجاناً)", "mzs-remote-token-year"));
}
