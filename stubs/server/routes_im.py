# IM REST of the visitor chat (jobs 27-34 of notes/jobs-bangya.md) for helpdesk.py: the servicer's sessions
# (configInfo), the queues, room history, welcome text, start/end of a service, chat timer, offline notice,
# quick replies, leave-messages, transfer to a colleague and its answer, colleagues invited into a room and the
# notification list under /osp2016/api/v1/im1/agents/{aId}/... ; what the IM service then tells an agent's app (a
# colleague's transfer or invitation, its answer, a visitor taken, the queue's count) goes as the service's dispatcher
# "bw8adminwork" over XMPP (tell). State:
# "imSessions" (one per visitor room: who serves it, since when, who was invited, its messages), "imConfig", "imReplies",
# "leaveMessages"; "imNotifications" join the main "notifications" (data_im.json).
import json, re, socket, sys, time
from html import escape
from urllib.parse import parse_qs, quote_plus, unquote_plus
import helpdesk
from helpdesk import Deny, GN
from routes_switch import send, talk

FAIL = {"code": 401, "status": "fail", "message": "PassPhrase2 error"}


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def session(st, room):
    """The session of a visitor room: `room` is its first jid ("web_v1001"), or prefix and name split by the app."""
    return next((s for s in st.d["imSessions"] if s["roomJid"].split("@")[0].lower() == room.lower()), None)


def tell(st, u, s, **content):                  # a service_control message from bw8adminwork to kf_<u> on the room's chat host
    host, d = s["roomJid"].split("@conference.")[-1], next(x for x in st.d["xmppUsers"] if x["name"] == "bw8adminwork")
    head = ("<?xml version='1.0'?><stream:stream to='%s' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' "
            "version='1.0'>" % host)
    js = json.dumps({"type": "service_control", "content": dict(content, username=s["roomJid"].split("@")[0])})
    try:
        with socket.create_connection(("127.0.0.1", 7222), 10) as c:
            talk(c, head, b"</stream:features>")
            send(c, head, d, "work", "<message to='kf_%s@%s' type='chat'><GNCustField1 xmlns='urn:chat' type='chat'>%s"
                 "</GNCustField1></message>" % (u["name"].lower(), host, quote_plus(js)))
    except OSError as e:                         # the state stays changed; the agent's app was not told
        sys.stderr.write("service_control %s to %s not sent: %s\n" % (content.get("operation"), u["name"], e))


def chat_item(s):                               # one chatList entry as QueueManager.saveVisitorInfo reads it
    keys = ("chatId", "jid", "ipInfo", "enqueueTime", "customerInfo", "robotChatID", "tranStatus", "transferServicer",
            "evaluateStatus", "groupID", "participants", "nickName", "bw8Lang")
    item = {k: s.get(k, "") for k in keys}
    item.update(roomJid=s["roomJid"], unread=str(s.get("unread", 0)))
    return item


def config_info(st, u, q, b, m, rest):           # the servicer's chats, and those a colleague invited it into
    mine = [dict(chat_item(s), participants="2" if u["sId"] in s.get("invited", []) else "1" if s.get("invited") else "")
            for s in st.d["imSessions"] if u["sId"] in [s.get("sId")] + s.get("invited", []) and s["state"] == "chat"]
    c = st.d["imConfig"]
    return {"code": 0, "status": "0", "data": {"chatMode": c["chatMode"], "chatLimit": str(c["chatLimit"]), "chatList": mine}}


def queue_list(st, u, q, b, m, rest):
    queued = {s["chatId"]: chat_item(s) for s in st.d["imSessions"] if s["state"] == "queue"}
    return {"code": 0, "data": {"servicerGroupQueueList": {}, "servicerQueueList": {}, "agentQueueList": queued,
                                "groupAllQueueList": {}, "queueCount": str(len(queued))}}


def chat_config(st, u, q, b, m, rest):
    return {"code": 0, "data": {"basicSet": {"skillList": st.d["imConfig"]["skillList"]}}}


def history(st, u, q, b, m, rest):               # rooms/{name}/history?prefix=..&startTime=..&page=..&pageSize=..
    s = session(st, q.get("prefix", "") + "_" + rest.split("/")[1])
    if s is None:
        return {"code": 4, "status": "fail", "message": "no such room"}
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("pageSize") or 20), 1)
        since = time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(int(q.get("startTime") or 0)))
    except ValueError:
        return {"code": 2, "status": "fail", "message": "bad page"}
    msgs = [x for x in s.get("messages", []) if x["time"] >= since]
    return {"code": 0, "status": "0", "data": {"count": len(msgs), "content": msgs[(page - 1) * size:page * size],
                                               "next": "1" if len(msgs) > page * size else "0"}}


