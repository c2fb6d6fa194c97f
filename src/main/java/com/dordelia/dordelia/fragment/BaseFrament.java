package com.dordelia.dordelia.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the older fragments: a fragment with the title its pager tab shows.
 */
public class BaseFrament extends Fragment {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
