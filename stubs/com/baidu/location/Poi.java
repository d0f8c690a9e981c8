/* Stand-in for the Baidu location SDK's nearby point of interest (the vendor SDK is not served here). */
package com.baidu.location;

public class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
