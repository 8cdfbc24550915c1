/*
 * Keeps the time a session started in a private preferences file named Traffictechsession;
 * updateSessionTime saves it, GetSessionTime reads it and clearsession wipes the whole file.
 */
package com.dalravel.traffictech;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager
{

    // All Shared Preferences Keys
    private static final String PREF_NAME = "Traffictechsession";

    private static final String SESSION_START = "Sessionstart";
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public SessionManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created here and reused by every write; commit writes synchronously.
        editor = pref.edit();
    }

    /**
     * Update start time
     * */
    public void updateSessionTime(long starttime){
        editor.putLong(SESSION_START, starttime);
        editor.commit();

    }

    // Get session time
    public long GetSessionTime()
    {
        // Returns 0 when no start time has been saved, or after clearsession.
        long sessiontime = pref.getLong(SESSION_START,0);
        return sessiontime;
    }

    public void clearsession()
    {
        editor.clear();
        editor.commit();
    }

}
