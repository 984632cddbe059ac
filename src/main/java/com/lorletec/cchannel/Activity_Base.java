/*
 * Base activity for the app's screens. On create it gets the input method service and the shared
 * Globals instance, and keeps both in public fields for subclasses to use after super.onCreate.
 */
package com.lorletec.cchannel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.lorletec.cchannel.global.Globals;

public class Activity_Base extends FragmentActivity {
    public Globals globals;
    public InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        globals = Globals.getInstance(this);
    }

}
