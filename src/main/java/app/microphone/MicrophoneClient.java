/*
 * Client-side proxy for the microphone service. The constructor starts the service, bind asks for
 * an asynchronous connection, and once onServiceConnected delivers the binder, each getter and
 * setter forwards to the remote interface. The service and bound fields are read and written only
 * under lock, so calls from different threads are serialized with connection events. While
 * unbound, each call does nothing or returns a default (0, null or false), and a RemoteException
 * is logged rather than thrown. The usual order is: construct, bind, wait for the connected
 * callback, make calls, then unbind.
 */
package app.microphone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talvovo.microphone.services.MicrophoneService;

import controls.Logger;
import equalizer.AudioConfig;

public class MicrophoneClient {
    public static final Logger LOG = new Logger(MicrophoneClient.class);

    /**
     * Remote proxy set on connection and cleared by unbind; it is dereferenced only while bound is
     * true.
     */
    public MicrophoneServiceInterface service;
    /**
     * True from onServiceConnected until onServiceDisconnected or a successful unbind; every
     * remote call checks it first.
     */
    public boolean bound = false;
    /**
     * Monitor for service and bound; both connection callbacks and every public method synchronize
     * on it.
     */
    public final Object lock = new Object();
    public final Intent serviceIntent;
    /**
     * May be null; otherwise it runs on each connection, inside the lock, after service and bound
     * are set.
     */
    public final Runnable connectedCallback;

    /**
     * Starts the service at once with startService, so it runs apart from any binding; the same
     * intent is reused by bind.
     */
    public MicrophoneClient(final Context context, Runnable connectedCallback) {
        // We haben einen ApplicationContext mit langer Lebensdauer
        Context appContext = context.getApplicationContext();

        serviceIntent = new Intent(appContext, MicrophoneService.class);

        appContext.startService(serviceIntent);

        this.connectedCallback = connectedCallback;
    }

    /**
     * Both callbacks take the lock, so a connection event cannot interleave with a remote call in
     * progress.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            synchronized (lock) {
                service = MicrophoneServiceInterface.Stub.
                        asInterface(binder);

                bound = true;

                // The callback runs while the lock is held. Monitors are reentrant, so it may call
                // this client's methods on the same thread, but other threads calling in block
                // until it returns.
                if (connectedCallback != null) {
                    connectedCallback.run();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            synchronized (lock) {
                // Only the flag is cleared and service keeps the old proxy, but no method reads it
                // while bound is false. If the system reconnects, onServiceConnected sets both
                // fields again.
                bound = false;
            }
        }
    };

    /**
     * Returns 0 both when unbound and when the remote call fails, so these cases look the same as
     * a real session id of 0.
     */
    public int getAudioSessionId() {
        synchronized (lock) {
            if (!bound) {
                return 0;
            } else {
                try {
                    return service.getSessionId();
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to getAudioSessionId", e);
                    return 0;
                }
            }
        }
    }

