// Stand-in for Baidu location (com.baidu.location), a service outside the app: receives a location fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
