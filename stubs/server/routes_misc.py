# Routes of the stand-in help-desk server for check-in (sign-in records, tags, tag settings), spare-part stock
# (fields, rows, warehouses, apply and send back), call-center records, status and the caller's customer screen, and
# logout. Start data: data_misc.json (signIns, signInTags, signInConfig, warehouses, stock, calls, callStates,
# callCustomerTpls, callSummaryTpls, callLine).
import datetime, json
from helpdesk import api, GN

E = {"code": 1, "message": "PassPhrase error"}


def body_json(body):
    try:
        return json.loads(body.decode("utf-8")) if body and body.strip() else None
    except ValueError:
        return None


def num(v):
    try:
        return float(v)
    except (TypeError, ValueError):
        return None


def text_of(place):                          # places are kept as text, as the record screens read them (Map<String, String>)
    return {k: v if v is None else str(v) for k, v in (place or {}).items()}


def fmt(n):                                  # stock counts go out as text, "3" not "3.0"
    return str(int(n)) if n == int(n) else str(n)


# ---------------- check-in ----------------

def r_signins(st, q, body, m):               # GETSIGNINLIST: the user's records of one day (today when date is empty)
    u = st.auth(q, E)
    day = q.get("date") or datetime.date.today().isoformat()
    rows = [r for r in st.d["signIns"] if r["sId"] == u["sId"] and r["date"] == day]
    rows.sort(key=lambda r: r["sign_time"], reverse=q.get("sort") == "desc")
    oss = "https://bangwo8.oss-cn-hangzhou.aliyuncs.com/%s/" % st.d["company"]["aId"]   # where Submitcheckin uploaded them
    return {"code": 0, "data": [dict(r, files=[dict(f, uri=oss + f["uri"]) for f in r["files"]]) for r in rows]}


def r_signin(st, q, body, m):                # SIGNINPOST: {current, adjust, used, remark, sign_time, files, tags}
    u = st.auth(q, E)
    b = body_json(body)
    if not isinstance(b, dict) or str(b.get("used")) not in ("1", "2"):
        return {"code": 2, "message": "签到数据错误"}
    place = b.get("current" if str(b["used"]) == "1" else "adjust") or {}
    if not num(place.get("latitude")) or not num(place.get("longitude")):
        return {"code": 3, "message": "未获取到签到位置"}
    cfg, tags = st.d["signInConfig"]["tags"], b.get("tags") or []
    if cfg.get("required") == "1" and not tags:
        return {"code": 4, "message": "请选择签到标签"}
    if cfg.get("multi_select") != "1" and len(tags) > 1:
        return {"code": 5, "message": "只能选择一个标签"}
    with st.lock:
        st.d["signIns"].append({"sId": u["sId"], "date": datetime.date.today().isoformat(),
                                "sign_time": b.get("sign_time") or datetime.datetime.now().strftime("%H:%M"),
                                "used": str(b["used"]), "current": text_of(b.get("current")), "adjust": text_of(b.get("adjust")),
                                "remark": b.get("remark") or "", "files": b.get("files") or [], "tags": tags})
    return {"code": 0, "message": "签到成功"}


def r_signin_configs(st, q, body, m):        # SINGINCONIGS: action=query, or update with {"tags":{required,multi_select}}
    u = st.auth(q, E)
    if q.get("action") == "update":
        if not (u.get("admin") or u.get("isAdmin") == "1"):
            return {"code": 6, "message": "无权限"}
        t = (body_json(body) or {}).get("tags")
        if not isinstance(t, dict) or any(str(t.get(k)) not in ("0", "1") for k in ("required", "multi_select")):
            return {"code": 2, "message": "配置错误"}
        with st.lock:
            st.d["signInConfig"]["tags"] = {k: str(t[k]) for k in ("required", "multi_select")}
    return {"code": 0, "data": st.d["signInConfig"]}


