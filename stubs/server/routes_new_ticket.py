# Routes of the stand-in server for creating a ticket (templates, customer template, macros, submit), the
# assignee / copy-to pickers and the reply list of a ticket. Start state in data_new_ticket.json ("contacts" there is
# shared: routes_cust.py serves the contact list and field values the new-ticket screen also uses).
import datetime, json
from helpdesk import api, dumps, GN
import routes_tickets

J = {"code": 1, "message": "PassPhrase error"}
G = (api("01", "PassPhrase error"), "gbk")


def _tpl_rows(st):
    names = {t["rId"]: t["ticketName"] for t in st.d["templates"]}
    return [(i, names.get(i, i), t) for i, t in st.d["ticketTemplates"].items()]


def r_templates(st, q, body, m):              # WORKORDERLIST: templates the user may create from
    st.auth(q, J)
    return {"code": 0, "data": [{"__EAVRowId__": i, "ticketTemplateName": n, "isDefault": t.get("isDefault", "0")}
                                for i, n, t in _tpl_rows(st)]}


def r_template_fields(st, q, body, m):        # WORKORDERCUSTOMFILES: field groups (templateInfo) of a template
    st.auth(q, J)
    t = st.d["ticketTemplates"].get(q.get("template_id") or "")
    if t is None:
        return {"code": 4, "message": "工单模板不存在"}
    info = [[dict(f, templatesFieldGroup=g["group"], templatesFieldType="0", readOnly="0", isHide="1") for f in g["fields"]]
            for g in t["groups"]]
    ctl = [{"columnId": f["columnId"], "value": "enable"} for g in t["groups"] for f in g["fields"] if "columnId" in f]
    return {"code": 0, "data": {"templateInfo": info, "changeMacro": "0", "ticketReadonly": "0", "fieldcontrol": ctl},
            "optionData": {"serRelName": t.get("serRelName", "")}}


def r_macros(st, q, body, m):                 # WORKORDERHONG: macros (buttons) of a template
    st.auth(q, J)
    return {"code": 0, "data": st.d["ticketMacros"].get(q.get("ticket_template_id") or "", [])}


def r_cust_templates(st, q, body, m):         # GETCUSTTEMPLIST: customer templates and the user's customer mode
    u = st.auth(q, J)
    return {"code": 0, "userMode": u.get("userMode", "1"), "data": st.d["customerTemplates"]}


def r_cust_fields(st, q, body, m):            # GETCUSTOMERTEMPFIELD: the template's contact fields (mode 1) or company + contact
    u = st.auth(q, J)
    opt = q.get("check_option") or ""
    if opt in ("", "null"):                   # none chosen yet: the ticket's customer's template, or the default
        opt = routes_tickets.cust_template(st, routes_tickets.ticket(st, q.get("ticket_id")))
    if opt not in st.d["customerTemplates"]:
        return {"code": 4, "message": "客户模板不存在"}
    f = {k: [dict(x, readOnly="0") for x in fs] for k, fs in st.d["customerTemplateFields"][opt].items()}
    return {"code": 0, "data": f["contacter"] if u.get("userMode", "1") == "1" else f}


def _members(st, gid):
    return [{"sId": u["sId"], "realName": u["realName"], "sPassportName": u["name"]} for u in st.d["users"] if u.get("groupId") == gid]


def r_groups(st, q, body, m):                 # SERVICR_GROUP: service groups (GBK)
    st.auth(q, G)
    return api("00", dumps([{"sgId": k, "sgName": v} for k, v in st.d["groups"].items()])), "gbk"


def r_group_members(st, q, body, m):          # GROUP_SERVICE: POST {"groupId":[..]} -> the groups with their agents (GBK)
    st.auth(q, G)
    try:
        ids = json.loads(body.decode("gbk") or "{}").get("groupId") or []
    except ValueError:
        return api("02", "bad json"), "gbk"
    return api("00", dumps([{"sgId": g, "sgName": st.d["groups"][g], "list": _members(st, g)}
                            for g in ids if g in st.d["groups"]])), "gbk"


def r_group_search(st, q, body, m):           # SOUSUOKEFUZU: groups and agents whose name holds keyword (GBK)
    st.auth(q, G)
    k = q.get("keyword") or ""
    gl = [{"sgId": g, "sgName": n} for g, n in st.d["groups"].items() if k in n]
    ms = [dict(x, sgId=g, sgName=n) for g, n in st.d["groups"].items() for x in _members(st, g) if k in x["realName"]]
    return api("00", dumps({"groupList": gl, "groupMembers": ms})), "gbk"


