package data;

/**
 * The last saved voice: its file name and the rate it was saved with.
 */
public class VoiceSetting {

    public static final VoiceSetting DEFAULT = new VoiceSetting();

    public String fileName;
    public int sampleRate;
}
