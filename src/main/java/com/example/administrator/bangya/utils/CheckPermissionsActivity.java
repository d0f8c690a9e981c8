/*
 * Base activity that, on its first resume, asks for whichever location permissions in
 * needPermissions are not yet granted. It also wraps the base context through LanguagesManager so
 * the chosen app language applies. Subclasses can replace needPermissions before the first
 * onResume to change what is requested.
 */
package com.example.administrator.bangya.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.language.LanguagesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要定位的页面的基类：回到前台时申请尚未授予的定位权限（只申请一次，拒绝后不再打扰）
 */
public class CheckPermissionsActivity extends AppCompatActivity {
    private static final int PERMISSON_REQUESTCODE = 0;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Cleared on the first onResume whether or not anything was missing, so later resumes of this
     * instance never ask again, including the one after the dialog closes.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            List<String> denied = new ArrayList<>();
            for (String permission : needPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            isNeedCheck = false;
            if (!denied.isEmpty()) {
                // Only the missing permissions are requested: with coarse granted and fine denied,
                // the dialog asks for fine alone.
                ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSON_REQUESTCODE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }
}
