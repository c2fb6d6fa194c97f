/*
 * Stand-in for PhotoDraweeView (me.relex.photodraweeview), which no registry serves: told of a
 * single tap on the view, at x, y in the view's pixels.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
