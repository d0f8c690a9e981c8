# Paths of the remote-assistance part (aldaza.*), called on R.string.base_url through GNAsyncHttpClient: GET with
# VendorID, SupportID, UserName and PassPhrase = md5(rand + password) appended. Replies are "APIResult;00;<rows>;"
# with rows separated by ";" and fields by ":", text fields as Base64 of GB2312.
import base64, re, secrets
from urllib.parse import unquote

from helpdesk import api, b64, dumps, r_login

DENY = api("01", "PassPhrase error")


def g(s):
    return b64(s, "gb2312")


def r_problem_types(st, q, body, m):          # GNClient: type id : name : parent (0 = first level)
    st.auth(q, DENY)
    return api("00", "".join("%s:%s:%s;" % (t["id"], g(t["name"]), t["parent"]) for t in st.d["problemTypes"]))


def r_support_list(st, q, body, m):           # GNSupportList: the company's supporters, all fields Base64
    st.auth(q, DENY)
    rows = [[u["sId"], "f" + u["sId"].rjust(8, "0"), u.get("sNum", ""), u.get("groupId", ""), u["realName"], u.get("phone", ""),
             u.get("mobile", ""), u["name"], "1" if u.get("admin") else "0"] for u in st.d["users"]]
    return api("00", "".join(":".join(g(f) for f in r) + ";" for r in rows))


def r_groups(st, q, body, m):                 # MainUserView: the supporter's groups of client PCs: id : name : flag
    u = st.auth(q, DENY)
    return api("00", "".join("%s:%s:%s;" % (x["groupId"], g(x["name"]), x["flag"])
                             for x in st.d["remoteGroups"] if x["sId"] == u["sId"]))


def r_group_users(st, q, body, m):            # MainUserView: the PCs of one group, 15 fields each
    u = st.auth(q, DENY)
    if not any(x["groupId"] == q.get("GroupID") and x["sId"] == u["sId"] for x in st.d["remoteGroups"]):
        return api("02", "no such group")
    comp = {c["cId"]: c["name"] for c in st.d["customers"]}
    out = ""
    for c in st.d["remoteClients"]:
        if c["groupId"] == q["GroupID"]:
            f = [g(c["uniqueId"]), g(c["computer"]), g(comp.get(c["cId"], "")), g(c["start"]), g(c["fee"]), g(c["end"]),
                 "", g(c["phone"]), g(c["contacter"]), g(c["cId"]), "", "", "", g(c["times"])]
            out += c["rowId"] + ":" + ":".join(f) + ";"
    return api("00", out)


def r_orders(st, q, body, m):                 # GNOrderManager: the supporter's dispatched visit orders, 17 Base64 fields each
    st.auth(q, DENY)
    comp = {c["cId"]: c["name"] for c in st.d["customers"]}
    keys = ("orderId", "cId", "begin", "end", "visit", "type", "secondType", "detail", "solution", "note", "state",
            "cancelState", "linkman", "contact", "creator", "address")     # SupportID: who dispatched it
    return api("00", "".join(":".join([g(o[k]) for k in keys] + [g(comp.get(o["cId"], ""))]) + ";"
                             for o in st.d["serviceOrders"] if o["sId"] == q.get("SupportID") and o.get("dispatched", True)))


def r_update(st, q, body, m):                 # GNUpdate: the latest version as "name:value" lines, no line after the last
    return "\n".join("%s:%s" % kv for kv in st.d["aldazaUpdate"].items())


def contract(st, key, value):                 # a PC's service contract (its row of remoteClients)
    return next((c for c in st.d["remoteClients"] if c[key] == value), None)


def r_session(st, q, body, m):                # MainConnectView: a session code for the PC, then ";" Base64 time limit
    st.auth(q, DENY)                          # (the limit of the PC's contract; a PC without one: 不限时)
    code = str(900000 + secrets.randbelow(100000))
    with st.lock:
        st.d.setdefault("remoteSessions", {})[code] = {"client": q.get("ClientID", ""), "status": "open"}
    limit = (contract(st, "uniqueId", q.get("ClientID", "")) or {}).get("limit", "不限时")
    return api("00", code + ";" + base64.b64encode(limit.encode()).decode())


