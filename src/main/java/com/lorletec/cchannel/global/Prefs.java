/*
 * Keeps a few app values (a badge count, a registration id, a temporary picture path and a Y/N
 * flag) in one private SharedPreferences file. The constructor opens the file and keeps one
 * editor, and every setter writes through that editor and commits before returning. Getters fall
 * back to fixed defaults when a key was never written.
 */
package com.lorletec.cchannel.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preference 관리 class
 *
 */
public class Prefs {

	/**
	 * Static, so each new Prefs reassigns these for every instance; the file name and mode never
	 * change, so they always open the same file.
	 */
	public static SharedPreferences pref;
	private static SharedPreferences.Editor editor;
	
	private Context context;
	private Globals global;
	
	private final String PREF_KEY 				= "ENSHOT_PREF"; // SharedPreference key

	// SharedPreference key Values
	private final String PREF_GCM_ID 			= "PREF_GCM_ID";
	private final String PREF_BADGE_COUNT		= "PREF_BADGE_COUNT";
	private final String PREF_TEMP_PIC_PATH		= "PREF_TEMP_PIC_PATH";
    private final String PREF_NO_LONGER			= "PREF_NO_LONGER";

	private int PRIVATE_MODE 					= Context.MODE_PRIVATE;

	public Prefs(Context context, Globals global) {
		super();
		this.context = context;
		this.global = global;
		
		pref = context.getSharedPreferences(PREF_KEY, PRIVATE_MODE);
		editor = pref.edit();
	}
	
	public void setBadgeCount(int count) {
		editor.putInt(PREF_BADGE_COUNT, count);
		// commit() writes to disk synchronously on the calling thread; its boolean result is
		// ignored.
		editor.commit();
	}
	
	public int getBadgeCount() {
		int badgeCount = pref.getInt(PREF_BADGE_COUNT, 0);
		return badgeCount;
	}
	
	public void setGcmId(String id) {
		editor.putString(PREF_GCM_ID, id);
		editor.commit();
	}
	
	public String getGcmId() {
		String id = pref.getString(PREF_GCM_ID, "");
		return id;
	}
	
	public void setTempPicPath(String path) {
		editor.putString(PREF_TEMP_PIC_PATH, path);
		editor.commit();
	}
	
	public String getTempPicPath() {
		String path = pref.getString(PREF_TEMP_PIC_PATH, "");
		return path;
	}

    public void setNoLonger(String opinion) {
        editor.putString(PREF_NO_LONGER, opinion);
        editor.commit();
    }

    public String getNoLonger() {
        // Returns "N" until setNoLonger has stored a value.
        String opinion = pref.getString(PREF_NO_LONGER, "N");
        return opinion;
    }
	
	public void clear() {
		// Removes every key in the ENSHOT_PREF file, not just the ones this class defines.
		editor.clear();
		editor.commit();
	}
}
