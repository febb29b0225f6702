/*
 * The abstract contract for whether the status and navigation bars use the light appearance, which
 * gives dark icons; subclasses cover each API range.
 */
package controller;

/** Sets the appearance of the system bars. */
public abstract class InsetsController {
    public abstract void setAppearanceLightStatusBars(boolean light);

    public abstract void setAppearanceLightNavigationBars(boolean light);
}
