#!/usr/bin/env python3
# Stands in for the help-desk server the app talks to (the PHP "gnapi" scripts under /osp2016/gnapi, the
# IM REST API under /osp2016/api/v1/im1 and the update log page), which can't be had here.
# Small working replacement: state (company, users, notices, quick entries, ticket classes, tickets ...)
# is loaded from a data file (stubs/server/data.json) and changed in memory by the requests; every reply
# is built from that state in the format the app parses (APIResult;<code>;<payload>; text, Base64 / GBK
# fields, or JSON). Standard library only.
# Start: python3 stubs/server/helpdesk.py --port PORT [--data stubs/server/data.json]  (binds 127.0.0.1)
import argparse, base64, datetime, hashlib, html, io, json, os, re, secrets, ssl, sys, threading, time, wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

RAND_TTL = 1800          # seconds a random from getrand.php stays valid for a PassPhrase
GN = "/osp2016/gnapi/app/"


def md5(s):
    return hashlib.md5(s.encode("utf-8")).hexdigest()


def b64(s, enc="utf-8"):
    return base64.b64encode((s or "").encode(enc)).decode("ascii")


def dumps(o):
    # ";" ends a field of the APIResult text, so it never appears raw in a payload (\u003b is the same JSON)
    return json.dumps(o, ensure_ascii=False, separators=(",", ":")).replace(";", "\\u003b")


def tone_wav(seconds):                        # a recording: a 400 Hz tone, 8 kHz mono 8-bit, seconds long
    out = io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setparams((1, 1, 8000, 0, "NONE", "not compressed"))
        w.writeframes(bytes([128, 167, 202, 228, 243, 248, 243, 228, 202, 167, 128, 89, 54, 28, 13, 8, 13, 28, 54, 89])
                      * (400 * seconds))
    return out.getvalue()


def api(code, payload=""):
    return "APIResult;%s;%s;" % (code, payload)


class Deny(Exception):
    """Authentication failed; .reply is the answer in the format of the route."""
    def __init__(self, reply):
        self.reply = reply