def r_agents(st, q, body, m):                 # GETWORKORDERSERVICE: {"group/sId": "group/name"} (GBK)
    st.auth(q, G)
    return api("00", dumps({"%s/%s" % (u.get("groupId", ""), u["sId"]): "%s/%s" % (st.group_name(u), u["realName"])
                            for u in st.d["users"]})), "gbk"


def r_copy_users(st, q, body, m):             # WORKCOPGIVE: who a ticket can be copied to (GBK)
    st.auth(q, G)
    return api("00", dumps({"copyGroup": st.d["groups"], "copyList": {u["sId"]: u["realName"] for u in st.d["users"]}})), "gbk"


def r_add_ticket(st, q, body, m):             # NEWWORKORDERSUBMIT: POST {"customInfo":{..},"ticketInfo":{..}}
    u = st.auth(q, J)
    try:
        b = json.loads(body.decode("utf-8") or "{}")
        info, cust = b["ticketInfo"], b.get("customInfo") or {}
    except (ValueError, KeyError, TypeError):
        return {"code": 2, "message": "数据格式错误"}
    uid = q.get("ticket_create_unique_id") or ""
    with st.lock:
        old = next((t for t in st.d["tickets"] if uid and t.get("uniqueId") == uid and t.get("creator") == u["sId"]), None)
        if old:                               # the same form sent twice makes one ticket
            return {"code": 0, "data": "创建成功", "optionData": {"ticketId": old["tId"]}}
        tpl = st.d["ticketTemplates"].get(str(info.get("ticketTemplateId", "")))
        if tpl is None:
            return {"code": 3, "message": "工单模板不存在"}
        if not str(info.get("subject") or "").strip():
            return {"code": 4, "message": "请填写标题"}
        miss = [f["columnTitle"] for g in tpl["groups"] for f in g["fields"]
                if f.get("required") == "1" and not str(info.get(f["columnName"]) or "").strip()]
        if miss:
            return {"code": 4, "message": "请填写:" + "、".join(miss)}
        bad = [f["columnTitle"] for g in tpl["groups"] for f in g["fields"] if f.get("options") and not
               {str(v) for v in (info.get(f["columnName"]) if isinstance(info.get(f["columnName"]), list)
                                 else [info.get(f["columnName"]) or ""])} <= set(f["options"]) | {""}]
        if bad:                               # drop-downs and check boxes hold keys of their options
            return {"code": 4, "message": "选项无效:" + "、".join(bad)}
        pick = st.agent_pick(info.get("servicerUserId"))
        if pick is None:
            return {"code": 5, "message": "受理客服不存在"}
        g, sid = pick
        fields = {f["columnName"]: info.get(f["columnName"], "") for g in tpl["groups"] for f in g["fields"]}
        tid = str(max(int(t["tId"]) for t in st.d["tickets"]) + 1)
        st.d["tickets"].append({
            "tId": tid, "title": info["subject"], "desc": info.get("descript", ""), "priority": "中",
            "status": str(info.get("status") or "已开启"),      # e.g. a macro's status, which the app put in (YONGHUCHUFA)
            "created": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"), "sId": sid, "groupId": g, "cId": "", "contactId": "",
            "templateId": str(info["ticketTemplateId"]), "fields": fields, "copyGroup": info.get("copyGroup") or [],
            "copyList": info.get("copyList") or [], "creator": u["sId"], "uniqueId": uid, "macroId": q.get("macro_id", "")})
        routes_tickets.keep_customer(st, st.d["tickets"][-1], cust)    # customer template, contact, company and their fields
        mac = routes_tickets.macro(st, q.get("macro_id"))
        if mac:                               # a macro sent with the ticket (NEWWORKORDERSUBMIT's macro_id): its changes
            routes_tickets.apply(st, st.d["tickets"][-1], mac.get("set"), u)
        for k in ("ticketSheets", "ticketFooters"):   # asset rows and sheet footers added while the ticket was being written
            if uid in st.d[k]:
                st.d[k][tid] = st.d[k].pop(uid)
    return {"code": 0, "data": "创建成功", "optionData": {"ticketId": tid}}


def _sheet(st, q, col):                      # row Ids of an asset table linked to a ticket (or to a new ticket's unique id)
    key = q.get("ticket_create_unique_id") or q.get("ticket_id") or ""
    return st.d["ticketSheets"].setdefault(key, {}).setdefault(col, []) if key else []


def r_sheet_columns(st, q, body, m):          # GETTEMPLATE: columns of the asset table in a ticket field
    st.auth(q, J)
    t = st.d["custAssets"].get(q.get("tableNameId") or "")
    return {"code": 0, "data": t["columns"]} if t else {"code": 4, "message": "资产表不存在"}


