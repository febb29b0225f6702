package app.util;

/**
 * Declares no members of its own; everything comes from BaseTemplate.
 */
public abstract class CommonBase extends BaseTemplate {
}