class State:
    def __init__(self, data):
        self.d = data
        self.lock = threading.RLock()
        self.rands = {}

    # ---- sessions: randoms handed out by getrand.php ----
    def new_rand(self):
        now = time.time()
        with self.lock:
            for r, t in list(self.rands.items()):
                if now - t > RAND_TTL:
                    del self.rands[r]
            r = str(10000000 + secrets.randbelow(90000000))
            self.rands[r] = now
        return r

    def phrase_ok(self, user, phrase, im):
        pwd = user["password"]
        with self.lock:
            rands = [r for r, t in self.rands.items() if time.time() - t <= RAND_TTL]
        for r in rands:
            if phrase == (md5(md5(pwd) + r) if im else md5(r + pwd)):
                return True
        return False

    def find_user(self, name):
        name = (name or "").strip()
        for cand in (name, unquote(name)):
            for n in (cand, cand[3:] if cand.lower().startswith("kf_") else None):
                for u in self.d["users"]:
                    if n is not None and u["name"].lower() == n.lower():
                        return u
        return None

    def user_by_sid(self, sid):
        return next((u for u in self.d["users"] if u["sId"] == sid), None)

    def auth(self, q, deny, im=False, sid=None, aid=None):
        """User named by UserName/user_name whose PassPhrase (PassPhrase2 for IM) matches a recent random."""
        user = self.find_user(q.get("UserName", q.get("user_name")))
        phrase = q.get("PassPhrase2") if im else q.get("PassPhrase", q.get("pass_phrase"))
        vendor = aid or q.get("VendorID") or q.get("vendor_id")
        sid = sid or q.get("SupportID") or q.get("support_id") or q.get("sId")
        if (user is None or not phrase or not self.phrase_ok(user, phrase, im)
                or (vendor and vendor != self.d["company"]["aId"]) or (sid and sid != user["sId"])):
            raise Deny(deny)
        return user

    # ---- derived data ----
    def group_name(self, u):
        return self.d["groups"].get(u.get("groupId", ""), "")

    def agent_pick(self, v):                # a picked agent "group/user", "group/" (a group alone) or "" (none):
        g, _, sid = str(v or "").rpartition("/")  # (group, user), or None when either is unknown
        return (g, sid) if (not sid or self.user_by_sid(sid)) and (not g or g in self.d["groups"]) else None

    def ticket_group(self, t):               # a ticket's own group (picked with or without its agent), else its agent's
        return t.get("groupId", (self.user_by_sid(t["sId"]) or {}).get("groupId", ""))

    def notices_for(self, u):
        out = []
        for n in self.d["notices"]:
            item = {k: v for k, v in n.items() if k not in ("readBy", "delBy")}
            item["isRead"] = "1" if u["sId"] in n.get("readBy", []) else "0"
            item["isDel"] = "1" if u["sId"] in n.get("delBy", []) else "0"
            out.append(item)
        return out

    def ticket_class(self, rid):
        return next((c for c in self.d["ticketClasses"] if c["rId"] == str(rid)), None)

    def tickets_in(self, cls, u):
        return [t for t in self.d["tickets"]
                if (not cls.get("status") or t["status"] in cls["status"]) and (not cls.get("mine") or t["sId"] == u["sId"])]

    def ticket_row(self, t, u):
        """One row of the V6 ticket list: {tId: [5 shown fields, servicer, {isMine}, status, cId], nodeName, splitTicketStatus}."""
        s = self.user_by_sid(t["sId"])
        cust = next((c["name"] for c in self.d["customers"] if c["cId"] == t["cId"]), "")
        cells = [{"title": "工单编号", "value": "#" + t["tId"]}, {"title": "标题", "value": t["title"]},
                 {"title": "客户", "value": cust}, {"title": "优先级", "value": t["priority"]},
                 {"title": "创建时间", "value": t["created"]},
                 {"title": "受理客服", "value": s["realName"] if s else self.d["groups"].get(self.ticket_group(t), "")},
                 {"isMine": "1" if t["sId"] == u["sId"] else "0"},
                 {"title": "状态", "value": t["status"]}, {"title": "cId", "value": t["cId"]}]
        return {t["tId"]: cells, "nodeName": t.get("nodeName", ""), "splitTicketStatus": t.get("splitTicketStatus", "")}


# ---------------- routes: each gets (state, query dict, body bytes, method) and returns text or (text, charset) ----

def r_getrand(st, q, body, m):                # "APIResult;<rand>;" (read as split(";")[1] or substring(10, len-1))
    return "APIResult;%s;" % st.new_rand()


def r_login(st, q, body, m):
    c = st.d["company"]
    u = st.find_user(q.get("UserName"))
    if u is None:
        return api("02")                       # the app has no own code for an unknown account: "wrong account or password"
    if c.get("expire") and c["expire"] < datetime.date.today().isoformat():
        return api("06")                       # service expired
    if u.get("state") in ("03", "07"):
        return api(u["state"])                # account due / stopped
    if not st.phrase_ok(u, q.get("PassPhrase", ""), False):
        return api("02")
    with st.lock:
        if q.get("deviceToken"):
            u["deviceToken"] = q["deviceToken"]
        u["lastLogin"] = {k: q.get(k, "") for k in ("deviceType", "phone_brand", "model", "release", "versionName")}
    data = {"aId": c["aId"], "sId": u["sId"], "aPassportName": c["aPassportName"], "groupId": u.get("groupId", ""),
            "companyName": b64(c["companyName"], "gbk"), "realName": b64(u["realName"], "gbk"),
            "groupName": b64(st.group_name(u), "gbk"), "sNum": b64(u.get("sNum")), "phone": b64(u.get("phone")),
            "mobile": b64(u.get("mobile")), "goodCustScore": str(u.get("goodCustScore", 0)),
            "midCustScore": str(u.get("midCustScore", 0)), "badCustScore": str(u.get("badCustScore", 0)),
            "picTime": "", "url": b64(u.get("avatar", "")),          # Base64, as aldaza GNClient.InitByWeb reads them
            "vipStat": "1", "set_unconnect": "0",
            "isAdmin": u.get("isAdmin", "0"), "userMode": u.get("userMode", "1"), "secretStatus": "0",
            "mainAccount": "1" if u.get("admin") else "0", "administrators": "1" if u.get("admin") else "0",
            "macroRunIsNew": "1"}
    return api("00", dumps(data))