def r_sheet_rows(st, q, body, m):             # CETTEMPLATEINFO: rows in the ticket (ticketList) or still to add (addList)
    st.auth(q, J)
    t = st.d["custAssets"].get(q.get("tableNameId") or "")
    if t is None:
        return {"code": 4, "message": "资产表不存在"}
    with st.lock:
        ids = _sheet(st, q, q.get("columnId") or q.get("column_name") or "")
        rows = [dict(r, _id="%s/%s" % (q.get("ticket_create_unique_id") or q.get("ticket_id"), r["Id"]))   # _id: the row in
                for r in t["rows"] if (r["Id"] in ids) == (q.get("source") == "ticketList")]              # the sheet (routes_sheet)
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("page_size") or 10), 1)
    except ValueError:
        return {"code": 2, "message": "bad page"}
    return {"code": 0, "data": rows[(page - 1) * size:page * size]}


def r_sheet_add(st, q, body, m):              # ASSETMODIFYADDLIST: POST {"assetTableData":[rows],..} links rows to the ticket
    st.auth(q, J)
    t = st.d["custAssets"].get(q.get("table_id") or "")
    try:
        ids = [str(r["Id"]) for r in json.loads(body.decode("utf-8") or "{}")["assetTableData"]]
    except (ValueError, KeyError, TypeError):
        return {"code": 2, "message": "数据格式错误"}
    if t is None or not ids or not set(ids) <= {r["Id"] for r in t["rows"]}:
        return {"code": 4, "message": "资产不存在"}
    with st.lock:
        linked = _sheet(st, q, q.get("column_id") or "")
        linked += [i for i in ids if i not in linked]
    return {"code": 0, "message": "添加成功"}


def r_replies(st, q, body, m):                # RETURNJILU: replies of a ticket, oldest first (the start data, then
    st.auth(q, J)                             # those the detail screen's submit stored on the ticket: routes_tickets)
    tid = q.get("ticket_id") or ""
    t = next((t for t in st.d["tickets"] if t["tId"] == tid), None)
    if t is None:
        return {"code": 4, "message": "工单不存在"}
    new = [{"ticketReplyId": "%s-%d" % (tid, i + 1), "uId": r["sId"], "realName": (st.user_by_sid(r["sId"]) or {}).get("realName", ""),
            "dateline": r.get("time", ""), "message": r["text"], "knowledgeStatus": "0"} for i, r in enumerate(t.get("replies", []))]
    return {"code": 0, "data": st.d["ticketReplies"].get(tid, []) + new}


def r_new_contact(st, q, body, m):            # NEWMODFY (GBK body and reply): a contact of company uId, from the ticket pickers
    u = st.auth(q, G)
    try:
        b = json.loads(body.decode("gbk") or "{}")
    except ValueError:
        return api("02", "数据格式错误"), "gbk"
    name = str(b.get("realName") or "").strip()
    if not name or not (b.get("mobile") or b.get("phone")):
        return api("02", "请填写姓名和电话"), "gbk"
    if not any(c["cId"] == q.get("uId") for c in st.d["customers"]):
        return api("04", "客户不存在"), "gbk"
    with st.lock:
        c = {"cId": str(max(int(x["cId"]) for x in st.d["contacts"]) + 1), "realName": name, "mobile": b.get("mobile", ""),
             "phone": b.get("phone", ""), "companyId": q["uId"], "sId": u["sId"]}
        st.d["contacts"].append(c)
    return api("00", dumps({"id": c["cId"], "realName": name})), "gbk"


ROUTES = {
    GN + "tickets/V1/getTicketTemplate.php": r_templates, GN + "tickets/V6/getTicketTemplateColumn.php": r_template_fields,
    GN + "tickets/V1/macrosList.php": r_macros, GN + "tickets/V1/getCustomerTemplate.php": r_cust_templates,
    GN + "tickets/V2/getCustomerAllField.php": r_cust_fields,
    GN + "V2/getServicerGroup.php": r_groups, GN + "V2/getTicketServiceUserList_v2.php": r_group_members,
    GN + "V2/searchTicketSgroup.php": r_group_search, GN + "V2/getTicketServiceUserList.php": r_agents,
    "/osp2016/gnapi/execContacter.php": r_new_contact,
    GN + "V2/getTicketCopyUserList.php": r_copy_users, GN + "tickets/V3/addTickets.php": r_add_ticket,
    GN + "tickets/V4/getReplyMsg.php": r_replies,     # the columns of a sheet (V5/getTicketFormColumn.php): routes_sheet
    GN + "tickets/V5/getTicketFormData.php": r_sheet_rows, GN + "tickets/V2/addTicketFormBat.php": r_sheet_add,
}
