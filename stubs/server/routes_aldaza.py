# Paths of the remote-assistance part (aldaza.*), called on R.string.base_url through GNAsyncHttpClient: GET with
# VendorID, SupportID, UserName and PassPhrase = md5(rand + password) appended. Replies are "APIResult;00;<rows>;"
# with rows separated by ";" and fields by ":", text fields as Base64 of GB2312.
from helpdesk import api, b64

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


ROUTES = {"/gnapi/GetProblemTypeInfo_v3_5.php": r_problem_types, "/gnapi/GetSupportList.php": r_support_list,
          "/gnapi/GetAllGroups.php": r_groups, "/gnapi/GetUsersByGroup_v3_6_2.php": r_group_users,
          "/gnapi/GetServiceSingle.php": r_orders}
