/*
 * Checks on a background thread whether the server offers a newer app version, and if so opens
 * UpadaeAct with the download details. checkAppVersion sends the current version and platform type
 * and requires code "0" in the reply. It then compares the reply's versionName with the local one
 * using isNewer.
 */
package com.example.administrator.bangya.upgrade;

import android.app.Activity;
import android.content.Intent;

import com.example.administrator.bangya.notice.UpadaeAct;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;

import org.json.JSONObject;

/**
 * 版本更新检查：向服务器取最新版本（type 2 = 安卓），比当前版本新就打开更新提示 UpadaeAct
 * 回复 {"code":0,"data":{"versionName","downloadUrl","apkName","file_introduce"}}
 */
public class Upgrade {
    public static String CHECKVERSION = "/osp2016/gnapi/app/V1/getAppVersion.php?";

    public void checkAppVersion(final String versionName, final Activity activity, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query is built by plain concatenation: versionName and type go into the URL
                // unencoded.
                String json = RequsetManagerApp.getInstance().get(APIddress.GONGDAN + CHECKVERSION + "type=" + type + "&versionName=" + versionName);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Any other code ends the check with no prompt. A reply that is not JSON lands
                    // in the catch below.
                    if (!jsonObject.getString("code").equals("0")) {
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (isNewer(data.getString("versionName"), versionName)) {
                        Intent intent = new Intent(activity, UpadaeAct.class);
                        intent.putExtra("downloadUrl", data.getString("downloadUrl"));
                        intent.putExtra("apkName", data.getString("apkName"));
                        // optString lets file_introduce be missing and gives an empty string
                        // instead. A missing downloadUrl or apkName throws, so no prompt is shown.
                        intent.putExtra("file_introduce", data.optString("file_introduce"));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 逐段比较版本号，第一处不同的段决定新旧，如 2.10.1 比 2.9 新
     */
    private boolean isNewer(String online, String app) {
        String[] a = online.split("\\."), b = app.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing trailing segments count as 0, so 1.0 against 1 is equal and not newer. A
            // non-numeric segment throws NumberFormatException, which the caller's catch absorbs.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
