package app.util;

/**
 * Declares no members of its own; everything comes from CommonUtils.
 */
public abstract class CommonBase extends CommonUtils {
}
