package app.spinkit;

/**
 * The SpinKitView array holds the SpinKit_Color and SpinKit_Style IDs in that order. The index
 * constants address positions in it, for example in the TypedArray from obtainStyledAttributes.
 * Reordering the array means updating both indices.
 */
public final class SpinKitViewStyles {

    /**
     * Attributes that can be used with a SpinKitView.
     * <p>Includes the following styleable attributes:
     * <ul>
     * <li>{@link app.spinkit.SpinKitStyles#SpinKit_Color SpinKit_Color}</li>
     * <li>{@link app.spinkit.SpinKitStyles#SpinKit_Style SpinKit_Style}</li>
     * </ul>
     * @see #SpinKitView_SpinKit_Color
     * @see #SpinKitView_SpinKit_Style
     */
    public static final int[] SpinKitView = {
            0x7f040001,
            0x7f040002
    };
    /**
     * <p>This symbol is the offset where the {@link app.spinkit.SpinKitStyles#SpinKit_Color SpinKit_Color}
     * attribute's value can be found in the {@link #SpinKitView} array.
     *
     * @see app.spinkit.SpinKitStyles#SpinKit_Color
     */
    public static final int SpinKitView_SpinKit_Color = 0;
    /**
     * <p>This symbol is the offset where the {@link app.spinkit.SpinKitStyles#SpinKit_Style SpinKit_Style}
     * attribute's value can be found in the {@link #SpinKitView} array.
     *
     * @see app.spinkit.SpinKitStyles#SpinKit_Style
     */
    public static final int SpinKitView_SpinKit_Style = 1;
}
