package resources;

import rich.phonemic.app.R;

/**
 * Drawable state attributes of the app bar.
 */
public final class StateAttrs {
    public static final int state_liftable = R.attr.state_liftable;
    public static final int state_lifted = R.attr.state_lifted;
}
