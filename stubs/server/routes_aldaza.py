# Paths of the remote-assistance part (aldaza.*), called on R.string.base_url through GNAsyncHttpClient: GET with
# VendorID, SupportID, UserName and PassPhrase = md5(rand + password) appended. Replies are "APIResult;00;<rows>;"
# with rows separated by ";" and fields by ":", text fields as Base64 of GB2312.
import base64, secrets
from urllib.parse import unquote

from helpdesk import api, b64, r_login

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
                 "", g(c["phone"]), g(c["contacter"]), "", "", "", "", g(c["times"])]
            out += c["rowId"] + ":" + ":".join(f) + ";"
    return api("00", out)


def r_orders(st, q, body, m):                 # GNOrderManager: the supporter's visit orders, 17 Base64 fields each
    st.auth(q, DENY)
    comp = {c["cId"]: c["name"] for c in st.d["customers"]}
    keys = ("orderId", "cId", "begin", "end", "visit", "type", "secondType", "detail", "solution", "note", "state",
            "cancelState", "linkman", "contact", "sId", "address")
    return api("00", "".join(":".join([g(o[k]) for k in keys] + [g(comp.get(o["cId"], ""))]) + ";"
                             for o in st.d["serviceOrders"] if o["sId"] == q.get("SupportID")))


def r_update(st, q, body, m):                 # GNUpdate: the latest version as "name:value" lines, no line after the last
    return "\n".join("%s:%s" % kv for kv in st.d["aldazaUpdate"].items())


def r_session(st, q, body, m):                # MainConnectView: a session code for the PC, then ";" Base64 time limit
    st.auth(q, DENY)
    code = str(900000 + secrets.randbelow(100000))
    with st.lock:
        st.d.setdefault("remoteSessions", {})[code] = {"client": q.get("ClientID", ""), "status": "open"}
    return api("00", code + ";" + base64.b64encode("不限时".encode()).decode())


def r_session_status(st, q, body, m):         # the viewer closed: the session's status
    st.auth(q, DENY)
    sess = st.d.get("remoteSessions", {}).get(q.get("SessionID"))
    if sess is None:
        return api("02", "no such session")
    sess["status"] = q.get("SessionStatus", "")
    return api("00")


def r_parents(st, q, body, m):                # GNRemoteOrderActivity: parent companies to dispatch to (none here)
    st.auth(q, DENY)
    return api("00", "".join("%s:%s;" % (b64(c["cId"]), g(c["name"])) for c in st.d.get("parentCompanies", [])))


def r_companies(st, q, body, m):              # the company's customers: Base64 id : Base64 name
    st.auth(q, DENY)
    return api("00", "".join("%s:%s;" % (b64(c["cId"]), g(c["name"])) for c in st.d["customers"]))


def order(st, q, u):                          # the supporter's visit order named by serviceID (listed or pushed by the relay)
    return next((o for o in st.d["serviceOrders"] + st.d["relay"]["orders"]
                 if o["orderId"] == q.get("serviceID") and o["sId"] == u["sId"]), None)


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
          "/osp2016/gnapi/UploadChatRecord.php": r_chat_record}
