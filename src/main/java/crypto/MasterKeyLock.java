/*
 * A single shared monitor object in a class that cannot be instantiated.
 */
package crypto;

/** Guards the creation of the master key. */
public final class MasterKeyLock {
    public static final Object LOCK = new Object();

    private MasterKeyLock() {
    }
}
