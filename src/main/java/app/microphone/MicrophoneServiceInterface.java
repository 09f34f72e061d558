/*
 * Declares what a client can ask of the microphone service: start, stop and query recording, read
 * the audio session id, and set routing, buffer sizes, gain, balance and equalizer values. The
 * service implements Stub, and a client passes its bound IBinder to Stub.asInterface and gets that
 * same object back as this interface.
 */
package app.microphone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import equalizer.AudioConfig;

/**
 * The MicrophoneService binder interface, AIDL style but in-process only: asInterface hands back
 * the service's own Stub, so calls are plain method calls.
 */
public interface MicrophoneServiceInterface extends IInterface {

    boolean isRecording() throws RemoteException;
    void stopRecording() throws RemoteException;
    int getSessionId() throws RemoteException;
    void startRecording() throws RemoteException;
    void setStereoVolume(float balanceLeft, float balanceRight, boolean swap) throws RemoteException;
    void setChannelIn(int channelIn) throws RemoteException;
    void setEqualizerBand(int band, int level) throws RemoteException;
    void setEqualizerBands(AudioConfig bands) throws RemoteException;
    void setRequireHeadset(boolean required) throws RemoteException;
    void setSpeakerphoneFocus(boolean active) throws RemoteException;
    void setAutoBuffer(boolean active) throws RemoteException;
    void setChannelOut(int channelOut) throws RemoteException;
    void setPhoneListening(boolean enabled) throws RemoteException;
    AudioConfig getPreset(int preset) throws RemoteException;
    void setUseAudioFocus(boolean active) throws RemoteException;
    void setChannelConfig(int channelConfig) throws RemoteException;
    void setFragAuto(boolean active) throws RemoteException;
    void setGain(int gain) throws RemoteException;
    void setFragSize(int size) throws RemoteException;
    void setVolume(int volume) throws RemoteException;
    void setBufferSize(int size) throws RemoteException;
    void setSampleRate(int rate) throws RemoteException;

    abstract class Stub extends Binder implements MicrophoneServiceInterface {
        public static final String DESCRIPTOR = "app.microphone.MicrophoneServiceInterface";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this object;
            // without it asInterface returns null even for this binder.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub behind the binder, or null for null or a binder of another kind.
         */
        public static MicrophoneServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from another process, or one registered under another descriptor, gives
            // null here, so callers must handle a null result rather than expect a proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof MicrophoneServiceInterface ? (MicrophoneServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so asBinder and asInterface lead back to the same
            // object.
            return this;
        }
    }
}