def reception(st, u, q, b, m, rest):            # servicers/{sId}/reception/{room}: the servicer's welcome text
    return {"code": 0, "status": "0", "data": u.get("imWelcome") or st.d["imConfig"]["welcome"]}


def services(st, u, q, b, m, rest):              # PUT {"action": requestStartService|start|join|end, "chatID", ...}
    act, cid = b.get("action"), b.get("chatID")
    with st.lock:
        mine = [s for s in st.d["imSessions"] if s.get("sId") == u["sId"] and s["state"] == "chat"]
        if act in ("end", "join"):
            s = next((s for s in mine if s["chatId"] == cid), None)
            if s is None:
                return {"code": 3, "status": "1", "message": "no such service"}
            if act == "end":
                s.update(state="end", endTime=now(), endType=b.get("endType", ""))
                return {"code": 0, "status": "0"}
        else:                                    # take a queued visitor: the one named, or the longest waiting
            queued = sorted((s for s in st.d["imSessions"] if s["state"] == "queue" and cid in (None, s["chatId"])),
                            key=lambda s: s["enqueueTime"])
            if act not in ("requestStartService", "start") or not queued or len(mine) >= st.d["imConfig"]["chatLimit"]:
                return {"code": 3, "status": "1", "message": "nobody to take"}
            s = queued[0]
            s.update(state="chat", sId=u["sId"], startTime=now())
    if act != "join":                            # the visitor taken: the agent's app joins its room
        tell(st, u, s, operation="start")
        for x in [x for x in st.d["users"] if x.get("imStatus", "4") != "4"]:   # it left the queue: the online agents re-read it
            tell(st, x, s, operation="updateQueueCount")
    return {"code": 0, "status": "0", "data": {"sayHi": "1", "chatList": [
        {"roomName": s["roomJid"].split("@")[0].lower(), "chatId": s["chatId"], "robotChatID": s.get("robotChatID", "0")}]}}


def chat_timer(st, u, q, b, m, rest):
    s = next((s for s in st.d["imSessions"] if s["chatId"] == q.get("chatId")), None)
    if s is None:
        return {"code": 3, "status": "fail", "message": "no such chat"}
    with st.lock:
        s["timer"] = q.get("action", "")
    return {"code": 0, "status": "0"}


def offline_msg(st, u, q, b, m, rest):          # visitors/{room}/offlinemsg: tell an offline visitor a reply waits
    s = session(st, rest.split("/")[1])
    if s is None:
        return {"code": 4, "status": "fail", "message": "no such visitor"}
    with st.lock:
        s["offlineNotices"] = s.get("offlineNotices", 0) + 1
    return {"code": 0, "status": "0"}


def notifications(st, u, q, b, m, rest):         # GET ?type=noread|all|read&endTime=&page=&pageSize=: the notification centre
    items = [n for n in st.d.get("notifications", []) if n["sId"] == u["sId"] and n.get("isDel", "0") == "0"]
    if m == "DELETE":                            # {"msgId"}: one notification leaves the servicer's centre
        hit = [n for n in items if n["msgId"] == str(b.get("msgId", ""))]
        with st.lock:
            for n in hit:
                n["isDel"] = "1"
        return {"code": 0, "status": "0"} if hit else {"code": 3, "status": "fail", "message": "no such message"}
    if q.get("type") in ("noread", "read"):
        items = [n for n in items if n["isRead"] == ("0" if q["type"] == "noread" else "1")]
    if q.get("endTime", "").isdigit():           # the next page: the notifications posted before the oldest one shown
        items = [n for n in items if n.get("postDatetime", "") < time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(int(q["endTime"])))]
    items.sort(key=lambda n: n.get("postDatetime", ""), reverse=True)
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get("pageSize") or 20), 1)
    except ValueError:
        return {"code": 2, "status": "2", "message": "bad page"}
    rows = [{"nrId": n["msgId"], "fromUserId": n.get("fromUserId", "0"), "fromSystem": "1", "recvUserId": u["sId"],
             "title": n["title"], "postDatetime": n.get("postDatetime", ""), "isRead": n["isRead"], "msgType": "1",
             "readDatetime": n.get("readDatetime", ""), "isDel": "0", "thumb": "", "fromUserName": n.get("fromUserName", ""),
             "contentType": "2", "body": json.dumps({"ticketId": n.get("ticketId", "")})} for n in items[(page - 1) * size:page * size]]
    return {"code": 0, "status": "0", "data": {"total": str(len(items)), "list": rows,
                                               "next": "1" if len(items) > page * size else "0"}}


