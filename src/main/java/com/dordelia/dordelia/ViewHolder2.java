/*
 * Holds a single TextView reference as a package-private field, nothing else.
 */
package com.dordelia.dordelia;

import android.widget.TextView;

class ViewHolder2 {
	TextView tv;

}
