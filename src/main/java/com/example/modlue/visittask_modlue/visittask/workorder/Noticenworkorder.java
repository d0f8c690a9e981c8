/*
 * A mutable message object that carries an int type code plus whatever payload that code needs:
 * strings such as ids and messages, ints such as position, count and ticketId, booleans, a
 * WorkFIle or a list of them, and several maps. The 57 int constants declared here take each value
 * from 1 to 57 exactly once, so comparing type against them picks out a single code. Most fields
 * are public and also have getters and setters, so both access paths reach the same storage. The
 * six String-to-String maps are package-private, so other packages reach them only through their
 * accessors. No method validates or links fields, so whoever fills an instance must set the fields
 * that the chosen code relies on.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;
import java.util.Map;

public class Noticenworkorder {
    public boolean isread;
    public String payname;
    /**
     * map is the only map with Object values; getMap returns the stored instance itself, so
     * entries a caller adds are seen by everyone holding this object.
     */
    public Map<String,Object> map;
    public String advancedname;
    public boolean isFile;

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String prompt;
    public boolean isWrok;
    public WorkFIle workFIle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type defaults to 0, and no constant uses 0, so an instance whose type was never set matches
     * none of the codes.
     */
    public int type;
    public String columnName;
    public String companyid;
    public String conid;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int count;
    public List<WorkFIle> workFIleList;
    /**
     * Constant values are not in declaration order (CHAIDAN, declared second, is 24). A new code
     * must take a value outside 1 to 57, because every value in that range is already used and two
     * codes sharing one value could not be told apart through type.
     */
    public static final int WORKORDERDELETE=1;
    public static final int CHAIDAN=24;
    public static final int CHAIDANCOUNT=25;
    public static final int WORKORDERDELETEITEM=2;
    public static final int WORKZICHANTONGHZI=3;
    public static final int WORKZICHANSHANCHU=4;
    public static final int WORKCOMLISHIWORK=5;
    public static final int WORKISREAD=6;
    public static final int WORKSERVIEW=7;
    public static final int WORKZHIFUFANHUI=8;
    public static final int IMAGEDELETE=9;
    public static final int PILIANGXIUGAIXITONGFUJIAN=20;
    public static final int IMAGEDELETEWOEK=19;
    public static final int WORKFUJIANIMAGE=10;
    public static final int WORKCOMNAME=11;
    public static final int WORKFIELDVALUECHANGE=12;
    /**
     * WORKFIELDVALUECHANGETOW is 55, not the number after its neighbour's 12, so the code value
     * cannot be inferred from where a constant is declared.
     */
    public static final int WORKFIELDVALUECHANGETOW=55;
    public static final int ZIDUANZHIGAIBIANTONGHIZ=13;
    public static final int FORMNORMAL=14;
    public static final int CHAIDANSHIABI=26;
    public static final int PILIANGXIUGAIGUANBI=21;
    public  static final  int PILIANGXIUGAIXUANZE=22;
    public  static final  int XUANZEFENZU=23;
    public static final int TONZHIGONGSIGAIBIAN=27;
    public static final int GENXINBIAOWEI=28;
    public static final int FORMNORMALMODIFY=15;
    public static final int MERGETICKET=29;
    public static final int FORMNORMALADDD=16;
    public static final int MERGETICKETSHIBAI=30;
    public static final int MERGETICKETCHENGGONGE=31;
    public static final int RETURNSUBMIT=17;
    public static final int YONGHUCHUFAXIUGAIMOBAN=32;
    public static final int EMPTYCUSTOMERMODULE=33;
    public static final int RETURNRESULTS=18;
    public static final int EMPTYCUSTOMERMODULET=34;
    public static final int TICKETREF=35;
    public static final int TICKETHUANCUN=36;
    public static final int TICKETHUANCUNQUXIAO=37;
    public static final int TICKETHUANCUNHONG=38;
    public static final int TICKETCC=39;
    public static final int TICKETQUXIAOBAOCUN=40;
    public int position;

    public String getFirst_ticket() {
        return first_ticket;
    }

    public void setFirst_ticket(String first_ticket) {
        this.first_ticket = first_ticket;
    }

    public String first_ticket;
    /**
     * chaiDanCount and chaiCount are separate ints with their own accessors; setting one leaves
     * the other unchanged, and both start at 0.
     */
    public int chaiDanCount;

    public int getChaiDanCount() {
        return chaiDanCount;
    }

    public void setChaiDanCount(int chaiDanCount) {
        this.chaiDanCount = chaiDanCount;
    }

    public int getChaiCount() {
        return chaiCount;
    }

    public void setChaiCount(int chaiCount) {
        this.chaiCount = chaiCount;
    }

    public int chaiCount;
    public static final int ZHANKAI=41;
    public static final int FENZUXUANZE=42;

    public Map<String, String> getIsHide() {
        return isHide;
    }

    public void setIsHide(Map<String, String> isHide) {
        this.isHide = isHide;
    }

    /**
     * isHide and the five maps that follow have no access modifier, so outside this package they
     * are reachable only through their getters and setters; all start null.
     */
    Map<String,String> isHide;
    Map<String,String> readOnly;

    public Map<String, String> getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Map<String, String> readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * getCompany returns the stored map rather than a copy, so edits made through the returned map
     * change this object's state.
     */
    public Map<String, String> getCompany() {
        return company;
    }

    public void setCompany(Map<String, String> company) {
        this.company = company;
    }

    public Map<String, String> getContacter() {
        return contacter;
    }

    public void setContacter(Map<String, String> contacter) {
        this.contacter = contacter;
    }

    public Map<String, String> getCompanyreadOnly() {
        return companyreadOnly;
    }

    public void setCompanyreadOnly(Map<String, String> companyreadOnly) {
        this.companyreadOnly = companyreadOnly;
    }

    public Map<String, String> getContacterreadOnly() {
        return contacterreadOnly;
    }

    public void setContacterreadOnly(Map<String, String> contacterreadOnly) {
        this.contacterreadOnly = contacterreadOnly;
    }

    Map<String,String>company;
    Map<String,String>contacter;
    Map<String,String>companyreadOnly;
    Map<String,String>contacterreadOnly;
    /**
     * FUJIANDELETE (43) is declared apart from the other codes but shares the same 1 to 57
     * numbering, so it still counts when choosing a free value.
     */
    public static final int FUJIANDELETE=43;
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static final int TIAOZHUANHUIFU=44;
    public static final int SHUANXINLIEBIAO=45;
    public static final int SLAGENXIN=46;
    public static final int HEBINSHUAXIN=47;
    public static final int TUIHUI=48;
    public static final int TUIHUICHENGGONG=49;
    public static final int HUOTAISHJIANCHAOGUOLIANGFEZHONG=50;
    public static final int YONGHUCHUFAHONGBUTIJAIO=51;
    public static final int QUXIAOYONGHUCHUFAHONGBUTIJAIO=52;
    public static final int ZICHANBIAOBAIWEIXIUGAI=53;
    public static final int BEIJIANBIAOBAIWEIXIUGAI=54;
    public static final int WORKBITIANNOT=57;
    public static final int WORKTICKETZICHANSAOMA=56;
    /**
     * state is an int separate from type; setting one never changes the other, and both start at
     * 0.
     */
    public int state;

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int ticketId;

    public String getTargetTid() {
        return targetTid;
    }

    public void setTargetTid(String targetTid) {
        this.targetTid = targetTid;
    }

    public String targetTid;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String message;

    public String getTicketReplyId() {
        return ticketReplyId;
    }

    public void setTicketReplyId(String ticketReplyId) {
        this.ticketReplyId = ticketReplyId;
    }

    public String ticketReplyId;

    public String getSlaStatus() {
        return slaStatus;
    }

    public void setSlaStatus(String slaStatus) {
        this.slaStatus = slaStatus;
    }

    public String slaStatus;

    public String getSlaContent() {
        return slaContent;
    }

    public void setSlaContent(String slaContent) {
        this.slaContent = slaContent;
    }

    public String slaContent;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String rid;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String tableId;

    public String getTableDataId() {
        return tableDataId;
    }

    public void setTableDataId(String tableDataId) {
        this.tableDataId = tableDataId;
    }

    public String tableDataId;

    /**
     * isJump and setJump make the JavaBeans property name jump, while the public field is isJump,
     * so field-based and accessor-based serialisers use different keys.
     */
    public boolean isJump() {
        return isJump;
    }

    public void setJump(boolean jump) {
        isJump = jump;
    }

    public boolean isJump;

    public String getSplitneedcust() {
        return splitneedcust;
    }

    public void setSplitneedcust(String splitneedcust) {
        this.splitneedcust = splitneedcust;
    }

    public String splitneedcust;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * isFile and setFile give the property name file for the field isFile; isWrok and setWrok
     * below likewise give wrok.
     */
    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public boolean isWrok() {
        return isWrok;
    }

    public void setWrok(boolean wrok) {
        isWrok = wrok;
    }

    public List<WorkFIle> getWorkFIleList() {
        return workFIleList;
    }

    public void setWorkFIleList(List<WorkFIle> workFIleList) {
        this.workFIleList = workFIleList;
    }


    public WorkFIle getWorkFIle() {
        return workFIle;
    }

    public void setWorkFIle(WorkFIle workFIle) {
        this.workFIle = workFIle;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getConid() {
        return conid;
    }

    public void setConid(String conid) {
        this.conid = conid;
    }

    /**
     * isIsread and setIsread give the property name isread, which matches the field isread.
     */
    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public String getAdvancedname() {
        return advancedname;
    }

    public void setAdvancedname(String advancedname) {
        this.advancedname = advancedname;
    }
}
