// Stand-in for the Baidu location SDK's BDLocation: a location report.
package com.baidu.location;

public class BDLocation {
	private final String addrStr;

	public BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/** The street address; null when no address was asked for. */
	public String getAddrStr() {
		return addrStr;
	}
}
