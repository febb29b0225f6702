/*
 * Stand-in for the store's billing service: no store is reached here, so every purchase answers
 * unpaid.
 */
package billing;

public class BillingAdapter {
    /** Asks the store for the plan; true only when it was paid. */
    public boolean purchase(PlaySkuSpec spec) {
        return false;
    }
}
