/*
 * Checks the StateListAnimator that ElevationHelper.applyElevation installs. settledElevation
 * applies 8, refreshes the drawable state and jumps the animator to its end, so getElevation
 * returns the resting value without running any animation. The tuples are matched in order and the
 * first match wins, so enabled + liftable + not lifted has to come before plain enabled. The first
 * two tuples animate for the resource duration, and the empty fallback has zero duration.
 */
package elevation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.animation.StateListAnimator;
import android.app.Application;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.StateAttrs;
import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class LibElevationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private float settledElevation(View view) {
        ElevationHelper.applyElevation(view, 8f);
        view.refreshDrawableState();
        view.getStateListAnimator().jumpToCurrentState();
        return view.getElevation();
    }

    @Test
    public void enabledViewRisesUnlessLiftableAndNotLifted() {
        View plain = new View(app);
        // A plain enabled view is not liftable, so it matches the second tuple and rests at 8.
        assertEquals(8f, settledElevation(plain), 0f);
        List<StateListAnimator.Tuple> tuples = plain.getStateListAnimator().getTuples();
        assertEquals(3, tuples.size());
        int enabled = android.R.attr.state_enabled;
        assertArrayEquals(new int[] {enabled, StateAttrs.state_liftable, -StateAttrs.state_lifted},
                tuples.get(0).getSpecs());
        assertArrayEquals(new int[] {enabled}, tuples.get(1).getSpecs());
        assertArrayEquals(new int[0], tuples.get(2).getSpecs());
        long duration = app.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        assertEquals(duration, tuples.get(0).getAnimator().getDuration());
        assertEquals(duration, tuples.get(1).getAnimator().getDuration());
        assertEquals(0, tuples.get(2).getAnimator().getDuration());

        View liftable = new View(app) {
            @Override
            protected int[] onCreateDrawableState(int extraSpace) {
                // extraSpace + 1 reserves the slot for state_liftable. state_lifted is not added,
                // so the view matches the first tuple and rests at 0.
                return mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1),
                        new int[] {StateAttrs.state_liftable});
            }
        };
        assertEquals(0f, settledElevation(liftable), 0f);
    }
}
