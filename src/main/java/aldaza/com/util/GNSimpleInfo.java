/*
 * A plain ID and name pair that can be passed in Intents and Bundles as a Parcelable.
 */
package aldaza.com.util;

import android.os.Parcel;
import android.os.Parcelable;

public class GNSimpleInfo implements Parcelable
{
	public String mID;
	public String mName;
	
	public GNSimpleInfo()
	{
		
	}
	public GNSimpleInfo(String sID, String sName)
	{
		mID = sID;
		mName = sName;
	}
	/**
	 * Reads the fields in the order writeToParcel writes them, ID then name. Changing one order
	 * without the other swaps the values.
	 */
	public GNSimpleInfo(Parcel in) 
	{
		mID = in.readString();
		mName = in.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(mID);
		dest.writeString(mName);
	}
	@Override
	public int describeContents() 
	{
		// Returns 0 because no file descriptors are written.
		return 0;
	}
	public static final Parcelable.Creator<GNSimpleInfo> CREATOR = new Parcelable.Creator<GNSimpleInfo>() 
	{
        @Override
        public GNSimpleInfo createFromParcel(Parcel in) 
        {
            return new GNSimpleInfo(in);
        }

        @Override
        public GNSimpleInfo[] newArray(int size) 
        {
            return new GNSimpleInfo[size];
        }
    };

}
