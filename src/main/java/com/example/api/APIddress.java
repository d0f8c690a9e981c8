/*
 * Holds the app's server addresses as public static strings: a few absolute host URLs and a long
 * list of relative endpoint paths, plus two boolean switches and one unset string. Nothing here
 * joins a path to a host; callers do that, and the trailing question mark on most paths means
 * query parameters are appended straight after it. Every field is non-final, so any code can
 * reassign an address at runtime, and PASSPHRASE is the only value built from another field,
 * computed once when the class initializes.
 */
package com.example.api;

/**
 * 公用接口地址类
 */

public class APIddress {
    /**
     * api服务器地址
     */
    public static String APIBASEURL = "https://mapi.helpdesk.example";

    /**
     * Unlike APIBASEURL and GONGDAN, this absolute address ends with a slash and names a different
     * host. GONGDAN below repeats APIBASEURL's text but is a separate field, so reassigning one
     * leaves the other unchanged.
     */
    public static String GONGDANTO = "https://www.helpdesk.example/";
    /**
     * PHP-工单地址
     */
    public static String GONGDAN = "https://mapi.helpdesk.example";

    /**
     * 获取加盐规则数据
     */

    public static String PASSPHRASE = GONGDAN + "/osp2016/gnapi/app/V1/getrand.php";

    /**
     * A complete address with its own query string, so it is used as is rather than joined to a
     * host; it has no trailing separator, so extra parameters would need an ampersand first.
     */
    public static String GETRECENTUPDATES="https://www.helpdesk.example/knowledgeRelease.php?MjI5MzIyOA==";


    /**
     * Has no initializer, so it is null until some other code assigns it; concatenating it into a
     * string before then inserts the text null.
     */
    public static String PASSPHRASEMA;
    /**
     * 工单地址
     */
    public static String LOGIN = "/osp2016/gnapi/app/app_login_v1.php?";
    /**
     * Relative paths start here; for example, the host in APIBASEURL followed by LOGIN and the
     * text a=1 gives a URL whose query string is a=1, since LOGIN already ends in a question mark.
     */
    public static String GETMYINFO = "/osp2016/gnapi/app/V1/getServicerAccountInfo.php?";
    public static String GETSUPPORTNOTICE = "/osp2016/gnapi/app/appGetSupportNotice.php?";
    /**
     * The one relative path without a trailing question mark. PASSPHRASE above is GONGDAN plus
     * this same path, built once at class initialization, so a later change to GONGDAN does not
     * move PASSPHRASE.
     */
    public static String GETPASS = "/osp2016/gnapi/app/V1/getrand.php";
    /**
     * The V1 to V6 segments fix which server version each constant targets; some script names
     * appear under several versions, such as updateTicketForm at V1, V2 and V3 below.
     */
    public static String REQUESTINTERFACESERVICE = "/osp2016/gnapi/app/V2/GetSupportList_v3_7.php?";
    public static String GETDISTRIBUTEDANDNEW = "/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?";
    public static String CHANGWPASS = "/osp2016/gnapi/app/tickets/V1/resetPassword.php?";
    public static String WORKORDERLIST = "/osp2016/gnapi/app/tickets/V1/getTicketTemplate.php?";

    //用于支持硬件来电接口
    public static String CALL = "/api/v1/callCenter?";
    //用于支持硬件来电接口（授权）
    public static String PHONE = "/api/v1/authorityCall?";


    public  static  String WORKORDERINFO="/osp2016/gnapi/app/tickets/V4/getTicketInfo.php?";
    public  static  String RETURNJILU="/osp2016/gnapi/app/tickets/V4/getReplyMsg.php?";
    public  static  String WOKORDERHONGPOST="/osp2016/gnapi/app/tickets/V4/submitTickets.php?";
    public  static  String GETZICHANLIEBIAO="/osp2016/gnapi/app/customer/V1/getTableQuickEntryList.php?";

    public static String EDITNINTID="/osp2016/gnapi/app/customer/V1/editContactClientID.php?";


    public  static  String BATCHUPDATETICKETASS="/osp2016/gnapi/app/tickets/V2/batchUpdateTicketAssetTable.php?";
    public  static String RETURNNODEINFO="/osp2016/gnapi/app/tickets/V1/returnNodeInfo.php?";
    public  static  String LOGOUT="/osp2016/gnapi/app/V1/appTokenCleanup.php?";

