/*
 * Callback for a click on a list item, given its view and position.
 */
package com.dordelia.dordelia.myinterface;

import android.view.View;

public interface ItemOnClickListener {
     void onItemClick(View v, int pos);
}
