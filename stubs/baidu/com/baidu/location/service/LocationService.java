// Stand-in for the Baidu location helper service; the app only declares a field of this type.
package com.baidu.location.service;

public class LocationService {
}
