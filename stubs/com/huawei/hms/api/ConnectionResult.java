// Stand-in for HUAWEI Mobile Services (not the vendor's code): why a connection failed (the stand-in always connects).
package com.huawei.hms.api;

public class ConnectionResult {
}