def r_signin_tags(st, q, body, m):           # SINGINTAGS: action=list | add {tag_name} | delete {id:[..]} | sort {sorts:[{id,order}]}
    u = st.auth(q, E)
    a, tags = q.get("action"), st.d["signInTags"]
    if a == "list":
        return {"code": 0, "data": sorted(tags, key=lambda t: int(t["order"]))}
    if not (u.get("admin") or u.get("isAdmin") == "1"):
        return {"code": 6, "message": "无权限"}
    b = body_json(body) or {}
    with st.lock:
        if a == "add":
            name = str(b.get("tag_name") or "").strip()
            if not name:
                return {"code": 2, "message": "标签名称不能为空"}
            if any(t["tag_name"] == name for t in tags):
                return {"code": 3, "message": "标签已存在"}
            st.d["signInTagSeq"] = st.d.get("signInTagSeq", len(tags)) + 1
            tags.append({"_id": "t%d" % st.d["signInTagSeq"], "tag_name": name,
                         "order": str(max([int(t["order"]) for t in tags] + [-1]) + 1)})
        elif a == "delete":
            ids = b.get("id") or []
            if not ids or any(i not in [t["_id"] for t in tags] for i in ids):
                return {"code": 4, "message": "标签不存在"}
            tags[:] = [t for t in tags if t["_id"] not in ids]
        elif a == "sort":
            orders = {s.get("id"): str(s.get("order")) for s in b.get("sorts") or []}
            for t in tags:
                t["order"] = orders.get(t["_id"], t["order"])
        else:
            return {"code": 5, "message": "未知操作"}
    return {"code": 0, "message": "操作成功"}


# ---------------- spare-part stock ----------------

FIELDS = [("wms_category_name", "备件名称"), ("relative_wms_category_number", "备件编号"),
          ("relative_wms_category_model", "备件型号"), ("wms_stock_number", "库存数量"), ("wms_warehouses_name", "所属仓库")]


def stock_row(st, s):
    w = next((w for w in st.d["warehouses"] if w["Id"] == s.get("warehouse")), None)
    o = st.user_by_sid(s.get("owner", ""))
    r = {k: v for k, v in s.items() if k != "number"}
    r.update(_id=s["Id"], wms_stock_number=fmt(s["number"]), owner=o["realName"] if o else "",
             wms_warehouses_name=w["wms_warehouses_name"] if w else "个人备件库")
    return r


def r_stock_fields(st, q, body, m):          # GETINVETORYFIELD: columns of both tables (the details read "owner" always)
    st.auth(q, E)
    return {"code": 0, "data": [{"columnName": c, "columnTitle": t} for c, t in FIELDS + [("owner", "所属人")]]}


def r_stock_data(st, q, body, m):            # GETINVENTORYDATA: a page of one warehouse (agent) or one person (personal)
    st.auth(q, E)
    key = "owner" if q.get("inventory_type") == "personal" else "warehouse"
    rows = [stock_row(st, s) for s in st.d["stock"] if s.get(key) == q.get("Id") and s["number"] > 0]
    for col, f in (body_json(body) or {}).items():   # filter of StockShaixuan: {column: {"value": text}}
        v = str((f or {}).get("value") or "")
        rows = [r for r in rows if v in str(r.get(col, ""))]
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("size") or 10), 1)
    except ValueError:
        return {"code": 2, "message": "分页参数错误"}
    return {"code": 0, "data": {"total": len(rows), "rows": rows[(page - 1) * size:page * size]}}


def r_warehouses(st, q, body, m):            # GETWAREHOUSESLIST
    st.auth(q, E)
    return {"code": 0, "data": {"total": len(st.d["warehouses"]), "rows": st.d["warehouses"]}}


def move(st, items, take, put):              # checks every item first, then moves the counts
    plan = []
    for it in items if isinstance(items, list) else []:
        s = next((s for s in st.d["stock"] if s["Id"] == str(it.get("Id"))), None)
        n = num(it.get("wms_stock_number"))
        if s is None or not take(s):
            return {"code": 3, "message": "备件不存在"}
        if not n or n <= 0 or n > s["number"]:
            return {"code": 4, "message": "数量有误：%s" % s["wms_category_name"]}
        plan.append((s, n))
    if not plan:
        return {"code": 2, "message": "最少选择一条数据"}
    for s, n in plan:
        s["number"] -= n
        d = next((d for d in st.d["stock"] if d["wms_category_name"] == s["wms_category_name"] and put(d)), None)
        if d is None:
            d = dict(s, number=0, Id="s%d" % (len(st.d["stock"]) + 1), owner="", warehouse="")
            put(d, True)
            st.d["stock"].append(d)
        d["number"] += n
    return {"code": 0, "message": "操作成功"}


