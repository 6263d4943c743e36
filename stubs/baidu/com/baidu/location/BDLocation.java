// Stand-in for a Baidu location fix; a failed fix has latitude 0 and no city.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String addrStr;
	String city;
	String district;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
