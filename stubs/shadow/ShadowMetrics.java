// Stand-in for Material's shadow drawable metrics: the room a shadow of a given size needs around a shape.
package shadow;

public class ShadowMetrics {
    /** The shadow falls downwards, so it needs more room vertically than at the sides. */
    public static final float VERTICAL_FACTOR = 1.5f;
    /** The gap between a rounded corner and its bounding box, per unit of radius. */
    public static final double CORNER_GAP = 1 - Math.cos(Math.toRadians(45));

    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius,
            boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * VERTICAL_FACTOR + CORNER_GAP * cornerRadius);
        }
        return maxShadowSize * VERTICAL_FACTOR;
    }

    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius,
            boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + CORNER_GAP * cornerRadius);
        }
        return maxShadowSize;
    }
}
