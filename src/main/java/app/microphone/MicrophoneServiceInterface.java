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
    void reset() throws RemoteException;
    int getState() throws RemoteException;
    void stop() throws RemoteException;
    void setGains(float balanceLeft, float balanceRight, boolean state) throws RemoteException;
    void setMode(int state) throws RemoteException;
    void setRange(int band, int preset) throws RemoteException;
    void setConfig(AudioConfig state) throws RemoteException;
    void setMuted(boolean state) throws RemoteException;
    void setAutoGain(boolean state) throws RemoteException;
    void setNoiseSuppression(boolean state) throws RemoteException;
    void setChannel(int state) throws RemoteException;
    void setLowCut(boolean state) throws RemoteException;
    AudioConfig getConfig(int preset) throws RemoteException;
    void setAgc(boolean state) throws RemoteException;
    void setBufferSize(int state) throws RemoteException;
    void setInverted(boolean state) throws RemoteException;
    void setSource(int state) throws RemoteException;
    void setFormat(int state) throws RemoteException;
    void setGain(int state) throws RemoteException;
    void setPriority(int state) throws RemoteException;
    void setBitDepth(int state) throws RemoteException;

    abstract class Stub extends Binder implements MicrophoneServiceInterface {
        public static final String DESCRIPTOR = "app.microphone.MicrophoneServiceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub behind the binder, or null for null or a binder of another kind.
         */
        public static MicrophoneServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof MicrophoneServiceInterface ? (MicrophoneServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