def r_apply(st, q, body, m):                 # GETAPPLYSPAREPART: parts of a warehouse (agent) or a colleague (others) to me
    u = st.auth(q, E)
    b = body_json(body) or {}
    if b.get("wms_operation_type") != "apply" or q.get("inventory_type") not in ("agent", "others"):
        return {"code": 2, "message": "操作类型错误"}
    agent = q["inventory_type"] == "agent"
    take = (lambda s: s.get("warehouse")) if agent else (lambda s: s.get("owner") not in ("", u["sId"]))

    def put(d, new=False):
        if new:
            d["owner"] = u["sId"]
        return d.get("owner") == u["sId"]
    with st.lock:
        return move(st, b.get("data"), take, put)


def r_send_back(st, q, body, m):             # SENDBACKSPAREPART: my parts back to warehouse wms_object_library
    u = st.auth(q, E)
    b = body_json(body) or {}
    w = str(b.get("wms_object_library") or "")
    if b.get("wms_operation_type") != "sendback" or not any(x["Id"] == w for x in st.d["warehouses"]):
        return {"code": 2, "message": "请选择退回仓库"}

    def put(d, new=False):
        if new:
            d["warehouse"] = w
        return d.get("warehouse") == w
    with st.lock:
        r = move(st, b.get("data"), lambda s: s.get("owner") == u["sId"], put)
        if r["code"] == 0 and b.get("wms_note"):
            st.d.setdefault("stockNotes", []).append({"sId": u["sId"], "warehouse": w, "note": b["wms_note"]})
        return r


# ---------------- call center ----------------

def call_user(st, q):                        # OkHttpHelper sends user_name without "kf_"
    return st.auth(q, E)


def callers(st, phone):                      # the contacts (data_new_ticket.json) the number belongs to
    return [c for c in st.d["contacts"] if phone and phone in (c.get("mobile"), c.get("phone"))]


def company(st, uid):
    return next((c for c in st.d["customers"] if c["cId"] == uid), None)


def contact(st, cid):
    return next((c for c in st.d["contacts"] if c["cId"] == cid), None)


def call_of(st, u, cid):
    return next((c for c in st.d["calls"] if c["callid"] == cid and c["sId"] in (u["sId"], "")), None)


def r_calls(st, q, body, m):                 # getIncomingCallList: miss_call=1 missed only, 2 all; newest first; direction 0 in, 1 out
    u = call_user(st, q)
    cs = [c for c in st.d["calls"] if c["sId"] in (u["sId"], "")]
    if q.get("miss_call") == "1":
        cs = [c for c in cs if c["eventFlowState"] == "missed"]
    cs.sort(key=lambda c: c["beginTime"], reverse=True)
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("pageSize") or 10), 1)
    except ValueError:
        return {"code": 2, "message": "分页参数错误"}
    out = []
    for c in cs[(page - 1) * size:page * size]:  # realName: the caller (contact); num: how many contacts have the number
        cust, con = company(st, c["companyId"]), contact(st, c["contactorId"])
        out.append({"companyId": c["companyId"], "contactorId": c["contactorId"], "callid": c["callid"],
                    "eventFlowState": c["eventFlowState"], "beginTime": c["beginTime"], "fromPhone": c["fromPhone"],
                    "callduration": c["callduration"], "direction": c["direction"], "sstime": c["sstime"],
                    "text": c["text"], "realName": con["realName"] if con else "", "ticketId": c.get("ticketId", ""),
                    "num": str(len(callers(st, c["fromPhone"]))), "companyName": cust["name"] if cust else ""})
    return {"code": 0, "data": out}


