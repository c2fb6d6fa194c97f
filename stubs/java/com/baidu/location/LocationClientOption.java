// Stand-in for Baidu location (com.baidu.location), a service outside the app: how a location is asked for.
package com.baidu.location;

/**
 * Only stores each setting; the Baidu SDK's LocationClient applies them, such as scanSpan and
 * coorType, to its fixes.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private String coorType;
    private boolean isNeedAddress;
    private boolean isNeedLocationPoiList;
    private LocationMode locationMode;
    private boolean openGps;
    private int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
