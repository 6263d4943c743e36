// Stand-in for a Baidu map icon: the drawable resource it is drawn from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	// It holds no pixels of its own, so there is nothing to free.
	public void recycle() {
	}
}
