/*
 * Supplies the support page address, adding the logged-in user's company id and user name from
 * LoginMessage as query parameters.
 */
package com.example.administrator.bangya.bootpage;

import com.example.administrator.bangya.CustMenu;
import com.example.api.APIddress;

/**
 * 帮助中心（服务支持），标题由 "title" 传入
 */
public class ServiceSupport extends CustMenu {

    @Override
    protected String getUrl() {
        return APIddress.GONGDANTO + "support?agentid=" + LoginMessage.getInstance().companyid + "&username=" + LoginMessage.getInstance().username;
    }
}
