/*
 * Subclasses the Umeng share callback activity without adding or overriding anything.
 */
package com.dordelia.dordelia;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