def r_visit_columns(st, q, body, m):          # GETVISISTASK: field definition of visit tasks (AllInfo), GBK
    st.auth(q, (api("01", "PassPhrase error"), "gbk"))
    return api("00", dumps(st.d["visitColumns"])), "gbk"


def r_visit_values(st, q, body, m):           # GETVISITTASKINOF: layers (ProvinceAndCity) + person maps, GBK
    st.auth(q, (api("01", "PassPhrase error"), "gbk"))
    data = dict(st.d["layers"])
    for col in st.d["visitColumns"].get("FreeColumn", []):
        if col.get("columnType") == "1":           # name -> sId: the task screen shows the names, a task holds the sId
            data[col["columnName"]] = {u["realName"]: u["sId"] for u in st.d["users"]}
    return api("00", dumps(data)), "gbk"


def r_function_switch(st, q, body, m):
    st.auth(q, api("01", "PassPhrase error"))
    return api("00", b64(dumps(st.d["company"]["functionSwitch"])))


def r_role_info(st, q, body, m):
    u = st.auth(q, api("01", "PassPhrase error"))
    if u.get("admin"):
        return api("00", dumps({"role": "admin"}))
    return api("00", dumps(u.get("roles", {})))


def r_cust_menu(st, q, body, m):
    st.auth(q, api("01", "PassPhrase error"))
    return api("00", dumps(st.d["company"].get("custMenu", [])))


def r_authorize(st, q, body, m):              # getServicersAuthorize.php: module authorities
    u = st.auth(q, {"code": "1", "message": "PassPhrase error", "data": []})
    return {"code": "0", "data": [{"module": k, "code": v, "msg": "有权限" if v in ("true", "1") else "无权限"}
                                  for k, v in u.get("modules", {}).items()]}


def r_notices(st, q, body, m):                # GETGONGGAO
    u = st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    return {"code": 0, "msg": "ok", "data": st.notices_for(u)}


def r_support_notice(st, q, body, m):         # GETSUPPORTNOTICE: expiry reminder
    st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    c = st.d["company"]
    days = (datetime.date.fromisoformat(c["expire"]) - datetime.date.today()).days
    if days > int(c.get("noticeDays", 30)):
        return {"code": 1, "msg": "no notice"}
    return {"code": 0, "data": {"msg_title": "服务到期提醒",
                                "msg_content": "贵公司服务将于 %s 到期（剩余 %d 天），请及时续费。" % (c["expire"], max(days, 0))}}


def r_app_version(st, q, body, m):            # upgrade.Upgrade: latest version for type 2 (Android)
    if q.get("type") != "2":
        return {"code": 1, "msg": "unknown type"}
    return {"code": 0, "data": st.d["company"]["appVersion"]}


def r_ticket_state(st, q, body, m):           # TICKETSERVICESTATUS: get or set the ticket-service state
    u = st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    states = st.d["company"]["ticketStates"]
    if q.get("command_type") or q.get("status"):
        if q.get("status") not in states:
            return {"code": 2, "msg": "unknown status"}
        with st.lock:
            u["ticketStatus"] = q["status"]
        try:                                   # the user's apps hear of it on the notice host (as routes_switch's calls)
            __import__("routes_switch").notify(st, u, {"type": "update_ticketservicerstate_config", "status": q["status"]})
        except OSError:
            pass
    return {"code": 0, "data": {"setStatus": u.get("ticketStatus", "1"), "define": states}}


def r_online_stat(st, q, body, m):            # SetServiceOnlineStat.php: remote-assistance heartbeat
    u = st.auth(q, api("01", "PassPhrase error"))
    with st.lock:
        u["online"] = q.get("State", "")
        u["onlineAt"] = time.strftime("%Y-%m-%d %H:%M:%S")
    return api("00", u["online"])