def count(st, x):                                # how many visitors a servicer serves
    return str(sum(1 for s in st.d["imSessions"] if s.get("sId") == x["sId"] and s["state"] == "chat"))


def servicer_groups(st, u, q, b, m, rest):       # colleagues and groups a visitor can be transferred to
    online = [x for x in st.d["users"] if x.get("imStatus", "4") != "4"]
    return {"code": 0, "status": "0", "data": {
        "single": [{"ppName": x["name"], "realName": x["realName"], "count": count(st, x), "sgString": st.group_name(x)} for x in online],
        "groups": [{"sgid": g, "sgString": n, "count": str(sum(1 for x in online if x.get("groupId") == g))}
                   for g, n in st.d["groups"].items()]}}


def transfer(st, u, q, b, m, rest):              # POST {"visitorID", "toServicers"|"toGroup", "transferType", "transferMsg"}
    room = str(b.get("visitorID", "")).lower()   # asks for a transfer; PUT {"reply": 1 accept|2 refuse|3 timed out,
    if m == "PUT":                               # "visitorID", "toServicers": who asked} is the asked colleague's answer
        s = next((s for s in st.d["imSessions"] if s["roomJid"].split("@")[0].lower() == room and s["state"] == "chat"
                  and s.get("tranStatus") == "1" and s.get("transferServicer") in (u["name"], u.get("groupId"))), None)
        asker, reply = st.find_user(b.get("toServicers")), str(b.get("reply", ""))
        if s is None or asker is None or asker["sId"] != s.get("sId") or reply not in ("1", "2", "3"):
            return {"code": 3, "status": "1", "message": "no such transfer request"}
        with st.lock:
            s.update(tranStatus="0", transferServicer="", transferMsg="")
            if reply == "1":
                s.update(sId=u["sId"], startTime=now())
        tell(st, asker, s, operation="reply", from_servicer=u["name"], reply=reply)
        tell(st, u, s, operation="transferSyn", to_servicer=u["name"], message="", reply=reply)
        return {"code": 0, "status": "0", "data": {"welcomeStatus": "1" if reply == "1" and st.d["imConfig"]["welcome"] else "0"}}
    s = next((s for s in st.d["imSessions"] if s["roomJid"].split("@")[0].lower() == room
              and s.get("sId") == u["sId"] and s["state"] == "chat"), None)
    to = b.get("toServicers") if b.get("transferType") == "single" else b.get("toGroup")
    ok = st.find_user(to) if b.get("transferType") == "single" else to in st.d["groups"]
    if s is None or not ok:
        return {"code": 3, "status": "1", "message": "no such visitor or target", "data": {"result": "0"}}
    with st.lock:
        s.update(tranStatus="1", transferServicer=to, transferMsg=b.get("transferMsg", ""))
    for x in [ok] if b.get("transferType") == "single" else [x for x in st.d["users"] if x.get("groupId") == to and x is not u]:
        tell(st, x, s, operation="transfer", from_servicer=u["name"], servicer_name=u["realName"],
             message=unquote_plus(b.get("transferMsg") or ""), company_name="")
    return {"code": 0, "status": "0", "message": "", "data": {"result": "1"}}


ROOM_LIMIT = 5                                   # servicers in one visitor's room


