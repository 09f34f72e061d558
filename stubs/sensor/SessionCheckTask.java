// Stand-in for the Facebook SDK's session check; the real one asks its server, which is not here.
package sensor;

public class SessionCheckTask implements Runnable {
    public final String id;

    public SessionCheckTask(String id) {
        this.id = id;
    }

    @Override
    public void run() {
        // No server to ask offline: the check ends without a result, so a later shake may check again.
        SessionManager.checkingSession = false;
    }
}