def r_session_status(st, q, body, m):         # the viewer closed: the session's status
    st.auth(q, DENY)
    sess = st.d.get("remoteSessions", {}).get(q.get("SessionID"))
    if sess is None:
        return api("02", "no such session")
    sess["status"] = q.get("SessionStatus", "")
    return api("00")


def r_parents(st, q, body, m):                # GNRemoteOrderActivity: parent companies to dispatch to
    st.auth(q, DENY)
    return api("00", "".join("%s:%s;" % (b64(c["cId"]), g(c["name"])) for c in st.d.get("parentCompanies", [])))


def r_companies(st, q, body, m):              # the company's customers: Base64 id : Base64 name
    st.auth(q, DENY)
    return api("00", "".join("%s:%s;" % (b64(c["cId"]), g(c["name"])) for c in st.d["customers"]))


def r_parent_supporters(st, q, body, m):      # GNRemoteOrderActivity: a parent company's supporters, rows as GetSupportList
    st.auth(q, DENY)
    p = next((c for c in st.d["parentCompanies"] if c["cId"] == q.get("CompanyID")), None)
    if p is None:
        return api("02", "no such company")
    rows = [[u["sId"], "f" + u["sId"].rjust(8, "0"), "", u.get("groupId", ""), u["realName"], "", "", u["name"], "0"]
            for u in p["supporters"]]
    return api("00", "".join(":".join(g(f) for f in r) + ";" for r in rows))


def r_company_clients(st, q, body, m):        # GNRemoteOrderActivity: a company's PCs, {cId: [[ID, computer, contact, phone, ...]]}
    st.auth(q, DENY)
    rows = [[g(c[k]) for k in ("uniqueId", "computer", "contacter", "phone", "start", "end", "fee", "times")]
            for c in st.d["remoteClients"] if c["cId"] == q.get("UserID")]
    return api("00", dumps({q.get("UserID", ""): rows}))


def r_contract(st, q, body, m):               # MainUserView: the company's service contract: id;start;end;fee;times;name;
    st.auth(q, DENY)
    c = contract(st, "cId", q.get("companyID"))
    if c is None:
        return api("02", "no contract")
    name = next((x["name"] for x in st.d["customers"] if x["cId"] == c["cId"]), "")
    return api("00", ";".join([c["cId"]] + [g(c[k]) for k in ("start", "end", "fee", "times")] + [g(name), ""]))


def r_service_info(st, q, body, m):           # GNCreateOrderActivity: the company's contact, way, address and service due
    st.auth(q, DENY)
    c = contract(st, "cId", q.get("companyId"))
    if c is None:
        return api("02", "no contract")
    return api("00", ":".join([c["cId"]] + [g(c[k]) for k in ("contacter", "phone", "address", "end")]))


def order(st, q, u, key="serviceID"):         # the supporter's visit order named by serviceID
    return next((o for o in st.d["serviceOrders"] if o["orderId"] == q.get(key) and o["sId"] == u["sId"]), None)


def r_dispatched(st, q, body, m):             # the relay stand-in's dispatcher sent an order: listed from now on
    o = next((o for o in st.d["serviceOrders"] if o["orderId"] == q.get("orderId")), None)
    if o is None:
        return api("02", "no such order")
    with st.lock:
        o["dispatched"] = True
    return api("00")


def r_create_order(st, q, body, m):           # GNCreateOrderActivity: type 6 a new order, type 7 the order handed over
    u = st.auth(q, DENY)
    if not any(x["sId"] == q.get("assigndId") for x in st.d["users"]):
        return api("02", "no such supporter")
    t = lambda k: base64.b64decode(q.get(k, "")).decode("utf-8")
    names = {x["id"]: x["name"] for x in st.d["problemTypes"]}
    with st.lock:
        if q.get("type") == "7":
            o = order(st, q, u, "orderId")
            if o is None:
                return api("02", "no such order")
        else:
            o = {"orderId": str(max(int(x["orderId"]) for x in st.d["serviceOrders"]) + 1), "begin": "", "end": "",
                 "solution": "", "cancelState": "0", "creator": u["sId"]}
            st.d["serviceOrders"].append(o)
        o.update(sId=q["assigndId"], cId=q.get("UserID", ""), linkman=t("contactor"), contact=t("contactorMethod"),
                 address=t("address"), visit=t("visitDateTime"), type=names.get(q.get("ptId"), ""),
                 secondType=names.get(q.get("ptChildId"), ""), detail=t("ProblemDescription"), note=t("note"), state="0")
    return api("00", o["orderId"] + ";")


