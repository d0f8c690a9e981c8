# Customers, contacts, customer assets, colleague directory (jobs 22-26 of notes/jobs-bangya.md) for helpdesk.py.
# Companies are the "customers" of data.json (their cId is the company uId the app sends); the rest of their
# fields, customer groups, field templates and asset rows are in data_cust.json; contacts are data_new_ticket.json
# "contacts" ({cId, realName, mobile, companyId}; fields saved on the contact change it).
import json, math
from urllib.parse import quote, unquote
from helpdesk import api, dumps, b64, Deny, GN

C = GN + "customer/"
J_DENY = {"code": 1, "message": "PassPhrase error", "msg": "PassPhrase error"}


def _ascii(fn):                               # JSON replies as ASCII (\\u escapes, like PHP json_encode): the app reads
    def run(st, q, body, m):                  # some of these paths as GBK and others as UTF-8
        try:
            out = fn(st, q, body, m)
        except Deny as e:
            out = e.reply
        return json.dumps(out) if isinstance(out, (dict, list)) else out
    return run


def _cust(st, uid):
    return next((c for c in st.d["customers"] if c["cId"] == str(uid)), None)


def _info(st, uid):                            # the company's other fields (address, phone, group, position ...)
    return st.d["custCompanyInfo"].setdefault(str(uid), {})


def _contact(st, cid):
    return next((c for c in st.d["contacts"] if c["cId"] == str(cid)), None)


def _role(st, u, sid):                   # whose customer: own / own group's
    owner = st.user_by_sid(sid or "")
    return {"is_servicer": "1" if sid == u["sId"] else "0", "is_null": "1" if not sid else "0",
            "is_group": "1" if owner and owner.get("groupId") == u.get("groupId") else "0", "is_tag": "0",
            "is_subgroup": "0"}


def _limit(st, u):                            # "0" = allowed in the app's customer screens
    return st.d["custLimits"].get(u["sId"], st.d["custLimits"]["default"])


def _page(q, items, size_key="page_size"):
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get(size_key) or 10), 1)
    except ValueError:
        raise Deny({"code": 2, "message": "bad page"})
    return items[(page - 1) * size:page * size]


def r_company_list(st, q, body, m):          # REQUESTCOMPANYINTERFACE2 / GETCOMPANYLIST (companyName = search)
    u = st.auth(q, J_DENY)
    name = q.get("companyName") or ""
    out = [{"uId": c["cId"], "companyName": c["name"], "role": _role(st, u, _info(st, c["cId"]).get("sId"))}
           for c in st.d["customers"] if name in c["name"]]
    return {"code": 0, "data": _page(q, out), "optionData": {"limit": _limit(st, u)}}


def r_contact_list(st, q, body, m):          # TWOCLIANXIREN2 / SEARCHCONTACTS (contactorName = search)
    u = st.auth(q, J_DENY)
    name = q.get("contactorName")
    out = [{"cId": c["cId"], "realName": c["realName"], "mobile": c.get("mobile", ""),
            "role": _role(st, u, c.get("sId"))}
           for c in st.d["contacts"] if not name or name in c["realName"] or name in c.get("mobile", "")]
    return {"code": 0, "data": _page(q, out), "optionData": {"limit": _limit(st, u)}}


def r_company_contacts(st, q, body, m):      # GETCOMPANYSERVICEv1: body {"companyId"} -> {uId: {custInfo: [..]}}
    u = st.auth(q, J_DENY)
    try:
        uid = str(json.loads(body.decode("utf-8") or "{}").get("companyId", ""))
    except ValueError:
        return {"code": 2, "message": "bad json"}
    if _cust(st, uid) is None:
        return {"code": 4, "message": "客户不存在"}
    cs = [{"cId": c["cId"], "realName": b64(c["realName"], "gbk"), "mobile": c.get("mobile", "")}
          for c in st.d["contacts"] if c.get("companyId") == uid]
    return {"code": 0, "data": {uid: {"custInfo": _page(q, cs, "pageSize") if "pageSize" in q else cs}},
            "optionData": {"limit": _limit(st, u)}}


def r_fields(st, q, body, m):                 # COMPANYTEMPLATE: user_type company | ccUserId
    st.auth(q, J_DENY)
    t = q.get("user_type")
    if t not in st.d["custFields"]:
        return {"code": 2, "message": "unknown user_type"}
    return {"code": 0, "data": st.d["custFields"][t]}


