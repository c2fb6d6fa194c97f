// Stand-in for Baidu location (com.baidu.location), a service outside the app. There is no location
// service here: after start() the listeners get one fix, on the main thread, whose place is read from
// system properties and is otherwise Beijing (the app's default city):
//   dordelia.location.province  (default 北京市)
//   dordelia.location.city      (default 北京市)
//   dordelia.location.district  (default 东城区)
//   dordelia.location.latitude  (default 39.915, bd09ll)
//   dordelia.location.longitude (default 116.404, bd09ll)
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(
                    System.getProperty("dordelia.location.province", "北京市"),
                    System.getProperty("dordelia.location.city", "北京市"),
                    System.getProperty("dordelia.location.district", "东城区"),
                    Double.parseDouble(System.getProperty("dordelia.location.latitude", "39.915")),
                    Double.parseDouble(System.getProperty("dordelia.location.longitude", "116.404")));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    /**
     * A fix not yet delivered is dropped.
     */
    public void stop() {
        handler.removeCallbacks(deliver);
    }

    public String getVersion() {
        return "stand-in";
    }
}
