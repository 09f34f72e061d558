/*
 * Declares a constructor that takes a context, a list of session items, a bundle and a session
 * listener.
 */
package session;

import android.content.Context;
import android.os.Bundle;

import model.SessionItem;

import java.util.List;

import callbacks.SessionListener;

public class SessionData {
	public SessionData(Context c, List<SessionItem> items, Bundle q, SessionListener listener) {
	}
}