def r_recent_updates(st, q, body, m):         # GETRECENTUPDATES: its <p> is the address of the current version's update log
    return ("<html><head><meta charset=\"utf-8\"></head><body><p>https://www.helpdesk.example/updateLog.php?version=%s</p>"
            "</body></html>" % st.d["company"]["appVersion"]["versionName"])


def r_update_log(st, q, body, m):             # the update log of the current version (产品更新 opens it)
    if q.get("version") != st.d["company"]["appVersion"]["versionName"]:
        return None
    ps = "".join("<p>%s</p>" % html.escape(s) for s in st.d["company"].get("recentUpdates", []))
    return "<html><head><meta charset=\"utf-8\"><title>更新记录 %s</title></head><body>%s</body></html>" % (q["version"], ps)


def r_notice_page(st, q, body, m, nrid):      # an announcement's page (its contentUrl on www.helpdesk.example)
    n = next((n for n in st.d["notices"] if n["nrId"] == nrid), None)
    if n is None:
        return None
    t = html.escape(n["title"])
    return ("<html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h3>%s</h3><p>%s</p><p>%s %s</p></body></html>"
            % (t, t, html.escape(n["text"]), html.escape(n.get("serviceName", "")), html.escape(n.get("postDatetime", ""))))


def r_quick_entrance(st, q, body, m):         # GETQUICKENTRANCE
    st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    entries = [{"rId": c["rId"], "ticketName": c["name"]} for r in st.d["quickEntries"] for c in [st.ticket_class(r)] if c]
    return {"code": 0, "data": {"appQuickEntry": entries, "quickCreateTicketPage": st.d["templates"],
                                "workFlowPage": {"actived": st.d["workFlows"]}}}


def r_ticket_number(st, q, body, m):          # TICKETNUMBER: POST {"data":[rId..]} -> {rId: count}
    u = st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    try:
        rids = json.loads(body.decode("utf-8") or "{}").get("data") or []
    except ValueError:
        return {"code": 2, "msg": "bad json"}
    counts = {}
    for r in rids:
        c = st.ticket_class(r)
        if c:
            counts[str(r)] = len(st.tickets_in(c, u))
    return {"code": 0, "msg": "操作成功", "data": counts}


def r_asset_tables(st, q, body, m):           # GETZICHANLIEBIAO
    st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    return {"code": 0, "data": st.d["assetTables"]}


def r_my_info(st, q, body, m):                # GETMYINFO (GBK)
    u = st.auth(q, (api("01", "PassPhrase error"), "gbk"))
    c = st.d["company"]
    data = {"servicerInfo": {"servicerName": u["realName"], "passportName": u["name"], "mobile": u.get("mobile", ""),
                             "companyName": c["companyName"], "companyPhone": c.get("companyPhone", "")},
            "companyInfo": {"companyName": c["companyName"], "passportName": c["aPassportName"], "VendorID": c["aId"],
                            "address": c.get("address", ""), "business": c.get("business", ""),
                            "introduction": c.get("introduction", ""), "companyLogo": c.get("companyLogo", "")}}
    return api("00", dumps(data)), "gbk"


def r_change_password(st, q, body, m):        # CHANGWPASS: POST {"password": old, "new_pwd": new}
    u = st.auth(q, {"code": 1, "message": "PassPhrase error"})
    try:
        b = json.loads(body.decode("utf-8") or "{}")
    except ValueError:
        return {"code": 2, "message": "bad json"}
    if b.get("password") != u["password"]:
        return {"code": 3, "message": "原密码错误"}
    if not b.get("new_pwd"):
        return {"code": 4, "message": "新密码不能为空"}
    with st.lock:
        u["password"] = b["new_pwd"]
    return {"code": 0, "message": "修改成功"}


