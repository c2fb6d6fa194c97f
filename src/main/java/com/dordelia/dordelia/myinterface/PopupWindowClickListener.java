/*
 * Callback for a click inside a BottomDialog, given both the dialog and the clicked view.
 */
package com.dordelia.dordelia.myinterface;

import android.view.View;

import me.shaohui.bottomdialog.BottomDialog;

public interface PopupWindowClickListener {
    void onPopupClick(BottomDialog dialog, View v);
}
