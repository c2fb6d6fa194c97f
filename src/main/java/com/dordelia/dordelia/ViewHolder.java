/*
 * Holds a TextView and a LinearLayout reference; no methods or logic.
 */
package com.dordelia.dordelia;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView tv;
	LinearLayout ll;
}
