/* Stand-in for the navigation SDK's session store: holds the current session id. */
package com.amap.api.col.base;

import android.content.Context;

public class SessionStore {
    private static SessionStore instance;
    private String sessionId;

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