def _values(st, t, uid):
    if t == "company":
        c = _cust(st, uid)
        return None if c is None else dict(_info(st, uid), companyName=c["name"])
    c = _contact(st, uid)
    return None if c is None else dict(c)


def r_values(st, q, body, m):                 # GETCOMPPROMOREN: type company | ccUserId, uId
    st.auth(q, J_DENY)
    v = _values(st, "company" if q.get("type") == "company" else "ccUserId", q.get("uId", ""))
    return {"code": 4, "message": "客户不存在"} if v is None else {"code": 0, "data": v}


def r_set_values(st, q, body, m):             # SETCOMPANYINFO: save a company / contact; empty common_id = new contact
    u = st.auth(q, J_DENY)
    t = q.get("user_type")
    try:
        vals = json.loads(body.decode("utf-8") or "{}")
    except ValueError:
        return {"code": 2, "message": "bad json"}
    if t not in st.d["custFields"] or not isinstance(vals, dict):
        return {"code": 2, "message": "bad request"}
    for f in st.d["custFields"][t]:
        if f.get("required") == "1" and f["columnName"] in vals and str(vals[f["columnName"]]).strip() in ("", "None"):
            return {"code": 3, "message": "请填写" + f["columnTitle"]}
    vals = {k: v for k, v in vals.items() if k not in ("cId", "companyId", "sId")}
    with st.lock:
        if t == "company":
            c = _cust(st, q.get("common_id"))
            if c is None:
                return {"code": 4, "message": "客户不存在"}
            if vals.get("companyName"):
                c["name"] = vals.pop("companyName")
            _info(st, c["cId"]).update(vals)
            return {"code": 0, "message": "修改成功", "data": {"uId": c["cId"]}}
        if q.get("common_id"):
            c = _contact(st, q["common_id"])
            if c is None:
                return {"code": 4, "message": "联系人不存在"}
            c.update(vals)
        else:
            if not vals.get("realName"):
                return {"code": 3, "message": "请填写姓名"}
            uid = q.get("uid", "")
            c = dict(vals, cId=str(max([int(x["cId"]) for x in st.d["contacts"]] + [600]) + 1),
                     companyId=uid if _cust(st, uid) else "", sId=u["sId"])
            st.d["contacts"].append(c)
    return {"code": 0, "message": "提交成功",
            "data": {"cId": c["cId"], "id": c["cId"], "realName": c["realName"], "mobile": c.get("mobile", "")}}


def r_create_company(st, q, body, m):         # CREATECOMPANY (GBK): the app sends the name URL-encoded twice
    u = st.auth(q, (api("01", "PassPhrase error"), "gbk"))
    name = unquote(q.get("companyName", "")).strip()
    if not name:
        return api("02", "公司名称不能为空"), "gbk"
    if any(c["name"] == name for c in st.d["customers"]):
        return api("02", "公司名称已存在"), "gbk"
    with st.lock:
        uid = str(max(int(c["cId"]) for c in st.d["customers"]) + 1)
        st.d["customers"].append({"cId": uid, "name": name})
        _info(st, uid)["sId"] = u["sId"]
    return api("00", dumps({"uId": uid, "companyName": quote(name)})), "gbk"


def r_nine_id(st, q, body, m):                # EDITNINTID: {"cid","client_id"[,"client_id_old"],"remarks"[,"type"]}
    st.auth(q, J_DENY)
    try:
        b = json.loads(body.decode("utf-8") or "{}")
    except ValueError:
        return {"code": 2, "message": "bad json"}
    c, new, old = _contact(st, b.get("cid")), str(b.get("client_id", "")), b.get("client_id_old")
    if c is None:
        return {"code": 4, "message": "联系人不存在"}
    if b.get("type") == "d":                  # the delete of a row: client_id_old, no client_id
        with st.lock:
            hit = next((i for i in c.get("clientId", []) if i["uniqueNumber"] == old), None)
            if hit is None:
                return {"code": 4, "message": "原ID不存在"}
            c["clientId"].remove(hit)
        return {"code": 0, "data": {"success": "删除成功"}}
    if len(new) != 9 or not new.isdigit():
        return {"code": 3, "message": "ID须为9位数字"}
    if new != old and any(i["uniqueNumber"] == new for x in st.d["contacts"] for i in x.get("clientId", [])):
        return {"code": 5, "message": "ID已存在"}
    with st.lock:
        ids = c.setdefault("clientId", [])
        hit = next((i for i in ids if i["uniqueNumber"] == old), None) if old else None
        if old and hit is None:
            return {"code": 4, "message": "原ID不存在"}
        if hit is None:
            hit = {}
            ids.append(hit)
        hit.update(uniqueNumber=new, remarks=b.get("remarks", ""))
    return {"code": 0, "data": {"success": "修改成功" if old else "添加成功"}}


