package equalizer;

/**
 * One equalizer band: its index on the device equalizer, its level and its centre frequency.
 */
public class EqualizerBand {

   public EqualizerBand(short index, short level, int centerFrequency) {

      this.index = index;
      this.level = level;
      this.centerFrequency = centerFrequency;
   }

   public short index;
   public short level;
   public int centerFrequency;
}
