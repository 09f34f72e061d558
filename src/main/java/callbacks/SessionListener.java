package callbacks;

/**
 * Listener of a session, as passed to session.SessionData.
 */
public interface SessionListener {
}
