/* Stand-in for Huawei AppGallery Connect's config reader (the vendor SDK is not served here): reads a value by its
 * slash path ("client/app_id") from assets/agconnect-services.json; null when the file or the value is missing. */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            Object node = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (String part : path.split("/")) {
                node = ((JSONObject) node).opt(part);
            }
            return node == null ? null : node.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
