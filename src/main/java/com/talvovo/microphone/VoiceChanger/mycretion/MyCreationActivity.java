package com.talvovo.microphone.VoiceChanger.mycretion;

import com.talvovo.microphone.VoiceChanger.Audio_SavedVoiceList;

/**
 * The saved voices list as the launcher's My Creation opens it.
 */
public class MyCreationActivity extends Audio_SavedVoiceList {
}
