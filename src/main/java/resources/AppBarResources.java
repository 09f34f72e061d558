package resources;

import rich.phonemic.app.R;

/**
 * Integer resources of the app bar.
 */
public final class AppBarResources {
    public static final int app_bar_elevation_anim_duration = R.integer.app_bar_elevation_anim_duration;
}
