package com.talvovo.microphone.VoiceChanger;

/**
 * The saved voices list as the change-voice screen's back opens it (extra Id "savedvoicelist").
 */
public class Audio_StorePhoneData extends Audio_SavedVoiceList {
}
