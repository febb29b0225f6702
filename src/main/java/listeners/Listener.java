package listeners;

/** Marker of the listener callbacks. */
public interface Listener {
}
