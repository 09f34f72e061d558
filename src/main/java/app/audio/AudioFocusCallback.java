/*
 * Receives audio focus gains and losses; a loss also says whether ducked playback may continue.
 */
package app.audio;

public interface AudioFocusCallback {

   public void onFocusGained();
   public void onFocusLost(boolean canDuck);

}
