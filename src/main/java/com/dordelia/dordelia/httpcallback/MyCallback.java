package com.dordelia.dordelia.httpcallback;

import com.dordelia.dordelia.http.TextCallback;

/**
 * The older screens' callback: the answer's text arrives in onSucces.
 */
public abstract class MyCallback extends TextCallback {

    public abstract void onSucces(String result);

    @Override
    public void onText(String response) {
        onSucces(response);
    }
}
