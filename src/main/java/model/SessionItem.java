package model;

/**
 * An item of a session, as passed to session.SessionData.
 */
public class SessionItem {
}
