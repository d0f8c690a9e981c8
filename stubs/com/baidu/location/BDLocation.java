/* Stand-in for the Baidu location SDK's location result (the vendor SDK is not served here). A failed location is
 * reported as the SDK does: radius 0 and coordinates 4.9E-324. */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BDLocation implements Parcelable {
    double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
    float radius, direction = -1f;
    String addrStr, city, locationDescribe;
    List<Poi> poiList;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeFloat(direction);
        dest.writeString(addrStr);
        dest.writeString(city);
        dest.writeString(locationDescribe);
        dest.writeInt(poiList == null ? -1 : poiList.size());
        if (poiList != null) {
            for (Poi p : poiList) {
                dest.writeString(p.getName());
            }
        }
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation l = new BDLocation();
            l.latitude = in.readDouble();
            l.longitude = in.readDouble();
            l.radius = in.readFloat();
            l.direction = in.readFloat();
            l.addrStr = in.readString();
            l.city = in.readString();
            l.locationDescribe = in.readString();
            int n = in.readInt();
            if (n >= 0) {
                l.poiList = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    l.poiList.add(new Poi(in.readString()));
                }
            }
            return l;
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
