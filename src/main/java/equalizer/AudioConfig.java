package equalizer;

import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer state: a title (preset name), the level unit shown, the band level range and the
 * bands.
 */
public class AudioConfig {

   public AudioConfig(String title, String unit, short minLevel, short maxLevel) {

      this.title = title;
      this.unit = unit;
      this.minLevel = minLevel;
      this.maxLevel = maxLevel;
   }

   public String title;
   public String unit;
   public short minLevel;
   public short maxLevel;
   public List<EqualizerBand> bands = new ArrayList<EqualizerBand>();
}