    public  static  String GETHANDLEWAREHOUSE="/osp2016/gnapi/app/tables/getHandleWarehouseCount.php?";
    public  static  String GETIICKETCOUNTBYGROUP="/osp2016/gnapi/app/tickets/V1/getTicketCountByGroup.php?";

    public  static  String  GETFORMINFO="/osp2016/gnapi/app/tickets/V1/getTicketFormData.php?";
    public  static  String SETCOMPANYINFO="/osp2016/gnapi/app/tickets/V1/updateCustomerValues.php?";
    public   static  String COMZICHAN="/osp2016/gnapi/app/customer/V1/getBalanceList.php?";
    public  static  String GETCOMPANYSERVICEv1="/osp2016/gnapi/app/customer/V1/getContacterListByCompanyId.php?";
    /**
     * Another path outside the /osp2016 tree.
     */
    public  static  String GETUSERDATABYID="/open/ajax/ajaxGetUserdataByid.php?";
    public  static  String ZICHANBIAOXIUGAI="/osp2016/gnapi/app/tickets/V3/updateTicketForm.php?";

    /**
     * DELETECOMZICHAN and DELETEFORM hold the same text but are separate fields, so reassigning
     * one leaves the other unchanged; DELETESPARESHEET targets the V3 script of the same name.
     */
    public  static  String DELETECOMZICHAN="/osp2016/gnapi/app/tickets/V1/delTicketForm.php?";
    public  static  String DELETEFORM="/osp2016/gnapi/app/tickets/V1/delTicketForm.php?";

    public  static  String REFZICHAN="/osp2016/gnapi/app/tickets/V2/updateTicketForm.php?";


    public  static  String ADDWORKFROM="/osp2016/gnapi/app/tickets/V1/addTicketForm.php?";
    public  static  String ASSETMODIFYADD="/osp2016/gnapi/app/tickets/V2/addTicketForm.php?";
    public  static  String ASSETMODIFYADDLIST="/osp2016/gnapi/app/tickets/V2/addTicketFormBat.php?";

    public  static  String GETWAREHOUSEFILED="/osp2016/gnapi/app/tables/getHandlingWarehousingField.php?";
    public  static  String GETWAREHOUSESLIST="/osp2016/gnapi/app/tables/getWarehousesList.php?";
    public  static  String DEALWITHINVENTORY="/osp2016/gnapi/app/tables/dealWithInventory.php?";
    public  static  String GETHANDLEWAREHOUSEDATA="/osp2016/gnapi/app/tables/getHandleWarehouseData.php?";
    public  static  String GETINVENTORYDATA="/osp2016/gnapi/app/tables/getInventoryData.php?";
    public  static  String GETINVETORYFIELD="/osp2016/gnapi/app/tables/getInventoryField.php?";
    public  static  String SENDBACKSPAREPART="/osp2016/gnapi/app/tables/sendBackSparePart.php?";
    public  static  String GETAPPLYSPAREPART="/osp2016/gnapi/app/tables/applySparePart.php?";
    /**
     * Uses a /osp2016/ticket/gnapi prefix, not /osp2016/gnapi like its neighbours.
     */
    public  static  String ADDSPARESHEET="/osp2016/ticket/gnapi/addTicketFormData_v2.php?";
    /**
     * Holds the same path as GETXINJIANWORKFORMTEMP below.
     */
    public  static  String GETTEMPLATE="/osp2016/gnapi/app/tickets/V5/getTicketFormColumn.php?";

    public  static  String GETFROMDATA="/osp2016/gnapi/app/tickets/V3/getFromData.php?";
    public  static  String GETXINJIANWORKFORMTEMP="/osp2016/gnapi/app/tickets/V5/getTicketFormColumn.php?";
    public  static  String GETGONGGAO="/osp2016/gnapi/app/common/V1/getNoticeList.php?";
    public  static  String ACCESSTASKRECORD="/osp2016/gnapi/app/V1/getAppTurnMissionInfo.php?";
    /**
     * Sits directly under /osp2016/gnapi with no app segment, as do NEWMODFY, GETZXINGWORKLIST and
     * ERWEIMAWORK.
     */
    public  static  String GETFUJINCOMPANY="/osp2016/gnapi/getCompanyMapInfo_v1.php?";