def r_customer_group(st, q, body, m):         # CustGorp: the customer groups (GBK)
    st.auth(q, J_DENY)
    return {"code": 0, "data": {"groupInfo": st.d["custGroups"]}}


def r_nearby(st, q, body, m):                 # GETFUJINCOMPANY (GBK): location=lng,lat -> nearest first, 10 a page
    st.auth(q, J_DENY)
    try:
        lng, lat = (float(x) for x in q.get("location", "").split(","))
        page, size = max(int(q.get("page_index") or 1), 1), max(int(q.get("page_size") or 10), 1)
    except ValueError:
        return {"code": 2, "message": "bad location"}
    out = []
    for c in st.d["customers"]:
        i = _info(st, c["cId"])
        if "lat" in i:
            y, x = math.radians(i["lat"] - lat), math.radians(i["lng"] - lng) * math.cos(math.radians(lat))
            out.append({"companyId": c["cId"], "name": c["name"], "address": i.get("address", ""),
                        "distance": round(6371000 * math.hypot(x, y)), "latitude": i["lat"], "longitude": i["lng"]})
    out.sort(key=lambda o: o["distance"])
    return {"code": 0, "data": out[(page - 1) * size:page * size]}


def r_agents(st, q, body, m):                 # REQUESTINTERFACESERVICE (GBK): agents as Base64 fields, ":" / ";"
    st.auth(q, (api("01", "PassPhrase error"), "gbk"))
    rows = [":".join([b64(u["sId"]), b64(u["name"]), b64(u.get("sNum")), b64(st.group_name(u), "gbk"),
                      b64(u["realName"], "gbk"), b64(u.get("mobile")), b64(u.get("phone")), b64("kf_" + u["name"])])
            for u in st.d["users"]]
    return "APIResult;00;%s;" % ";".join(rows), "gbk"


def r_call_authority(st, q, body, m):         # PHONE: may this agent have the call centre call back
    u = st.auth(q, J_DENY)
    # the app looks for the text {"hasAuthority":"1"} in the reply
    return dumps({"code": 0, "data": {"hasAuthority": "1" if u.get("modules", {}).get("callcenter") == "true" else "0"}})


def r_call_back(st, q, body, m):              # CALL: call centre rings the agent, then the number
    u = st.auth(q, J_DENY)
    if u.get("modules", {}).get("callcenter") != "true":
        return {"code": 3, "message": "无回拨权限"}
    if not q.get("phone"):
        return {"code": 2, "message": "号码为空"}
    with st.lock:
        st.d["custCalls"].append({"sId": u["sId"], "phone": q["phone"], "ticketId": q.get("ticketId", "")})
    return {"code": 0, "message": "正在回拨"}


# ---- customer asset tables (the tables of data.json "assetTables"; columns and rows in custAssets) ----

def _table(st, tid):
    return st.d["custAssets"].get(str(tid))


def r_asset_list(st, q, body, m):             # COMZICHAN: the asset tables a customer page shows
    st.auth(q, J_DENY)
    return {"code": 0, "data": [{"assetTableName": t["tableName"], "assetTableVal": t["tableId"], "tableId": t["tableId"],
                                 "tableName": t["tableName"]} for t in st.d["assetTables"]]}


def r_asset_columns(st, q, body, m):          # GETCOMZICHANINFO
    u = st.auth(q, J_DENY)
    t = _table(st, q.get("table_id"))
    if t is None:
        return {"code": 4, "message": "资产表不存在"}
    # limit lists the actions barred to the user (add / edit / delete)
    return {"code": 0, "data": t["columns"], "optionData": {"limit": st.d["custAssetLimits"].get(u["sId"], {})},
            "userMode": u.get("userMode", "1")}


