/*
 * Estimates the distance in metres from the signal strength with a log-distance formula and sorts
 * that distance into four levels.
 */
package com.synovik.wrist;

public class BluetoothInfo {

	public int rssi = 0;
	public double distance = 10.0;
	
	public int DEVICE_TYPE_NONE = 0;
	public int DEVICE_TYPE_AIWEI =1;
	public int DEVICE_TYPE_AIGO = 2;

	// 根据接收的强度计算手机与设备的大概距离，单位为米
	public void calcDis(int deviceType) {
	
		// 1米距离的信号强度：AIWEI 设备取 76，其他设备取 80
		// 测量公式： d = 10 ^ ((ABS(RSSI) - A) / (10 * N))
		// 其中，d为计算得出的距离，RSSI为接收信号强度（负值），A为1米或距离为1时的接收信号强度，N为环境因子
		double A = 80.0;
		if (deviceType == DEVICE_TYPE_AIWEI)
			A = 76.0;
		
		double N = 2.0;
		
		// With A=80 and N=2, rssi -90 gives 10^((90-80)/20) ≈ 3.16 m, and rssi -80 gives exactly 1
		// m.
		distance = Math.pow(10, (Math.abs(rssi) - A) / (10 * N));
		
	}

	// 根据距离分为四个等级
	public int degree() {
		int result = 1;
		
		// 10 m and more is 4, 5 to under 10 is 3, 2 to under 5 is 2, and below 2 is 1; the default
		// distance 10.0 gives 4.
		if ((distance >= 10.0)) {
			result = 4;
		} else if ((distance >= 5.0)) {
			result = 3;
		} else if ((distance >= 2.0)) {
			result = 2;
		} else {
			result = 1;
		}
		
		return result;
	}

	public void copyFromOther(BluetoothInfo src) {
			
		rssi = src.rssi;
		distance = src.distance;
		
	}

}
