package com.synovik.wrist;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class GlobalDeclare$MyLocationListener
        implements BDLocationListener
{
    final GlobalDeclare declare;

    public GlobalDeclare$MyLocationListener(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void onReceiveLocation(BDLocation location)
    {
        // Stopping on the first callback makes each start a one-shot fix. Coordinates are copied
        // into userInfo for every result but the listed error types, which keep the last
        // position. An unmatched type logs an empty label.
        declare.mLocationClient.stop();
        if(location != null)
        {
        	String locateType = "";
            if(location.getLocType() == BDLocation.TypeGpsLocation) {
            	locateType = "GPS";
            } else if(location.getLocType() == BDLocation.TypeNetWorkLocation) {
                locateType = "NETWORK";
            } else if(location.getLocType() == BDLocation.TypeOffLineLocation){
                locateType = "OFFLINE";     	
            } else if(location.getLocType() == BDLocation.TypeServerError) {
                locateType = "SVR ERROR";
            } else if(location.getLocType() == BDLocation.TypeNetWorkException) {
                locateType = "NETWORK ERROR";
            } else if(location.getLocType() == BDLocation.TypeCriteriaException) {
                locateType = "CRITERIA ERROR";
            } 		
            if(!locateType.endsWith("ERROR")) {
                declare.userInfo.longitude = location.getLongitude();
                declare.userInfo.latitude = location.getLatitude();
                declare.userCurLocation = location;
            }
            declare.logInfo(declare.TAG, locateType + "--经度：" + declare.userInfo.longitude + ",纬度："
                    + declare.userInfo.latitude);
        }
    }
}