def r_order_photo(st, q, body, m):            # GNOrderDetailActivity: a photo of the order (multipart orderID, filePic)
    parts = {}
    for part in body.split(body.split(b"\r\n", 1)[0])[1:-1]:
        head, _, data = part.partition(b"\r\n\r\n")
        name = re.search(rb'name="([^"]*)"', head).group(1).decode()
        parts[name] = data[:-2] if name == "filePic" else data[:-2].decode("utf-8")
    o = order(st, {"serviceID": parts.get("orderID")}, st.auth(parts, DENY))
    if o is None or not parts.get("filePic"):
        return api("02", "no such order or no picture")
    with st.lock:
        o.setdefault("photos", []).append(base64.b64encode(parts["filePic"]).decode())
    return api("00")


def r_quit(st, q, body, m):                   # GNSupportList.OnExit: the supporter left the module
    st.auth(q, DENY)["remoteStatus"] = q.get("Status", "0")
    return api("00")


def r_visit_state(st, q, body, m):            # accept (1) / arrive (2), or a cancel request (taskState=1 and a reason)
    o = order(st, q, st.auth(q, DENY))
    if o is None:
        return api("02", "no such order")
    with st.lock:
        if q.get("taskState") == "1":
            o["cancelState"], o["cancelReason"] = "1", q.get("CancelReason", "")
        else:
            o["state"] = q.get("serviceState", o["state"])
    return api("00")


def r_finish(st, q, body, m):                 # the order finished (state 9) with the form's fields
    o = order(st, q, st.auth(q, DENY))
    if o is None:
        return api("02", "no such order")
    with st.lock:
        o.update(state="9", solution=q.get("solution", ""), note=q.get("note", ""), linkman=q.get("contactperson", o["linkman"]))
    return api("00")


def r_chat_record(st, q, body, m):            # a session chat line: "1|2:Base64 time:Base64 text:::PC id:" (1 received, 2 sent)
    u = st.auth(q, DENY)
    f = body.decode("utf-8").split(":")
    with st.lock:
        st.d.setdefault("chatRecords", []).append({"sId": u["sId"], "type": f[0], "client": f[5],
                                                  "text": base64.b64decode(unquote(f[2])).decode("utf-8", "replace")})
    return api("00")


ROUTES = {"/gnapi/GetProblemTypeInfo_v3_5.php": r_problem_types, "/gnapi/GetSupportList.php": r_support_list,
          "/gnapi/GetAllGroups.php": r_groups, "/gnapi/GetUsersByGroup_v3_6_2.php": r_group_users,
          "/gnapi/GetServiceSingle.php": r_orders, "/gnapi/login_v3_6_3.php": r_login, "/gnapi/CheckUpdate.php": r_update,
          "/osp2016/gnapi/CreateSession_v3_7.php": r_session, "/osp2016/gnapi/SetServiceStatus_v3_7.php": r_session_status,
          "/osp2016/gnapi/GetParentCompany.php": r_parents, "/gnapi/searchCompanyName_v3_5.php": r_companies,
          "/gnapi/updateVisitState.php": r_visit_state, "/gnapi/updateServiceSingle.php": r_finish,
          "/osp2016/gnapi/UploadChatRecord.php": r_chat_record, "/gnapi/showTimeInfo_v3_6.php": r_contract,
          "/gnapi/GetUserServiceInfo.php": r_service_info, "/osp2016/gnapi/CreateVisitService_v4_0_7.php": r_create_order,
          "/osp2016/gnapi/getrecord_b_v4.php": r_parent_supporters, "/gnapi/GetClientByCompanyId_v4_0.php": r_company_clients,
          "/gnapi/uploadServiceSingle.php": r_order_photo, "/gnapi/OnSupportorQuit.php": r_quit,
          "/relay/dispatch": r_dispatched}
