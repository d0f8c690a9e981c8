/*
 * Stores string values under keys in a private preferences file named "audioPermission" through
 * one lazily created shared instance. Writes use apply, and getFromSp returns null for a key never
 * stored.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AudioPermissionSp {

    private  SharedPreferences sp;
    private AudioPermissionSp(Context context){
        sp = context.getSharedPreferences("audioPermission",Context.MODE_PRIVATE);
    }

    private  static AudioPermissionSp permissionSp;
    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static AudioPermissionSp getInstance(Context context){
        if(permissionSp == null){
            permissionSp = new AudioPermissionSp(context);
        }
        return permissionSp;
    }

    public void putToSp(String key,String value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        editor.apply();
    }
    public String getFromSp(String key){
        return sp.getString(key,null);
    }
}