def r_call_record(st, q, body, m):           # getCallRecord: the log of one call
    u = call_user(st, q)
    c = next((c for c in st.d["calls"] if c["callid"] == q.get("call_id") and c["sId"] in (u["sId"], "")), None)
    if c is None:
        return {"code": 4, "message": "通话记录不存在"}
    s = st.user_by_sid(c["sId"])
    keys = ("direction", "fromPhone", "callLabel", "fromattr", "appraise", "beginTime", "answerTime", "alertSec",
            "status", "hangType", "recordurl", "callduration", "lineNumber", "calltrack", "taskTransfer")
    d = {k: c.get(k, "") for k in keys}
    d["name"] = s["realName"] if s else ""
    d["direction"] = "呼入" if c["direction"] == "0" else "呼出"       # the log shows the call type as text
    return {"code": 0, "data": d}


def r_call_status(st, q, body, m):           # getSetStatus: get, or set (command_type setStatus / accessMode)
    u = call_user(st, q)
    define = st.d["callStates"]
    cur = u.setdefault("callStatus", {"setStatus": "1", "accessMode": "0"})
    ct = q.get("command_type", "")
    if ct == "setStatus":
        if q.get("status") not in [d["status"] for d in define]:
            return {"code": "2", "message": "未知状态"}
        with st.lock:
            cur["setStatus"] = q["status"]
    elif ct == "accessMode":
        if q.get("setAccessMode") not in ("0", "1"):
            return {"code": "3", "message": "未知接入方式"}
        with st.lock:
            cur["accessMode"] = q["setAccessMode"]
    elif ct:
        return {"code": "5", "message": "未知操作"}
    return {"code": "0", "data": {"setStatus": cur["setStatus"], "accessMode": cur["accessMode"],
                                  "define": define}}


def r_call_service_info(st, q, body, m):     # GNW.getCallCenterServiceInfo: summaries of earlier calls from the phone (GBK)
    call_user(st, q)
    cs = [c for c in st.d["calls"] if c["fromPhone"] == q.get("mobile") and c.get("summary")]
    cs.sort(key=lambda c: c["beginTime"], reverse=True)
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("page_size") or 5), 1)
    except ValueError:
        return json.dumps({"code": 2, "message": "分页参数错误"}), "gbk"
    rows = [{"CallSummary": c["summary"], "templateData": c.get("templateData", ""), "beginTime": c["beginTime"],
             "realName": (st.user_by_sid(c["sId"]) or {}).get("realName", "")} for c in cs[(page - 1) * size:page * size]]
    return json.dumps({"code": 0, "data": rows}, ensure_ascii=False), "gbk"


# ---------------- call center: the caller's customer screen ----------------
# The caller is a contact of data_new_ticket.json "contacts" (of a company of data.json "customers", its other fields in
# data_cust.json "custCompanyInfo"); the screen's customer templates are "callCustomerTpls", its summary templates
# "callSummaryTpls"; a call keeps its summary ("summaryTpl", "summaryData") and the ticket made from it.

def r_contacts_by_phone(st, q, body, m):     # getContactsInfoByPhone: the contacts with the number, each with its company
    call_user(st, q)
    return {"code": 0, "data": [{"cId": c["cId"], "realName": c["realName"], "mobile": c.get("mobile", ""),
                                 "phone": c.get("phone", ""), "userId": c.get("companyId", ""), "agentId": st.d["company"]["aId"],
                                 "companyName": (company(st, c.get("companyId")) or {}).get("name", "")}
                                for c in callers(st, q.get("phone"))]}


def customer_tpl(st, tid):
    tpls = st.d["callCustomerTpls"]
    return tpls.get(tid or next(iter(tpls))), tid or next(iter(tpls))


def r_customer_fields(st, q, body, m):       # getCustomerInfoField: the customer template (tplId, or the first)
    u = call_user(st, q)
    t, tid = customer_tpl(st, q.get("tplId"))
    if t is None:
        return {"code": 4, "message": "客户模板不存在"}
    return {"code": 0, "data": {"tplId": tid, "tplIdName": t["name"], "AutoCreateTicket": t["autoCreateTicket"],
                                "userMode": u.get("userMode", "1"), "company": t["company"], "contacter": t["contacter"]}}