def r_unread(st, q, body, m):                 # countUnreadMessageV1.php
    u = st.auth(q, {"code": 1, "message": "PassPhrase error"})
    no_read = sum(1 for n in st.d.get("notifications", []) if n["sId"] == u["sId"] and n["isRead"] == "0")
    no_read += sum(1 for n in st.notices_for(u) if n["isRead"] == "0" and n["isDel"] == "0")
    return {"code": 0, "data": {"total": str(no_read), "noChat": "0", "noRead": str(no_read)}}


def r_ticket_classes(st, q, body, m):         # WORKORDERCLASSFIYZI: ticket classes with counts
    u = st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    return {"code": 0, "data": [{"rId": c["rId"], "name": c["name"], "count": str(len(st.tickets_in(c, u))),
                                 "group": c.get("group", "")} for c in st.d["ticketClasses"]]}


def r_ticket_list(st, q, body, m):            # WORKOREDERDESCRINFO: one page of a class, newest first
    u = st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    c = st.ticket_class(q.get("rId"))
    if c is None:
        return {"code": 4, "msg": "no such class"}
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("pageSize") or 10), 1)
    except ValueError:
        return {"code": 2, "msg": "bad page"}
    ts = st.tickets_in(c, u)
    if q.get("ticketSearchGroup") == "status" and q.get("ticketSearchGroupValue") not in (None, "", "-1"):
        ts = [t for t in ts if t["status"] == q["ticketSearchGroupValue"]]
    ts = sorted(ts, key=lambda t: t["created"], reverse=True)[(page - 1) * size:page * size]
    return {"code": 0, "data": [st.ticket_row(t, u) for t in ts]}


def r_count_by_group(st, q, body, m):         # GETIICKETCOUNTBYGROUP: the class's tickets counted per status
    u = st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    c = st.ticket_class(q.get("rId"))
    if c is None:
        return {"code": 4, "msg": "no such class"}
    groups = {}
    for t in st.tickets_in(c, u):
        g = groups.setdefault(t["status"], {"title": t["status"], "num": 0})
        g["num"] += 1
    return {"code": 0, "data": {"ticketSearchGroup": "status",
                                "data": {k: {"title": g["title"], "num": str(g["num"])} for k, g in groups.items()}}}


def r_ticket_info(st, q, body, m):            # WORKORDERINFO
    st.auth(q, {"code": 1, "msg": "PassPhrase error"})
    t = next((t for t in st.d["tickets"] if t["tId"] == q.get("ticket_Id")), None)
    if t is None:
        return {"code": 4, "msg": "工单不存在"}
    s = st.user_by_sid(t["sId"])
    cust = next((c for c in st.d["customers"] if c["cId"] == t["cId"]), {"cId": t["cId"], "name": ""})
    return {"code": 0, "data": {"ticketId": t["tId"], "title": t["title"], "description": t["desc"],
                                "status": t["status"], "priority": t["priority"], "createTime": t["created"],
                                "servicerId": t["sId"], "servicerName": s["realName"] if s else "",
                                "cId": cust["cId"], "customerName": cust["name"]}}