def invitation(st, u, q, b, m, rest):            # colleagues invited into a visitor's room ("invited"; "invitations" wait)
    s = session(st, str(q.get("visitorId") or b.get("visitorID") or ""))
    if s is None or s["state"] != "chat":
        return {"code": 3, "status": "1", "message": "no such visitor", "data": {"result": "0"}}
    inside, waiting = [s["sId"]] + s.setdefault("invited", []), s.setdefault("invitations", {})
    if m == "GET" and u["sId"] in inside:        # ?visitorId: whom the room's servicers may invite
        online = [x for x in st.d["users"] if x.get("imStatus", "4") != "4"]
        return {"code": 0, "status": "0", "data": {"superior_limit": str(len(inside)), "single": [
            {"ppName": x["name"], "realName": x["realName"], "count": count(st, x), "sgString": st.group_name(x),
             "participants": "1" if x["sId"] in inside else "0", "sId": x["sId"]} for x in online]}}
    x, act = st.find_user(b.get("toServicers")), b.get("action")
    with st.lock:
        if m == "POST":                          # {"visitorID", "toServicers", "invitationMsg"}: one colleague asked in
            if u["sId"] not in inside or x is None or x["sId"] in inside or len(inside) + len(waiting) >= ROOM_LIMIT:
                return {"code": 3, "status": "1", "message": "cannot invite", "data": {"result": "0"}}
            waiting[x["sId"]] = {"from": u["sId"], "msg": unquote_plus(b.get("invitationMsg") or "")}
            told = [(x, dict(operation="invitation", from_servicer=u["name"], servicer_name=u["realName"],
                             message=waiting[x["sId"]]["msg"], company_name=""))]
        elif act == "invitation":                # PUT {"reply": 1 accept|2 refuse, "toServicers": who invited}
            if x is None or waiting.get(u["sId"], {}).get("from") != x["sId"] or str(b.get("reply")) not in ("1", "2"):
                return {"code": 3, "status": "1", "message": "no such invitation"}
            del waiting[u["sId"]]
            if str(b["reply"]) == "1":
                s["invited"].append(u["sId"])
            told = [(x, dict(operation="invitationReply", from_servicer=u["name"], reply=str(b["reply"]), to_servicer_sId=u["sId"],
                             to_servicer_username=u["realName"], to_servicer_name=u["name"])),
                    (u, dict(operation="invitationSyn", to_servicer=u["name"], message="", reply=str(b["reply"])))]
        elif act == "endInvitation" and u["sId"] in s["invited"]:    # PUT: an invited colleague leaves the room
            s["invited"].remove(u["sId"])
            told = []
        else:
            return {"code": 3, "status": "1", "message": "not in the room"}
    for x, content in told:
        tell(st, x, s, **content)
    return {"code": 0, "status": "0", "message": "", "data": {"result": "1", "kfCount": str(1 + len(s["invited"]))}}


def replies(st, u, q, b, m, rest):
    return {"code": 0, "status": "0", "data": st.d["imReplies"]}


def leave_message(st, u, q, b, m, rest):
    if m == "POST":
        msg = next((x for x in st.d["leaveMessages"] if x["msgId"] == str(b.get("msgId", ""))), None)
        if msg is None or not b.get("answer"):
            return {"code": 2, "status": "fail", "message": "no such message or empty answer"}
        with st.lock:
            msg.update(answer=b["answer"], answeredBy=u["sId"], knowLedge=b.get("knowLedge", "0"))
        return {"code": 0, "status": "0"}
    return {"code": 0, "status": "0", "data": [x for x in st.d["leaveMessages"] if "answer" not in x]}


PATHS = [("configInfo", config_info), ("queueList", queue_list), ("chatConfig", chat_config),
         (r"rooms/[^/]+/history", history), (r"reception/[^/]+", reception), ("services", services),
         ("chatTimer", chat_timer), (r"visitors/[^/]+/offlinemsg", offline_msg), ("replies", replies),
         ("leaveMessage", leave_message), ("notifications", notifications), ("servicersGroups", servicer_groups),
         ("transfer", transfer), ("invitation", invitation)]

# helpdesk.py answers /agents/{aId}/servicers/{sId}/(modules|otp|notifications) through IM_RE and r_im; the same hook
# is widened here to every path under /agents/{aId}/; modules, otp and the PUT of notifications still go to
# helpdesk's r_im, the GET and DELETE of notifications are answered here (the list in the form RequestManager reads).
IM_RE = re.compile(r"^/osp2016/api/v1/im1?/agents/([^/]+)/(?:servicers/([^/]+)/)?(.+)$")
_old_im = helpdesk.r_im


