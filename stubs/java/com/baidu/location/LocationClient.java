// Stand-in for the Baidu location SDK's LocationClient: reports the address setting (string location_address).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean needAddress;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** Reports one fix to the listeners, on the main thread, after the caller returns. */
	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String addr = null;
				if (needAddress) {
					int id = context.getResources().getIdentifier("location_address", "string", context.getPackageName());
					addr = context.getString(id);
				}
				BDLocation loc = new BDLocation(addr);
				for (BDLocationListener l : listeners) l.onReceiveLocation(loc);
			}
		});
	}
}