def r_customer_values(st, q, body, m):       # getCustomerInfoFieldValue: the caller's contact and company; a stranger: the number
    call_user(st, q)
    con = contact(st, q.get("contactorId")) or {"mobile": q.get("from_phone", "")}
    cust = company(st, q.get("companyId")) or company(st, con.get("companyId"))
    info = dict(st.d["custCompanyInfo"].get(cust["cId"], {}), companyName=cust["name"]) if cust else {}
    return {"code": 0, "data": {"company": info, "contacter": {k: v for k, v in con.items() if k not in ("companyId", "sId")}}}


def r_customer_tpls(st, q, body, m):         # getUserTemplate: {tplId: name}
    call_user(st, q)
    return {"code": 0, "data": {k: t["name"] for k, t in st.d["callCustomerTpls"].items()}}


def summary_tpl(st, q, c):                   # template_id, else the call's saved one, else the first
    tid = q.get("template_id") or (c or {}).get("summaryTpl") or next(iter(st.d["callSummaryTpls"]))
    return st.d["callSummaryTpls"].get(tid), tid


def r_summary_tpls(st, q, body, m):          # getServiceSummaryTemplate
    call_user(st, q)
    return {"code": 0, "data": [{"_EAVRowId_": k, "ticketTemplateName": t["name"]} for k, t in st.d["callSummaryTpls"].items()]}


def r_summary_columns(st, q, body, m):       # getServiceSummaryTemplateColumn
    u = call_user(st, q)
    t, tid = summary_tpl(st, q, call_of(st, u, q.get("call_id")))
    if t is None:
        return {"code": 4, "message": "小结模板不存在"}
    return {"code": 0, "data": {"templateId": tid, "templateName": t["name"], "serviceSummaryTplColumnInfo": t["columns"]}}


def r_summary_values(st, q, body, m):        # getServiceSummaryTemplateData: the call's summary, if saved in that template
    u = call_user(st, q)
    c = call_of(st, u, q.get("call_id"))
    tid = summary_tpl(st, q, c)[1]
    return {"code": 0, "data": c["summaryData"] if c and c.get("summaryTpl") == tid else {}}


def r_update_customer(st, q, body, m):       # updateCustomerInfo: POST {"customer":{company,contacter},"serviceSummary":{templateId,data}}
    u = call_user(st, q)
    b = body_json(body) or {}
    cust, summ = b.get("customer") or {}, b.get("serviceSummary") or {}
    c, t = call_of(st, u, q.get("call_id")), st.d["callCustomerTpls"].get(q.get("template_id"))
    s = st.d["callSummaryTpls"].get(str(summ.get("templateId")))
    if c is None or t is None or s is None:
        return {"code": 4, "message": "通话或模板不存在"}
    parts = [(f, cust.get("contacter") or {}) for f in t["contacter"]] + [(f, summ.get("data") or {}) for f in s["columns"]]
    miss = [f["columnTitle"] for f, v in parts if f["required"] == "1" and not str(v.get(f["columnName"]) or "").strip()]
    if miss:
        return {"code": 3, "message": "请填写" + "、".join(miss)}
    pick = lambda fs, v: {f["columnName"]: v[f["columnName"]] for f in fs if f["columnName"] in v}
    with st.lock:
        con, cmp = contact(st, q.get("contactor_id")), company(st, q.get("user_id"))
        if con is None:                      # a new caller becomes a contact (of the company given, if any)
            con = {"cId": str(max([int(x["cId"]) for x in st.d["contacts"]] + [600]) + 1), "companyId": cmp["cId"] if cmp else "",
                   "sId": u["sId"]}
            st.d["contacts"].append(con)
        vals, groups = pick(t["contacter"], cust.get("contacter") or {}), st.d["custGroups"]
        for f in t["contacter"]:             # a 联系人分组 comes as ids; kept as {id: name} of the groups (CustGorp's), as it is read
            if f["columnType"] == "联系人分组" and isinstance(vals.get(f["columnName"]), list):
                vals[f["columnName"]] = {i: groups[i] for i in map(str, vals[f["columnName"]]) if i in groups}
        con.update(vals)
        if cmp:
            vals = pick(t["company"], cust.get("company") or {})
            cmp["name"] = vals.pop("companyName", "") or cmp["name"]
            st.d["custCompanyInfo"].setdefault(cmp["cId"], {}).update(vals)
        data = pick(s["columns"], summ.get("data") or {})
        c.update(contactorId=con["cId"], companyId=con["companyId"] or c["companyId"], summaryTpl=str(summ["templateId"]),
                 summaryData=data, summary=data.get("descript") or data.get("subject", ""),
                 templateData="".join("%s:%s," % (f["columnTitle"], data[f["columnName"]]) for f in s["columns"] if data.get(f["columnName"])))
    return {"code": 0, "data": "提交成功"}