def r_im(st, q, body, m, aid, sid, rest):
    with st.lock:                               # data_im.json's notifications join the main list
        st.d.setdefault("notifications", []).extend(st.d.pop("imNotifications", []))
    if rest in ("modules", "otp") or rest == "notifications" and m not in ("GET", "DELETE"):
        return _old_im(st, q, body, m, aid, sid, rest)
    fn = next((f for p, f in PATHS if re.fullmatch(p, rest)), None)
    if fn is None:
        return {"code": 404, "status": "fail", "message": "unknown path"}
    u = st.auth(q, FAIL, im=True, sid=sid, aid=aid)
    try:
        b = json.loads(body.decode("utf-8")) if body else {}
    except ValueError:
        return {"code": 2, "status": "fail", "message": "bad json"}
    return fn(st, u, q, b, m, rest)


helpdesk.IM_RE, helpdesk.r_im = IM_RE, r_im

# Visitor info and service summary of a chat (job 29): the bind of a session ("bind": contact cid, company uid,
# ticket), the customer template "imCustomerTpl" over data.json customers / data_new_ticket.json contacts, and the
# summary templates "imSummaryTpls"; a saved summary is kept in its session, the customer info sent with it in the
# bound company / contact; a ticket from the chat joins data.json's tickets and is bound to the session.
NO = {"code": 4, "status": "fail", "message": "not found"}


def gn(fn):
    def route(st, q, body, m):
        u = st.auth(q, FAIL)
        try:
            b = json.loads(body.decode("utf-8")) if body else {}
        except ValueError:
            return {"code": 2, "status": "fail", "message": "bad json"}
        return fn(st, u, q, b) or NO
    return route


def bind_info(st, u, q, b):                      # chat_id, or the visitor's room (account) while chat_id is unknown
    s = next((s for s in st.d["imSessions"] if q.get("chat_id") and s["chatId"] == q["chat_id"]), None) or session(st, q.get("account", ""))
    if s:
        bd = s.get("bind", {})
        return {"code": 0, "data": {"cid": bd.get("cid", ""), "uid": bd.get("uid", ""), "ticketId": bd.get("ticketId", ""),
                                    "chatId": s["chatId"], "autoCreateTicket": st.d["imConfig"]["autoCreateTicket"],
                                    "customTemplateId": st.d["imCustomerTpl"]["templateId"],
                                    "serviceSummaryTemplateId": bd.get("summaryTpl", "")}}


def customer_tpls(st, u, q, b):
    t = st.d["imCustomerTpl"]
    return {"code": 0, "userMode": t["userMode"], "data": {t["templateId"]: t["templateName"]}}


def customer_columns(st, u, q, b):
    t = st.d["imCustomerTpl"]
    if q.get("template_id") == t["templateId"]:
        return {"code": 0, "userMode": t["userMode"], "data": t}


def customer_info(st, u, q, b):                  # type=company (uid = company id) or ccUserId (uid = contact id)
    rows = st.d["customers"] if q.get("type") == "company" else st.d.get("contacts", [])
    c = next((c for c in rows if c["cId"] == q.get("uid")), None)
    if c:
        return {"code": 0, "data": dict(c, companyName=c.get("name", ""))}


def summary_tpls(st, u, q, b):
    return {"code": 0, "data": [{"_EAVRowId_": t["templateId"], "ticketTemplateName": t["templateName"]} for t in st.d["imSummaryTpls"]]}


def summary_columns(st, u, q, b):
    t = next((t for t in st.d["imSummaryTpls"] if t["templateId"] == q.get("template_id")), None)
    if t:
        return {"code": 0, "data": t}


def summary_info(st, u, q, b):                   # id = chat id; no saved summary yet: an empty list
    s = next((s for s in st.d["imSessions"] if s["chatId"] == q.get("id")), None)
    if s:
        return {"code": 0, "data": s.get("serviceSummary") or []}


def add_summary(st, u, q, b):                    # POST {chatId, account, serviceSummaryTpl, serviceSummary, customInfo?}
    s = next((s for s in st.d["imSessions"] if s["chatId"] == b.get("chatId") and s.get("sId") == u["sId"]), None)
    tpl = next((t for t in st.d["imSummaryTpls"] if t["templateId"] == b.get("serviceSummaryTpl")), None)
    if s is None or tpl is None or not isinstance(b.get("serviceSummary"), dict):
        return {"code": 3, "status": "fail", "message": "no such chat or summary template"}
    names = {c["columnName"] for c in tpl["serviceSummaryTplColumnInfo"]}
    ci, ct = b.get("customInfo") or {}, st.d["imCustomerTpl"]    # the bound company and contact, edited in the chat
    rows = [(st.d["customers"], "companyId", ci.get("company"), ct["company"]), (st.d.get("contacts", []), "cId", ci.get("contacts"), ct["contacter"])]
    with st.lock:
        s["serviceSummary"] = {k: v for k, v in b["serviceSummary"].items() if k in names}
        s.setdefault("bind", {})["summaryTpl"] = tpl["templateId"]
        for table, key, vals, cols in rows:
            row = next((r for r in table if isinstance(vals, dict) and vals.get(key) and r["cId"] == vals[key]), None)
            if row:
                row.update({c["columnName"]: vals[c["columnName"]] for c in cols if isinstance(vals.get(c["columnName"]), str)})
                s["bind"]["uid" if key == "companyId" else "cid"] = row["cId"]
    return {"code": 0, "status": "0", "data": "保存成功"}


