/*
 * Integer attribute constants for the spin kit view's color, style and view style.
 */
package app.spinkit;

public final class SpinKitStyles {

    public static final int SpinKit_Color = 0x7f040001;

    public static final int SpinKit_Style = 0x7f040002;

    public static final int SpinKitViewStyle = 0x7f040000;
}
