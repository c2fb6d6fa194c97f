/*
 * Callback for a click inside an AlertDialog, given both the dialog and the clicked view.
 */
package com.dordelia.dordelia.myinterface;

import android.support.v7.app.AlertDialog;
import android.view.View;

public interface AlertDialogClickListener {
    void onClick(AlertDialog alertDialog, View v);
}