def r_im(st, q, body, m, aid, sid, what):      # IM REST: /agents/{aId}/servicers/{sId}/{modules|otp|notifications}
    u = st.auth(q, {"code": 401, "status": "fail", "message": "PassPhrase2 error"}, im=True, sid=sid, aid=aid)
    try:
        b = json.loads(body.decode("utf-8")) if body else {}
    except ValueError:
        return {"code": 2, "status": "fail", "message": "bad json"}
    if q.get("_method"):
        m = q["_method"].upper()
    if what == "otp":
        return {"code": 0, "data": {"pwd": u.get("imPassword", "")}}
    if what == "notifications":
        if m != "PUT":
            return {"code": 0, "data": [n for n in st.d.get("notifications", []) if n["sId"] == u["sId"]]}
        mid = str(b.get("msgId", ""))
        with st.lock:
            hit = [n for n in st.d.get("notifications", []) if n["msgId"] == mid and n["sId"] == u["sId"]]
            for n in hit:
                n.update(isRead="1", readDatetime=n.get("readDatetime") or time.strftime("%Y-%m-%d %H:%M:%S"))
            for n in st.d["notices"]:
                if n["nrId"] == mid:
                    hit.append(n)
                    if u["sId"] not in n.setdefault("readBy", []):
                        n["readBy"].append(u["sId"])
        return {"code": 0, "status": "success"} if hit else {"code": 3, "status": "fail", "message": "no such message"}
    # modules
    states = {"1", "2", "4"} | set(st.d["company"].get("imCustomStates", {}))
    if m == "PUT" and b.get("action") == "update":
        if str(b.get("imStatus")) not in states:
            return {"code": 2, "data": "", "message": "unknown status"}
        with st.lock:
            u["imStatus"] = str(b["imStatus"])
        return {"code": 0, "data": u["imStatus"]}
    if m == "POST":
        if str(b.get("imAppStatus")) not in ("1", "2"):
            return {"code": 2, "data": {}, "message": "bad imAppStatus"}
        with st.lock:
            u["imAppStatus"] = str(b["imAppStatus"])
        return {"code": 0, "data": {"imAppStatus": u["imAppStatus"]}}
    return {"code": 0, "data": {"modules": {"im": u.get("imStatus", "1"), "imApp": u.get("imAppStatus", "2")},
                                "custom_state": st.d["company"].get("imCustomStates", {})}}


ROUTES = {
    GN + "V1/getrand.php": r_getrand, "/gnapi/getrand.php": r_getrand,
    GN + "app_login_v1.php": r_login,
    GN + "V1/getOrderColumnInfo.php": r_visit_columns, GN + "V1/getOrderColumnValue.php": r_visit_values,
    GN + "V1/GetFunctionSwitchState.php": r_function_switch, GN + "V2/apiGetRoleInfo.php": r_role_info,
    GN + "V1/GetCustMenu_v1.php": r_cust_menu, GN + "V1/getServicersAuthorize.php": r_authorize,
    GN + "common/V1/getNoticeList.php": r_notices, GN + "appGetSupportNotice.php": r_support_notice,
    GN + "V1/getAppVersion.php": r_app_version, GN + "tickets/V1/getTicketServicerState.php": r_ticket_state,
    "/osp2016/gnapi/SetServiceOnlineStat.php": r_online_stat, "/knowledgeRelease.php": r_recent_updates,
    "/updateLog.php": r_update_log,
    GN + "tickets/V2/getQuickEntrance.php": r_quick_entrance, GN + "tickets/V1/ticketNumber.php": r_ticket_number,
    GN + "customer/V1/getTableQuickEntryList.php": r_asset_tables, GN + "V1/getServicerAccountInfo.php": r_my_info,
    GN + "tickets/V1/resetPassword.php": r_change_password, GN + "countUnreadMessageV1.php": r_unread,
    GN + "tickets/V2/ticketQueryList.php": r_ticket_classes, GN + "tickets/V6/ticketList.php": r_ticket_list,
    GN + "tickets/V1/getTicketCountByGroup.php": r_count_by_group, GN + "tickets/V4/getTicketInfo.php": r_ticket_info,
}
HOST_ROUTES = {}   # host name (and its subdomains) -> fn(state, method, path, headers, body) -> (status, {header: value}, bytes), e.g. OSS
IM_RE = re.compile(r"^/osp2016/api/v1/im1?/agents/([^/]+)/servicers/([^/]+)/(modules|otp|notifications)$")
NOTICE_RE = re.compile(r"^/notice/([^/]+)\.html$")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    state = None

    def _serve(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n) if n else b""
        host = (self.headers.get("Host") or "").split(":")[0]
        raw = next((f for h, f in HOST_ROUTES.items() if host == h or host.endswith("." + h)), None)
        if raw:                                # a whole host's stand-in (OSS): its own status, headers and bytes
            status, hdrs, data = raw(self.state, self.command, url.path, self.headers, body)
            sys.stderr.write("%s %s %s%s -> %d\n" % (time.strftime("%H:%M:%S"), self.command, host, self.path, status))
            self.send_response(status)
            for k, v in dict(hdrs, **{"Content-Length": str(len(data))}).items():
                self.send_header(k, v)
            self.end_headers()
            return self.command == "HEAD" or self.wfile.write(data)
        fn, args, im = ROUTES.get(url.path), (), IM_RE.match(url.path)
        if fn is None and im:
            fn, args = r_im, im.groups()
        if fn is None and NOTICE_RE.match(url.path):
            fn, args = r_notice_page, NOTICE_RE.match(url.path).groups()
        status, charset, out = 200, "utf-8", None
        if fn is not None:
            try:
                out = fn(self.state, q, body, self.command, *args)
            except Deny as e:
                out = e.reply
            except Exception as e:             # a fault of this stand-in: tell the log, answer 500
                status, out = 500, "server error: %r" % e
        if out is None:
            status, out = 404, "not found"
        if isinstance(out, tuple):
            out, charset = out
        ctype = "text/html" if isinstance(out, str) else "application/json"
        if not isinstance(out, str):
            out = json.dumps(out, ensure_ascii=False)
        data = out.encode(charset)
        sys.stderr.write("%s %s %s%s -> %d %s\n" % (time.strftime("%H:%M:%S"), self.command, self.path,
                         (" body=" + body[:300].decode("utf-8", "replace")) if body else "", status, out[:160]))
        self.send_response(status)
        self.send_header("Content-Type", "%s; charset=%s" % (ctype, charset))
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = _serve

    def log_message(self, *a):                 # the one line per request is written by _serve
        pass