def r_call_ticket(st, q, body, m):           # callCenterCreateTicket: POST {"data": the summary}; the call's ticket, its id as data
    u = call_user(st, q)
    c, tpl = call_of(st, u, q.get("call_id")), st.d["ticketTemplates"].get(q.get("template_id"))
    data = (body_json(body) or {}).get("data") or {}
    if c is None or tpl is None:
        return {"code": 4, "message": "通话或工单模板不存在", "data": ""}
    if c.get("ticketId"):
        return {"code": 5, "message": "该通话已创建工单", "data": c["ticketId"]}
    if not str(data.get("subject") or "").strip():
        return {"code": 3, "message": "请填写标题", "data": ""}
    con = contact(st, q.get("cId"))
    with st.lock:
        tid = str(max(int(t["tId"]) for t in st.d["tickets"]) + 1)
        st.d["tickets"].append({"tId": tid, "title": data["subject"], "desc": data.get("descript", ""), "status": "已开启",
                                "priority": "中", "created": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
                                "sId": u["sId"], "cId": con["companyId"] if con else c["companyId"],
                                "contactId": con["cId"] if con else "", "templateId": q["template_id"], "creator": u["sId"],
                                "fields": {f["columnName"]: data.get(f["columnName"], "") for g in tpl["groups"] for f in g["fields"]},
                                "callId": c["callid"], "phone": q.get("from_phone", "")})
        c["ticketId"] = tid
    return {"code": 0, "data": tid}


# ---------------- logout ----------------

def r_logout(st, q, body, m):                # LOGOUT: the device no longer gets pushes for this user
    u = st.auth(q, api("01", "PassPhrase error"))
    with st.lock:
        u.pop("deviceToken", None)
        u["loggedOut"] = True
    return api("00")


T = GN + "tables/"
ROUTES = {
    GN + "signin/V1/getSignInList.php": r_signins, GN + "signin/V1/signIn.php": r_signin,
    GN + "signin/V1/signInConfigs.php": r_signin_configs, GN + "signin/V1/signInTags.php": r_signin_tags,
    T + "getInventoryField.php": r_stock_fields, T + "getInventoryData.php": r_stock_data,
    T + "getWarehousesList.php": r_warehouses, T + "applySparePart.php": r_apply, T + "sendBackSparePart.php": r_send_back,
    GN + "tickets/V2/getIncomingCallList.php": r_calls, GN + "tickets/V1/getCallRecord.php": r_call_record,
    GN + "tickets/V2/getSetStatus.php": r_call_status, GN + "tickets/V1/getCallCenterServiceInfo.php": r_call_service_info,
    GN + "common/V1/getContactsInfoByPhone.php": r_contacts_by_phone, GN + "tickets/V2/getCustomerInfoField.php": r_customer_fields,
    GN + "tickets/V2/getCustomerInfoFieldValue.php": r_customer_values, GN + "tickets/V1/getUserTemplate.php": r_customer_tpls,
    GN + "tickets/V1/getServiceSummaryTemplate.php": r_summary_tpls, GN + "tickets/V1/getServiceSummaryTemplateColumn.php": r_summary_columns,
    GN + "tickets/V1/getServiceSummaryTemplateData.php": r_summary_values, GN + "tickets/V1/updateCustomerInfo.php": r_update_customer,
    GN + "tickets/V1/callCenterCreateTicket.php": r_call_ticket,
    GN + "V1/appTokenCleanup.php": r_logout,
}
