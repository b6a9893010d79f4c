/*
 * Lists the payment window themes; each stores the lower-case name that getDibsName returns for
 * the window's theme field.
 */
package dk.dorvatec.android.library;

/**
 * The look of the payment window. DEFAULT is the gateway's own and is not posted; any other
 * theme is posted under its gateway name, and CUSTOM also sends the custom CSS.
 */
public enum Theme {
    DEFAULT("default"),
    CUSTOM("custom");

    private final String dibsName;

    Theme(String dibsName) {
        this.dibsName = dibsName;
    }

    /**
     * @return the value the payment window expects in its {@code theme} field.
     */
    public String getDibsName() {
        return dibsName;
    }
}
