/*
 * Fetches a ticket found by a scanned code, through RequsetManagerApp GET requests on the GONGDAN
 * base. getPass asks for a random value and hashes it with the password. getWork sends company,
 * user, pass and code as query parameters. Only one lazily created instance is kept.
 */
package com.gym.zxingdemo.zxing.util;

import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;

import java.net.URLEncoder;

/**
 * 扫码查工单的请求（同步，须在子线程调用），失败返回 ""
 */
public class RequsetManagerGet {
    private static RequsetManagerGet instance;

    public static synchronized RequsetManagerGet getInstance() {
        if (instance == null) {
            instance = new RequsetManagerGet();
        }
        return instance;
    }

    /**
     * 取随机数，返回 md5(随机数 + password)
     */
    public String getPass(String password) {
        // The reply is split on ';', and its second piece is the random value.
        String[] split = RequsetManagerApp.getInstance().get(APIddress.GONGDAN + APIddress.GETPASS).split(";");
        // A reply with no ';' or an empty second piece gives "".
        if (split.length < 2 || split[1].equals("")) {
            return "";
        }
        return DES.md5(split[1] + password);
    }

    /**
     * 按扫到（或输入）的码查工单，应答 APIResult;00;{"ticket":[{工单号:[字段..]}]};（"04" 为没有）
     */
    public String getWork(String companyid, String pass, String user, String code) {
        // user and code are URL-encoded; companyid and pass are sent as given.
        return RequsetManagerApp.getInstance().get(APIddress.GONGDAN + APIddress.ERWEIMAWORK + "VendorID=" + companyid
                + "&UserName=" + URLEncoder.encode(user) + "&PassPhrase=" + pass + "&qrcode=" + URLEncoder.encode(code));
    }
}
