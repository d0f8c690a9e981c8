/* Stand-in for the Baidu map SDK's coordinate types (the vendor SDK is not served here). */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
