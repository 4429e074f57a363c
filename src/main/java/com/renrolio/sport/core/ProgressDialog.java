package com.renrolio.sport.core;

import android.content.Context;

/**
 * The spinning progress dialog shown while a request waits for the server.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
