package com.synovik.wrist;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class GlobalDeclare$MyLocationListener
        implements BDLocationListener
{
    final GlobalDeclare this$0;

    public GlobalDeclare$MyLocationListener(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    public void onReceiveLocation(BDLocation location)
    {
        // Stopping on the first callback makes each start a one-shot fix. Coordinates are copied
        // into userInfo for every result but the listed error types, which keep the last
        // position. An unmatched type logs an empty label.
        this.this$0.mLocationClient.stop();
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
                this.this$0.userInfo.longitude = location.getLongitude();
                this.this$0.userInfo.latitude = location.getLatitude();
                this.this$0.userCurLocation = location;
            }
            String msg = (new StringBuilder(String.valueOf(locateType))).append("--经度：").append(this.this$0.userInfo.longitude).append(",纬度：")
                    .append(this.this$0.userInfo.latitude).toString();
            this.this$0.logInfo(this.this$0.TAG, msg);
        }
    }
}
