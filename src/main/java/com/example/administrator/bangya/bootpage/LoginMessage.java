/*
 * Holds the logged-in user's profile fields in one shared, lazily created instance that other
 * classes read through getInstance. into swaps in another object as that shared instance.
 */
package com.example.administrator.bangya.bootpage;

public class LoginMessage {
    public String username;//名字
    public String groupId;
    public String groupName;
    public String moible;//手机
    public String uid;//ID
    public String company_name;//名字
    public String limit_connect;
    public String phone_num;
    public String company_login_name;
    public String real_name;
    public String mainAccount;
    public String secretStatus;//是否是保密号码

    public String number;//电话
    public String isAdmin;
    public String companyid;//客户Id
    /**
     * These three fields start as "0", "0" and "1" on a new instance, and every other field starts
     * null.
     */
    public String pattern="0";
    public String administrators="0";
    public String bad_score;
    public String picture;//头像
    public String picture_url;//头像
    public String good_score;
    public String mid_score;
    public String vip_grade;//VIP等级
    public String macroRunIsNew ="1";

    /**
     * Public, so code can also set it directly; getInstance and into both go through this field.
     */
    public static LoginMessage single = null;//单例

    private LoginMessage() {
    }

    // 静态 工厂方法
    public static LoginMessage getInstance() {
        // The instance is created on first use, and after into(null) the next call builds an empty
        // one.
        if (single == null) {
            single = new LoginMessage();
        }
        return single;
    }

    public void into(LoginMessage loginMessage) {
        this.single = loginMessage;
    }
}
