/*
 * Integer constants that name the card view styles: base, default, dark and light.
 */
package app.cardview;

public final class CardViewStyles {
    public static final int Base_CardView = 0x7f110019;
    public static final int CardView = 0x7f1100d1;
    public static final int CardView_Dark = 0x7f1100d2;
    public static final int CardView_Light = 0x7f1100d3;
}