def add_ticket(st, u, q, b):                     # ?contact_id&template_id, POST {custChatID, chatId, serviceSummaryValue}
    s = next((s for s in st.d["imSessions"] if s["chatId"] == b.get("chatId") and s.get("sId") == u["sId"]), None)
    tpl = q.get("template_id") in st.d["ticketTemplates"]
    con = next((c for c in st.d.get("contacts", []) if c["cId"] == q.get("contact_id")), None)
    if s is None or not tpl or q.get("contact_id") and con is None:
        return {"code": 3, "status": "fail", "message": "no such chat, template or contact"}
    summary = b.get("serviceSummaryValue") if isinstance(b.get("serviceSummaryValue"), dict) else s.get("serviceSummary") or {}
    cols = {c["columnName"]: c["columnTitle"] for t in st.d["imSummaryTpls"] for c in t["serviceSummaryTplColumnInfo"]}
    with st.lock:
        if s.get("bind", {}).get("ticketId"):
            return {"code": 4, "status": "fail", "message": "工单已存在"}
        tid = str(max(int(t["tId"]) for t in st.d["tickets"]) + 1)
        st.d["tickets"].append({
            "tId": tid, "title": "在线咨询：" + s.get("nickName", s["roomJid"]), "status": "已开启", "priority": "中",
            "desc": "；".join("%s：%s" % (cols.get(k, k), v) for k, v in summary.items() if v), "created": now(),
            "sId": u["sId"], "cId": con["companyId"] if con else "", "contactId": con["cId"] if con else "",
            "templateId": q["template_id"], "fields": {}, "creator": u["sId"], "chatId": s["chatId"]})
        s.setdefault("bind", {})["ticketId"] = tid
    return {"code": 0, "status": "0", "data": tid}


def web_user_info(st, q, body, m):               # V1/webClientUserInfo.php?VendorID&ClientID&servicerID: the visitor page
    s = session(st, q.get("ClientID", ""))          # of the chat's WebView; its submitInfo() posts the edited fields back
    if s is None or q.get("VendorID") != st.d["company"]["aId"] or q.get("servicerID") != s.get("sId"):
        return "<html><body>没有这个访客</body></html>"
    keys = (("nickName", "名称"), ("customerInfo", "备注"))
    if m == "POST":
        form = {k: v[0] for k, v in parse_qs(body.decode("utf-8")).items()}
        with st.lock:
            s.update({k: form[k] for k, _ in keys if k in form})
    rows = "".join('<p>%s <input name="%s" value="%s"></p>' % (t, k, escape(s.get(k, ""))) for k, t in keys)
    return ('<html><body><form id="f" method="post"><p>IP %s</p><p>来访 %s</p>%s</form>'
            '<script>function submitInfo(){document.getElementById("f").submit();}</script></body></html>'
            % (escape(s.get("ipInfo", "")), escape(s.get("enqueueTime", "")), rows))


ROUTES = {GN + k: gn(f) for k, f in (("im/V1/getIMBindInfo.php", bind_info), ("customer/V1/getTemplateList.php", customer_tpls),
          ("customer/V1/getTemplateColumn.php", customer_columns), ("customer/V1/getCustomerInfo.php", customer_info),
          ("servicesummary/V1/getTemplateList.php", summary_tpls), ("servicesummary/V1/getTemplateColumn.php", summary_columns),
          ("servicesummary/V1/getServiceSummaryInfo.php", summary_info), ("im/V1/addServiceSummary.php", add_summary),
          ("im/V1/addTicketFromIM.php", add_ticket))}
ROUTES[GN + "V1/webClientUserInfo.php"] = web_user_info