def r_asset_rows(st, q, body, m):             # GETCOMZICHAN / customer/V2/getBalanceInfo.php: rows of one owner (all rows
    st.auth(q, J_DENY)                        # when none is given, as the apps tab's table tile asks), 10 a page
    t = _table(st, q.get("table_id"))
    if t is None:
        return {"code": 4, "message": "资产表不存在"}
    rows = [r for r in t["rows"] if (q.get("cid") and r["owner"] == q["cid"] and r["ownerType"] == "contacter")
            or (not q.get("cid") and r["owner"] == q.get("uid") and r["ownerType"] == "company")
            or not (q.get("cid") or q.get("uid"))]
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("size") or 10), 1)
    except ValueError:
        return {"code": 2, "message": "bad page"}
    return {"code": 0, "data": {"rows": rows[(page - 1) * size:page * size], "total": len(rows)}}


def r_asset_add(st, q, body, m):              # ASSETMODIFYADD form_type=2: a new row; data = its Id
    u = st.auth(q, J_DENY)
    t = _table(st, q.get("table_id"))
    try:
        row = json.loads(body.decode("utf-8") or "{}")
    except ValueError:
        return {"code": 2, "message": "bad json"}
    if t is None or q.get("form_type") != "2" or not isinstance(row, dict):
        return {"code": 4, "message": "资产表不存在"}
    for c in t["columns"]:
        if c.get("required") == "1" and str(row.get(c["columnName"], "")).strip() == "":
            return {"code": 3, "message": "请填写" + c["columnTitle"]}
    if row.get("ownerType") not in ("company", "contacter"):     # the owner may be empty: the apps tab's table tile
        return {"code": 3, "message": "请选择所属客户"}                # names no customer, and its form offers none
    with st.lock:
        rid = str(max([int(r["Id"]) for r in t["rows"]] + [0]) + 1)
        row.update(Id=rid, _EAVRowId_=rid, sid=u["sId"])
        t["rows"].append(row)
    return {"code": 0, "data": rid}


def r_asset_delete(st, q, body, m):           # DELETECOMZICHAN form_type=2: {"id": [Id ..]}; only own rows unless admin
    u = st.auth(q, J_DENY)
    t = _table(st, q.get("table_id"))
    try:
        ids = [str(i) for i in json.loads(body.decode("utf-8") or "{}").get("id", [])]
    except (ValueError, AttributeError):
        return {"code": 2, "message": "bad json"}
    if t is None or q.get("form_type") != "2":
        return {"code": 4, "message": "资产表不存在"}
    with st.lock:
        gone = [r for r in t["rows"] if r["Id"] in ids and (u.get("admin") or r.get("sid") in ("", u["sId"]))]
        if len(gone) != len(ids):
            return {"code": 3, "message": "无权删除或记录不存在"}
        t["rows"] = [r for r in t["rows"] if r not in gone]
    return {"code": 0, "message": "删除成功"}


ROUTES = {
    C + "V2/getCompanyList.php": r_company_list, C + "V2/getContacterList.php": r_contact_list,
    C + "V1/getContacterListByCompanyId.php": r_company_contacts, GN + "tickets/V1/getCustomerFields.php": r_fields,
    GN + "tickets/V1/getCustomerFieldValue.php": r_values, GN + "tickets/V1/updateCustomerValues.php": r_set_values,
    GN + "V1/AppCreateCompany.php": r_create_company, C + "V1/editContactClientID.php": r_nine_id,
    GN + "tickets/V1/getCustomerGroup.php": r_customer_group, "/osp2016/gnapi/getCompanyMapInfo_v1.php": r_nearby,
    GN + "V2/GetSupportList_v3_7.php": r_agents, "/api/v1/authorityCall": r_call_authority, "/api/v1/callCenter": r_call_back,
    C + "V1/getBalanceList.php": r_asset_list, C + "V1/getBalanceColumn.php": r_asset_columns,
    C + "V1/getBalanceInfo.php": r_asset_rows, C + "V2/getBalanceInfo.php": r_asset_rows,
    GN + "tickets/V2/addTicketForm.php": r_asset_add, GN + "tickets/V1/delTicketForm.php": r_asset_delete,
}
ROUTES = {k: _ascii(v) for k, v in ROUTES.items()}
