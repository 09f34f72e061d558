/*
 * Gives a view a state list animator that animates its elevation property, using a duration taken
 * from an app bar resource.
 */
package elevation;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

import resources.AppBarResources;
import resources.StateAttrs;

public class ElevationHelper {
    private static final int[] stateListAnimatorAttr = new int[] { android.R.attr.stateListAnimator };

    public static void applyElevation(View view, float elevation) {
        	int duration = view.getResources().getInteger(AppBarResources.app_bar_elevation_anim_duration);			
			
			StateListAnimator stateListAnimator = new StateListAnimator();
			// States match in the order they are added. An enabled, liftable view that is not
			// lifted goes to 0. Any other enabled view goes to the given elevation. The empty
			// state set catches the rest, such as a disabled view, and snaps to 0 at once.
			final int[] enabledPressedScrollableState = new int[] {
				android.R.attr.state_enabled,
				StateAttrs.state_liftable,
				-StateAttrs.state_lifted
			};
			stateListAnimator.addState(enabledPressedScrollableState, ObjectAnimator.ofFloat(view, "elevation", new float[] {0}).setDuration(duration));
			
			final int[] enabledPressedState = new int[] {android.R.attr.state_enabled};
			stateListAnimator.addState(enabledPressedState, ObjectAnimator.ofFloat(view, "elevation", new float[] {elevation}).setDuration(duration));

			// default state without elevation
			stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", new float[] {0}).setDuration(0));    		
    		view.setStateListAnimator(stateListAnimator);
    }
}