    public  static  String GETCOMPPROMOREN="/osp2016/gnapi/app/tickets/V1/getCustomerFieldValue.php?";
    public  static  String NEWMODFY="/osp2016/gnapi/execContacter.php?";
    public  static  String DELETESPARESHEET="/osp2016/gnapi/app/tickets/V3/delTicketForm.php?";

    public  static  String GETWORKCOMPANYCETCUST="/osp2016/gnapi/app/tickets/V1/getTicketCheckedValue.php?";
    public  static  String GETZXINGWORKLIST="/osp2016/gnapi/ticketListData.php?";

    public  static  String GROUP_SERVICE="/osp2016/gnapi/app/V2/getTicketServiceUserList_v2.php?";
    public  static  String GETWORKORDERSERVICE="/osp2016/gnapi/app/V2/getTicketServiceUserList.php?";
    public  static  String HEBINZUIJINXIUGAI="/osp2016/gnapi/app/tickets/V1/ajaxGetTicketList.php?";
    public  static  String WORKCOPGIVE="/osp2016/gnapi/app/V2/getTicketCopyUserList.php?";
    public  static  String SOUSUOKEFUZU="/osp2016/gnapi/app/V2/searchTicketSgroup.php?";
    public  static  String FUNCTIONSWITCH="/osp2016/gnapi/app/V1/GetFunctionSwitchState.php?";
    public  static  String SERVICR_GROUP="/osp2016/gnapi/app/V2/getServicerGroup.php?";
    public  static  String GETROLEINFO="/osp2016/gnapi/app/V2/apiGetRoleInfo.php?";
    public  static  String NEWWORKORDERSUBMIT="/osp2016/gnapi/app/tickets/V3/addTickets.php?";
    public  static  String GETQUICKENTRANCE="/osp2016/gnapi/app/tickets/V2/getQuickEntrance.php?";
    public  static  String GETQUSETVALUE="/osp2016/gnapi/app/tickets/V2/fieldValueChangeMacro.php?";
    public  static  String GETFUWUDIZHI="/osp2016/gnapi/app/V1/getCid.php?";
    public  static  String CREATECOMPANY="/osp2016/gnapi/app/V1/AppCreateCompany.php?";
    public  static  String GETTICKETTEMPANDINTO="/osp2016/gnapi/app/tickets/V3/getTicketClumnAndTicketInfo.php?";
    public  static  String LISHIGONGDAN="/osp2016/gnapi/app/tickets/V3/getHistoryTicketsByCustomer.php?";
    public  static  String GETVISISTASK="/osp2016/gnapi/app/V1/getOrderColumnInfo.php?";
    public  static  String GETVISITTASKINOF="/osp2016/gnapi/app/V1/getOrderColumnValue.php?";
    /**
     * Reaches the V5 getTicketFormData script, while GETFORMINFO above reaches its V1 counterpart.
     */
    public  static  String CETTEMPLATEINFO="/osp2016/gnapi/app/tickets/V5/getTicketFormData.php?";
    public  static  String SCREEN="/osp2016/gnapi/app/V1/ticketAdvancedQuery.php?";

    public  static  String POSTNEWVISITTASK="/osp2016/gnapi/app/V1/updateOrderInfo.php?";
    /**
     * Points into the /osp2016/im/ajax tree rather than the app API.
     */
    public  static  String KAIJIEHUIFU="/osp2016/im/ajax/ajaxGetReplyList.php?";
    public  static  String UPDATABIAOWEI="/osp2016/gnapi/app/tickets/V2/updateTicketFormFooter.php?";
    public  static  String GETBIAOWEI="/osp2016/gnapi/app/tickets/V3/getTicketFormFooterColumn.php?";
    public  static  String GETBIAOWEIIXNOF="/osp2016/gnapi/app/tickets/V2/getTicketFormFooterData.php?";
    public  static  String ERWEIMAWORK="/osp2016/gnapi/getTicketSpecialSearch.php?";
    public  static  String PAYWEIXINWEBINTEFACE="/osp2016/gnapi/app/V1/serviceCharges.php?";

    public  static  String  GETCALLINTOMEO="/osp2016/gnapi/app/V1/recordVoiceRestore.php?";
    public  static  String WORKPAY="/osp2016/gnapi/app/V1/wechatPay.php?";