def main():
    ap = argparse.ArgumentParser(description="Stand-in help-desk server for the app")
    ap.add_argument("--port", type=int, required=True)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    ap.add_argument("--tls-port", type=int, help="also serve HTTPS here, for the app's fixed https:// addresses "
                    "(GETRECENTUPDATES on www.helpdesk.example is port 443); needs --cert")
    ap.add_argument("--cert", help="PEM file with certificate and key for --tls-port (the JVM must trust it)")
    ap.add_argument("--also-port", type=int, action="append", default=[], help="also serve plain HTTP here, on the same "
                    "state (e.g. 80 for the app's fixed http:// addresses); while it runs, more such ports can be named on "
                    "stdin, one a line (when stdin is no terminal)")
    a = ap.parse_args()
    with open(a.data, encoding="utf-8") as f:
        data = json.load(f)
    # each part of the app has its routes in routes_<part>.py (a ROUTES dict) and its start state in
    # data_<part>.json (merged into the top level of the state)
    here = os.path.dirname(os.path.abspath(__file__))
    sys.path.insert(0, here)
    sys.modules.setdefault("helpdesk", sys.modules[__name__])   # route modules import the helpers from here
    for name in sorted(os.listdir(here)):
        if name.startswith("routes_") and name.endswith(".py"):
            mod = __import__(name[:-3])
            ROUTES.update(mod.ROUTES)
            HOST_ROUTES.update(getattr(mod, "HOST_ROUTES", {}))
        elif name.startswith("data_") and name.endswith(".json"):
            with open(os.path.join(here, name), encoding="utf-8") as f:
                data.update(json.load(f))
    Handler.state = State(data)            # one state for every listener
    sys.modules["routes_oss"].hold_release(Handler.state)
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    sys.stderr.write("helpdesk stand-in on 127.0.0.1:%d, data %s\n" % (a.port, a.data))

    def listen(port, cert=None):
        more = ThreadingHTTPServer(("127.0.0.1", port), Handler)
        if cert:
            ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
            ctx.load_cert_chain(cert)
            more.socket = ctx.wrap_socket(more.socket, server_side=True)
        threading.Thread(target=more.serve_forever, daemon=True).start()
        sys.stderr.write("  and %s on 127.0.0.1:%d\n" % ("https" if cert else "http", port))
    if a.tls_port:
        listen(a.tls_port, a.cert)
    for port in a.also_port:
        listen(port)
    if sys.stdin and not sys.stdin.isatty():
        threading.Thread(target=lambda: [listen(int(line)) for line in sys.stdin if line.strip()], daemon=True).start()
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