    /**
     * Returns null when unbound or on a RemoteException; value is passed to the service unchanged.
     */
    public AudioConfig getPreset(final int value) {
        synchronized (lock) {
            if (!bound) {
                return null;
            } else {
                try {
                    return service.getPreset(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to getPreset", e);
                    return null;
                }
            }
        }
    }

    /**
     * Like the other setters, this drops the request when unbound; nothing is queued for later, so
     * values set before the connected callback fires never reach the service.
     */
    public void setStereoVolume(final float leftGain,
                                final float rightGain,
                                final boolean swap) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setStereoVolume(leftGain, rightGain, swap);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setStereoVolume", e);
                }
            }
        }
    }

    public void setEqualizerBand(final int band,
                                 final int level) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setEqualizerBand(band, level);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setEqualizerBand", e);
                }
            }
        }
    }

    public void setEqualizerBands(final AudioConfig bands) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setEqualizerBands(bands);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setEqualizerBands", e);
                }
            }
        }
    }

    public void setBufferAuto(final boolean value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setAutoBuffer(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setBufferAuto", e);
                }
            }
        }
    }

    /**
     * Returns true only if already bound. A new request returns false because the connection
     * arrives later through onServiceConnected. Calling again before then issues another
     * bindService with the same connection object.
     */
    public boolean bind(final Context context) {
        synchronized (lock) {
            if (bound) {
                LOG.logWarning("Service already bound!");
                return true;
            } else {
                // We haben einen ApplicationContext mit langer Lebensdauer
                Context appContext = context.getApplicationContext();

                // BIND_AUTO_CREATE lets the system create the service if it is not running; the
                // boolean result of bindService is ignored here.
                appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

                return false;
            }
        }
    }

    public void setBufferSize(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setBufferSize(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setBufferSize", e);
                }
            }
        }
    }

    /**
     * Acts only when bound. The fields are cleared after unbindService, so if that call throws,
     * service and bound keep their values and only a warning is logged.
     */
    public void unbind(final Context context) {
        synchronized (lock) {
            if (bound) {
                try {
                    // We haben einen ApplicationContext mit langer Lebensdauer
                    Context appContext = context.getApplicationContext();

                    appContext.unbindService(serviceConnection);

                    service = null;
                    bound = false;
                } catch (Exception e) {
                    LOG.logWarning("Un-Bind failed!");
                }
            } else {
                LOG.logWarning("Service not bound!");
            }
        }
    }

    /**
     * Forwards to setPhoneListening on the service; the client-side name differs from the remote
     * one.
     */
    public void setFocusCallAudio(boolean value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setPhoneListening(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setFocusCallAudio", e);
                }
            }
        }
    }

    /**
     * False covers three cases: not bound, a remote failure, and the service reporting it is not
     * recording.
     */
    public boolean isOnAir() {
        synchronized (lock) {
            if (bound) {
                try {
                    return service.isRecording();
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to get onAir status", e);
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Needs a live connection; a start request made before onServiceConnected is dropped without
     * notice.
     */
    public void startMicrophone() {
        synchronized (lock) {
            if (bound) {
                try {
                    service.startRecording();
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to startMicrophone", e);
                }
            }
        }
    }

    public void setChannelConfig(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setChannelConfig(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setChannelConfig", e);
                }
            }
        }
    }

    /**
     * Maps to setRequireHeadset on the service.
     */
    public void setFocusAudioHeadset(boolean value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setRequireHeadset(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setFocusAudioHeadset", e);
                }
            }
        }
    }

    public void stopMicrophone() {
        synchronized (lock) {
            if (bound) {
                try {
                    service.stopRecording();
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to stopMicrophone", e);
                }
            }
        }
    }

    public void setChannelIn(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setChannelIn(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setChannelIn", e);
                }
            }
        }
    }

    /**
     * Maps to setUseAudioFocus on the service.
     */
    public void setFocusMediaAudio(boolean value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setUseAudioFocus(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setFocusMediaAudio", e);
                }
            }
        }
    }

    public void setChannelOut(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setChannelOut(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setChannelOut", e);
                }
            }
        }
    }

    /**
     * Maps to setSpeakerphoneFocus on the service.
     */
    public void setFocusAudioSpeakerphone(boolean value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setSpeakerphoneFocus(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setFocusAudioSpeakerphone", e);
                }
            }
        }
    }

    /**
     * Passes value through as is; any range checking happens on the service side, not here.
     */
    public void setFragmentSize(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setFragSize(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setFragmentSize", e);
                }
            }
        }
    }

    /**
     * Maps to setFragAuto on the service.
     */
    public void setFragmentAuto(boolean value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setFragAuto(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setFragAuto", e);
                }
            }
        }
    }

    public void setGain(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setGain(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setGain", e);
                }
            }
        }
    }

    public void setSampleRate(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setSampleRate(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setSampleRate", e);
                }
            }
        }
    }

    /**
     * Maps to the service's setVolume, not to a stream-specific remote method.
     */
    public void setStreamVolume(int value) {
        synchronized (lock) {
            if (bound) {
                try {
                    service.setVolume(value);
                } catch (RemoteException e) {
                    LOG.logException("Remote: Unable to setStreamVolume", e);
                }
            }
        }
    }
}