    public  static  String GETSIGNINLIST="/osp2016/gnapi/app/signin/V1/getSignInList.php?";
    public  static  String SIGNINPOST="/osp2016/gnapi/app/signin/V1/signIn.php?";
    public  static  String SINGINCONIGS="/osp2016/gnapi/app/signin/V1/signInConfigs.php?";
    public  static  String SINGINTAGS="/osp2016/gnapi/app/signin/V1/signInTags.php?";


    /**
     * A static boolean with no initializer starts as false, so both flags are false until some
     * code sets them.
     */
    public  static   boolean   ishuidu;
    public  static   boolean   NO_IM=false;


    public  static  String COMPANYTEMPLATE="/osp2016/gnapi/app/tickets/V1/getCustomerFields.php?";
    /**
     * Same path as GETCOMPANYLIST below; TWOCLIANXIREN2 likewise repeats SEARCHCONTACTS.
     */
    public  static  String REQUESTCOMPANYINTERFACE2="/osp2016/gnapi/app/customer/V2/getCompanyList.php?";
    public  static  String TWOCLIANXIREN2="/osp2016/gnapi/app/customer/V2/getContacterList.php?";
    public  static  String GETKEHUFENZU="/osp2016/gnapi/app/customer/V2/GetAllUserGroup.php?";

    public  static  String GETSHAIXUANTEMP="/osp2016/gnapi/app/tickets/V1/getHistoryTicketsSearchColumns.php?";
    public  static  String SEARCHCONTACTS="/osp2016/gnapi/app/customer/V2/getContacterList.php?";
    public  static   String  GETCOMZICHANINFO="/osp2016/gnapi/app/customer/V1/getBalanceColumn.php?";
    public  static   String WORKFROMSUBMIT="/osp2016/gnapi/app/tickets/V1/updateTicketForm.php?";
    public  static   String WORKBATCHUPDATA="/osp2016/gnapi/app/tickets/V1/batchUpdateTicketTable.php?";
    public  static   String WORKORDERCLASSFIYZI="/osp2016/gnapi/app/tickets/V2/ticketQueryList.php?";
    public  static   String WORKORDERHONG="/osp2016/gnapi/app/tickets/V1/macrosList.php?";
    public  static   String TICKETSERVICESTATUS="/osp2016/gnapi/app/tickets/V1/getTicketServicerState.php?";
    public  static   String GETCUSTTEMPLIST="/osp2016/gnapi/app/tickets/V1/getCustomerTemplate.php?";
    /**
     * The V6 segment appears only here and in WORKOREDERDESCRINFO.
     */
    public  static   String WORKORDERCUSTOMFILES="/osp2016/gnapi/app/tickets/V6/getTicketTemplateColumn.php?";
    public  static   String WORKOREDERDESCRINFO="/osp2016/gnapi/app/tickets/V6/ticketList.php?";
    public  static   String GETPILIANGTEMP="/osp2016/gnapi/app/tickets/V1/batchTicketsEdit.php?";
    public  static   String UPDATEBATCHTICKET="/osp2016/gnapi/app/tickets/V1/updateBatchTicketsEdit.php?";
    public  static   String GETCOMZICHAN="/osp2016/gnapi/app/customer/V1/getBalanceInfo.php?";
    public  static   String GETCUSTOMERTEMPFIELD="/osp2016/gnapi/app/tickets/V2/getCustomerAllField.php?";
    /**
     * The only path under the erp segment.
     */
    public  static  String GETGERENKU="/osp2016/gnapi/app/erp/V1/warehouse.php?";
    public  static  String MERGETICKET="/osp2016/gnapi/app/tickets/V1/mergeTicket.php?";
    public  static  String GETCUTS="/osp2016/gnapi/app/V1/GetCustMenu_v1.php?";
    public  static  String GETCHAIDAN="/osp2016/gnapi/app/tickets/V1/appSplitTicket.php?";
    public  static  String GETCOMPANYLIST="/osp2016/gnapi/app/customer/V2/getCompanyList.php?";
    public  static  String SPLISTTICKETLIST="/osp2016/gnapi/app/tickets/V1/splitTicketList.php?";
    public  static  String TICKETNUMBER="/osp2016/gnapi/app/tickets/V1/ticketNumber.php?";
    public  static  String YONGHUCHUFA="/osp2016/gnapi/app/tickets/V1/ajaxGetMacro.php?";
}
