/*
 * An immutable pair of section and sub-tab names, where an empty sub means no sub-tab.
 */
package link;

/** A dashboard section and its sub-tab. */
public final class StoreLink {
    public final String nav;
    public final String sub;

    public StoreLink(String nav, String sub) {
        this.nav = nav;
        this.sub = sub;
    }
}
