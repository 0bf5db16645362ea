/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
 * serves. While started it takes the platform LocationManager's fixes (GPS and network providers)
 * and hands each registered listener the newest one as a BDLocation, every scan span, on the main
 * thread. Coordinates are passed on as the platform gives them. Only the members the app calls.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Location fix;
	private boolean started;

	private final LocationListener platformListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			keep(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			Location current = fix;
			if (current != null) {
				int type = LocationManager.GPS_PROVIDER.equals(current.getProvider())
						? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
				BDLocation location = new BDLocation(type, current.getLatitude(),
						current.getLongitude());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			// A span under one second asks for a single fix: wait for it, then stay quiet.
			if (started && (current == null || option.scanSpan >= 1000)) {
				handler.postDelayed(this, Math.max(option.scanSpan, 1000));
			}
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		fix = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (manager.isProviderEnabled(provider)) {
				keep(manager.getLastKnownLocation(provider));
				manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0,
						platformListener, Looper.getMainLooper());
			}
		}
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
		manager.removeUpdates(platformListener);
	}

	private void keep(Location location) {
		if (location != null && (fix == null || location.getTime() >= fix.getTime())) {
			fix = location;
		}
	}
}
