/*
 * An immutable value object for one plan, with field-by-field equals and a matching hashCode and
 * toString, as a Kotlin data class would generate.
 */
package billing;

import kotlin.jvm.internal.Intrinsics;

public final class PlaySkuSpec {
    public final String sku;
    public final String titleAr;
    public final String priceDisplayAr;
    public final String periodAr;
    public final String planKey;

    /**
     * Arguments go in the order product id, title, display price, period text and plan key, and
     * the catalog's entries depend on that order.
     */
    public PlaySkuSpec(String str, String str2, String str3, String str4, String str5) {
        this.sku = str;
        this.titleAr = str2;
        this.priceDisplayAr = str3;
        this.periodAr = str4;
        this.planKey = str5;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PlaySkuSpec)) return false;
        PlaySkuSpec other = (PlaySkuSpec) obj;
        // areEqual treats two nulls as equal, so fields are compared without null checks.
        return Intrinsics.areEqual(this.sku, other.sku) && Intrinsics.areEqual(this.titleAr, other.titleAr) && Intrinsics.areEqual(this.priceDisplayAr, other.priceDisplayAr) && Intrinsics.areEqual(this.periodAr, other.periodAr) && Intrinsics.areEqual(this.planKey, other.planKey);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31, starting from the product
        // id.
        return this.planKey.hashCode() + ((this.periodAr.hashCode() + ((this.priceDisplayAr.hashCode() + ((this.titleAr.hashCode() + (this.sku.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        return "PlaySkuSpec(sku=" + this.sku + ", titleAr=" + this.titleAr + ", priceDisplayAr=" + this.priceDisplayAr + ", periodAr=" + this.periodAr + ", planKey=" + this.planKey + ")";
    }
}
