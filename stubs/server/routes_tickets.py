# Routes of the stand-in help-desk server for the work-order list, filter, batch edit, detail and macros, merge, split,
# history and code lookup screens, the detail's customer record, call recordings of replies and the rows a text field
# picks from an asset table; they work on the tickets of data.json (start data of these parts: data_tickets.json).
import json
import time
from urllib.parse import parse_qs
import helpdesk
from helpdesk import api, dumps, Deny, GN
from routes_oss import FILE_HOSTS, hold

E = {"code": 1, "message": "PassPhrase error", "msg": "PassPhrase error"}
# ticket template / form field name -> ticket key
FIELDS = {"title": "title", "subject": "title", "priority": "priority", "status": "status", "desc": "desc", "descript": "desc"}


def body_json(body, default):
    try:
        return json.loads(body.decode("utf-8")) if body and body.strip() else default
    except ValueError:
        return None


def ticket(st, tid):
    return next((t for t in st.d["tickets"] if t["tId"] == str(tid)), None)


def contact_of(st, t):                       # the customer's contact a ticket is for (contacts of data_new_ticket.json)
    return t.get("contactId") or st.d["ticketContacts"].get(t["tId"], "")


def parent_of(st, tid):
    return next((p for p, cs in st.d["ticketSplits"].items() if tid in cs), None)


def split_mark(st, tid):                     # the ticket's place in a split: "p" parent, "s" child, "ps" both
    return ("p" if st.d["ticketSplits"].get(tid) else "") + ("s" if parent_of(st, tid) else "")


def row(st, t, u):                           # a list row with its split mark
    r = st.ticket_row(t, u)
    r["splitTicketStatus"] = split_mark(st, t["tId"])
    return r


def matches(t, conds):                       # filter rows [{columnName, dataType, value}]: text contains, others equal
    for c in conds or []:
        v, k = str(c.get("value") or ""), FIELDS.get(c.get("columnName"))
        if v and k and (v not in t[k] if c.get("dataType") in ("文本", "多行文本") else t[k] != v):
            return False
    return True


def page_of(ts, q, size_key, bad=None):       # one page of tickets, newest first; a bad page number answers bad
    try:
        page, size = max(int(q.get("page") or 1), 1), max(int(q.get(size_key) or 10), 1)
    except ValueError:
        raise Deny(bad or {"code": 2, "message": "bad page"})
    return sorted(ts, key=lambda t: t["created"], reverse=True)[(page - 1) * size:page * size], page


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def own(st, t):                              # a ticket's template and its custom values (tickets of data.json: ticketSeedFields)
    seed = st.d["ticketSeedFields"].get(t["tId"], {})
    with st.lock:
        t.setdefault("templateId", seed.get("templateId", "11"))
        t.setdefault("fields", dict(seed.get("fields", {})))
    return [f for g in st.d["ticketTemplates"].get(t["templateId"], {"groups": []})["groups"] for f in g["fields"]], t["fields"]


def missing(st, t, info):                    # titles of required fields a ticketInfo leaves empty
    cols = [{"columnName": "subject", "columnTitle": "标题", "required": "1"}] + st.d["ticketColumns"] + own(st, t)[0]
    return [c["columnTitle"] for c in cols if c.get("required") == "1" and c["columnName"] in info
            and str(info[c["columnName"]]).strip() in ("", "[]", "{}")]


def creator(st, t):                          # the name of who made a ticket
    return (st.user_by_sid(t.get("creator")) or {}).get("realName", "")


def apply(st, t, info, u):                   # write the known fields of a ticketInfo into a ticket
    cols, vals = own(st, t)
    with st.lock:
        t["updated"] = now()
        for k, v in (info or {}).items():
            if k in FIELDS and isinstance(v, str):
                t[FIELDS[k]] = v
            elif any(c["columnName"] == k for c in cols):
                vals[k] = v
        for c in st.d["ticketColumns"]:          # attachment fields keep their list of {name, uri, datetime}
            if c["columnType"] == "附件" and isinstance((info or {}).get(c["columnName"]), list):
                t[c["columnName"]] = info[c["columnName"]]
        for k in ("copyGroup", "copyList"):       # copy-to: ids of groups and of agents
            if isinstance((info or {}).get(k), list):
                t[k] = [str(i) for i in info[k]]
        pick = st.agent_pick(info["servicerUserId"]) if info and "servicerUserId" in info else None   # as at creation
        if pick:
            t["groupId"], t["sId"] = pick
        if info and info.get("replyMsg"):        # a reply goes with the change, as in the ticket's reply list
            rs = st.d.setdefault("ticketReplies", {}).setdefault(t["tId"], [])
            rs.append({"ticketReplyId": "%s-%d" % (t["tId"], len(rs) + 1), "uId": u["sId"], "realName": u["realName"],
                       "dateline": now(), "message": info["replyMsg"], "knowledgeStatus": "0"})


def r_list(st, q, body, m):                  # WORKOREDERDESCRINFO: a POST body carries the filter of WorkOrder_Shaixuan
    u = st.auth(q, E)
    if m != "POST" or not body.strip():          # the plain list, with the split marks of its rows
        out = helpdesk.r_ticket_list(st, q, body, m)
        for r in out.get("data", []):
            r["splitTicketStatus"] = split_mark(st, next(k for k in r if k not in ("nodeName", "splitTicketStatus")))
        return out
    c, conds = st.ticket_class(q.get("rId")), body_json(body, [])
    if c is None or conds is None:
        return {"code": 4, "msg": "no such class"}
    ts, page = page_of([t for t in st.tickets_in(c, u) if matches(t, conds)], q, "pageSize")
    return {"code": 0, "data": [row(st, t, u) for t in ts]}


def r_screen(st, q, body, m):                # SCREEN: filter fields of a class, GBK
    st.auth(q, (api("01", "PassPhrase error"), "gbk"))
    if st.ticket_class(q.get("rId")) is None:
        return api("04", ""), "gbk"
    return api("00", dumps({f["columnName"]: f for f in st.d["filterFields"]})), "gbk"


def r_history_fields(st, q, body, m):        # GETSHAIXUANTEMP: filter fields of the customer history
    st.auth(q, E)
    return {"code": 0, "data": st.d["filterFields"]}


def r_history(st, q, body, m):               # LISHIGONGDAN: tickets of a customer / contact, filter in a POST body
    u = st.auth(q, E)
    key = {"company": lambda t: t["cId"], "contact": lambda t: contact_of(st, t)}.get(q.get("custom_type"),
                                                                                    lambda t: t.get("assetAccount"))
    conds = body_json(body, [])
    if conds is None:
        return {"code": 6, "message": "bad filter"}
    ts, page = page_of([t for t in st.d["tickets"] if key(t) == q.get("custom_id") and matches(t, conds)], q, "size")
    if not ts:
        return {"code": 3 if page > 1 else 4, "message": "no data"}
    rows = [st.ticket_row(t, u) for t in ts]
    for r in rows:                             # history rows carry no split mark (the app reads only nodeName besides the cells)
        r.pop("splitTicketStatus", None)
    return {"code": 0, "data": {"rows": rows}}


def r_split_list(st, q, body, m):            # SPLISTTICKETLIST: type 1 original, 2 children, 3 siblings of ticketId
    u = st.auth(q, E)
    tid, kind, sp = q.get("ticketId", ""), q.get("type"), st.d["ticketSplits"]
    p = parent_of(st, tid)
    ids = {"1": [p] if p else [], "2": sp.get(tid, []), "3": [c for c in sp.get(p, []) if c != tid]}.get(kind)
    if ids is None or ticket(st, tid) is None:
        return {"code": 4, "message": "no such ticket"}
    ts, page = page_of([t for t in st.d["tickets"] if t["tId"] in ids], q, "pageSize")
    if not ts and page > 1:
        return {"code": 3, "message": "no more"}
    return {"code": 0, "data": [row(st, t, u) for t in ts]}


def r_split(st, q, body, m):                 # GETCHAIDAN: one more child of ticket_id (the app calls it index = 1..count);
    u = st.auth(q, E)                          # splitNeedCust=yes carries the customer over
    t = ticket(st, q.get("ticket_id"))
    if t is None:
        return {"code": 4, "message": "工单不存在"}
    if t["status"] == "已关闭":
        return {"code": 3, "message": "工单已关闭，不可拆单"}
    with st.lock:
        tid = str(max(int(o["tId"]) for o in st.d["tickets"]) + 1)
        cust = q.get("splitNeedCust") == "yes"
        st.d["tickets"].append({"tId": tid, "title": t["title"], "desc": t["desc"], "status": "已开启", "priority": t["priority"],
                                "created": now(), "sId": t["sId"], "groupId": st.ticket_group(t), "cId": t["cId"] if cust else "",
                                "contactId": contact_of(st, t) if cust else "", "templateId": t.get("templateId", "11"),
                                "creator": u["sId"]})
        st.d["ticketSplits"].setdefault(t["tId"], []).append(tid)
    return {"code": 0, "data": {"ticketId": tid}}


def r_merge_candidates(st, q, body, m):      # HEBINZUIJINXIUGAI: open tickets of the same customer, and recently changed
    u = st.auth(q, E)
    t = ticket(st, q.get("ticketId"))
    if t is None:
        return {"code": 4, "message": "工单不存在"}
    other = [o for o in st.d["tickets"] if o["tId"] != t["tId"] and o["status"] != "已关闭"]
    item = lambda o: {"ticketId": o["tId"], "subject": o["title"], "updateDT": o.get("updated", o["created"]),
                      "createrId": creator(st, o)}
    recent = sorted(other, key=lambda o: o.get("updated", o["created"]), reverse=True)[:10]
    return {"code": 0, "data": {"current_list": [item(o) for o in other if o["cId"] == t["cId"]],
                                "update_list": [item(o) for o in recent]}}


def r_merge(st, q, body, m):                 # MERGETICKET: currentTid goes into targetTid and is closed
    st.auth(q, E)
    cur, tgt = ticket(st, q.get("currentTid")), ticket(st, (q.get("targetTid") or "").lstrip("#").strip())
    if cur is None or tgt is None:
        return {"code": 2, "message": "工单不存在"}
    if cur is tgt or cur["status"] == "已关闭" or tgt["status"] == "已关闭":
        return {"code": 3, "message": "不能合并到该工单"}
    with st.lock:
        cur["status"], cur["mergedInto"], cur["updated"], tgt["updated"] = "已关闭", tgt["tId"], now(), now()
        tgt["desc"] += "\n[合并 #%s] %s" % (cur["tId"], cur["desc"])
    return {"code": 0, "message": "合并成功"}


def code_hits(st, code):                     # tickets a scanned / typed code names: its number, else title or customer
    code = code.strip().lstrip("#")
    hit = [t for t in st.d["tickets"] if t["tId"] == code]
    cust = {c["cId"]: c["name"] for c in st.d["customers"]}
    return hit or [t for t in st.d["tickets"] if code and (code in t["title"] or code in cust.get(t["cId"], ""))]


def r_code(st, q, body, m):                  # ERWEIMAWORK: APIResult;00;{"ticket":[{tId:[cells]}]}; or 04
    u = st.auth(q, api("01", "PassPhrase error"))
    ts = code_hits(st, q.get("qrcode", ""))
    if not ts:
        return api("04", "")
    return api("00", dumps({"ticket": [{t["tId"]: st.ticket_row(t, u)[t["tId"]]} for t in ts]}))


def r_code_list(st, q, body, m):             # GETZXINGWORKLIST: the class named by the QR link's filter, paged
    u = st.auth(q, api("01", "PassPhrase error"))
    c = st.ticket_class(q.get("filter"))
    if c is None:
        return api("04", "")
    ts, page = page_of(st.tickets_in(c, u), q, "pageSize", api("02", "bad page"))
    if not ts and page > 1:
        return api("03", "")
    return api("00", dumps({"ticket": [{t["tId"]: st.ticket_row(t, u)[t["tId"]]} for t in ts]}))


def r_batch_fields(st, q, body, m):          # GETPILIANGTEMP: fields editable on all the selected tickets
    st.auth(q, E)
    ts = [ticket(st, i) for i in (body_json(body, {}) or {}).get("ticketsEditId") or []]
    if not ts or None in ts:
        return {"code": 4, "message": "工单不存在"}
    shared = [dict(c, readOnly="0", isHide="1") for c in own(st, ts[0])[0] if all(c in own(st, t)[0] for t in ts)]
    return {"code": 0, "data": [dict(c, required="0") for c in st.d["ticketColumns"] + shared   # + template fields all have,
                                if c.get("readOnly", "0") == "0" and c["columnType"] not in ("附件", "资产表")]}   # as the detail


def r_batch_update(st, q, body, m):          # UPDATEBATCHTICKET: {"ticketsEditId":[..],"ticketInfo":{..}}
    u = st.auth(q, E)
    b = body_json(body, {}) or {}
    ts = [ticket(st, i) for i in b.get("ticketsEditId") or []]
    if not ts or None in ts:
        return {"code": 4, "message": "工单不存在"}
    for t in ts:                               # a field left empty keeps each ticket's value
        apply(st, t, {k: v for k, v in (b.get("ticketInfo") or {}).items() if v not in ("", [], None)}, u)
    return {"code": 0, "message": "修改成功"}


def macro(st, mid):                           # macros are those of the templates (WORKORDERHONG, data "ticketMacros");
    return next((x for xs in st.d.get("ticketMacros", {}).values() for x in xs    # "set" holds a macro's field changes
                 if x.get("macor_id") == mid), None)


def macro_call(st, q, body):
    u = st.auth(q, E)
    return u, ticket(st, q.get("ticket_id")), macro(st, q.get("macro_id")), body_json(body, {})


def r_detail(st, q, body, m):                # GETTICKETTEMPANDINTO: fields and values of a ticket; a POST shows them
    u = st.auth(q, E)                          # with the given ticketEavData (not saved)
    t, b = ticket(st, q.get("ticket_Id")), body_json(body, {})
    if t is None or b is None:
        return {"code": 4, "message": "工单不存在"}
    s, g, (cols, vals) = st.user_by_sid(t["sId"]) or {}, st.ticket_group(t), own(st, t)
    info = {"ticketId": t["tId"], "createrId": creator(st, t), "createDT": t["created"],
            "subject": t["title"], "descript": t["desc"], "priority": t["priority"], "status": t["status"],
            "ticketTemplateId": t["templateId"], "companyId": t["cId"], "custUserId": contact_of(st, t),
            "servicerUserId": s.get("realName", ""), "servicerGroupId": st.d["groups"].get(g, ""),   # names; the ids beside them
            "servicerRealUserId": t["sId"], "servicerRealGroupId": g,
            "copyGroup": [{"sgId": g, "sgName": st.d["groups"][g]} for g in t.get("copyGroup", []) if g in st.d["groups"]],
            "copyList": [{"sId": c["sId"], "realName": c["realName"], "sPassportName": c["name"]}
                         for c in map(st.user_by_sid, t.get("copyList", [])) if c]}
    info.update({c["columnName"]: t.get(c["columnName"], []) for c in st.d["ticketColumns"] if c["columnType"] == "附件"})
    info.update({c["columnName"]: vals.get(c["columnName"], "") for c in cols})
    info.update({k: v for k, v in (b.get("ticketEavData") or {}).items() if k in info})
    closed, flag = t["status"] == "已关闭", lambda b: "1" if b else "0"
    tpl = st.d["ticketTemplates"].get(t["templateId"], {})          # serRelName: the label of its agent, as at creation
    view = "" if u.get("admin") else st.d["replyView"].get(u["sId"], "")     # whose replies the user's role shows
    return {"code": 0, "data": {"ticketInfo": info, "ticketTemplateClomun": st.d["ticketColumns"] + [
                dict(c, readOnly="0", isHide="1") for c in cols]},
            "optionData": {"serRelName": tpl.get("serRelName", ""), "ticketReadonly": flag(closed),
                           "split_ticket_a": flag(not closed and u.get("modules", {}).get("splitTicket") == "true"),
                           "merge_ticket_a": flag(not closed), "hideAllReply": flag(view == "none"),
                           "hideOthersReply": flag(view == "own"),
                           "scanTable": tpl.get("scanTable", "")}}


def r_macro_check(st, q, body, m):           # YONGHUCHUFA: the field changes of a macro (applied by the app, then submitted),
    u, t, mac, b = macro_call(st, q, body)     # also for a new ticket (no ticket_id yet)
    if t is None and q.get("ticket_id") or mac is None or b is None:
        return {"code": 4, "message": "工单或宏不存在"}
    acts = [{"name": k, "value": v} for k, v in mac.get("set", {}).items()]
    if mac.get("confirm"):
        acts.append({"name": "macroController", "popframeswitch": "1", "popsubmitcontent": mac["confirm"]})
    return {"code": 0, "data": acts}


def r_macro_run(st, q, body, m):             # WOKORDERHONGPOST: save the ticket fields and customer, then the macro's changes
    u, t, mac, b = macro_call(st, q, body)
    if t is None or b is None:
        return {"code": 4, "message": "工单不存在"}
    if q.get("macro_id") and mac is None or t["status"] == "已关闭":
        return {"code": 5, "message": "工单已关闭或宏不存在"}
    empty = missing(st, t, b.get("ticketInfo") or {})
    if empty:
        return {"code": 4, "message": "请填写:" + "、".join(empty)}
    apply(st, t, b.get("ticketInfo") or {}, u)
    keep_customer(st, t, b.get("customInfo") or {})
    apply(st, t, (mac or {}).get("set", {}), u)
    return {"code": 0, "optionData": {"ticketEavData": {k: t[FIELDS[k]] for k in ("subject", "descript", "priority", "status")}}}


def cust_template(st, t):                    # a ticket's customer template: the one chosen for it, else its contact's, else
    con = next((c for c in st.d["contacts"] if t and c["cId"] == contact_of(st, t)), {})     # its company's, else the first
    tpl = (t or {}).get("custTemplateId") or con.get("customTemplateId") or (st.d["companyTemplates"].get(t["cId"]) if t else None)
    return tpl if tpl in st.d["customerTemplates"] else next(iter(st.d["customerTemplates"]))


def keep_customer(st, t, cust):              # a customInfo on a ticket: the customer template chosen, the contact and company
    con, comp = cust.get("contacts") or {}, cust.get("company") or {}      # and their values of the template's fields
    c = next((x for x in st.d["contacts"] if x["cId"] == str(con.get("contactId"))), None)
    co = next((x for x in st.d["customers"] if x["cId"] == str(comp.get("companyId"))), None)
    with st.lock:
        if str(cust.get("customTemplateIdForclick")) in st.d["customerTemplates"]:
            t["custTemplateId"] = str(cust["customTemplateIdForclick"])
        if c or co:
            t["cId"] = co["cId"] if co else c.get("companyId", "")
        if c:
            t["contactId"] = c["cId"]
        fs = st.d["customerTemplateFields"][cust_template(st, t)]
        if c:
            c.update({f["columnName"]: con[f["columnName"]] for f in fs["contacter"] if f["columnName"] in con})
        if co:
            vals = {f["columnName"]: comp[f["columnName"]] for f in fs["company"] if f["columnName"] in comp}
            co["name"] = vals.pop("companyName", "") or co["name"]
            st.d["custCompanyInfo"].setdefault(co["cId"], {}).update(vals)


def r_checked_value(st, q, body, m):         # GETWORKCOMPANYCETCUST: the customer record of a ticket (customer tab)
    u = st.auth(q, E)
    t = ticket(st, q.get("ticket_id"))
    if t is None:
        return {"code": 4, "message": "工单不存在"}
    con, tpl = next((c for c in st.d["contacts"] if c["cId"] == contact_of(st, t)), {}), cust_template(st, t)
    rec = {"customTemplateIdForclick": tpl, "customTemplateName": st.d["customerTemplates"][tpl], "contactId": con.get("cId", ""),
           "conrealName": con.get("realName", "")}
    if u.get("userMode", "1") == "0":
        rec.update(companyId=t["cId"], companyName=next((c["name"] for c in st.d["customers"] if c["cId"] == t["cId"]), ""))
    return {"code": 0, "data": rec}


def recording(st, url):                      # the OSS object of a reply's call recording: a short WAV, made on first use
    host, path = url.split("://", 1)[-1].split("/", 1)
    key = FILE_HOSTS[host] + "/" + path
    with st.lock:
        if key not in st.d.setdefault("ossObjects", {}):
            hold(st, key, helpdesk.tone_wav(1), "audio/wav")
    return key


def r_record(st, q, body, m):                # GETCALLINTOMEO: state of a reply's recording (query=1); restore=1 alone asks
    st.auth(q, E)                              # to thaw an archived one: it thaws in recordRestoreSeconds, for a day
    url, now_s = q.get("url", ""), time.time()
    rec = next((r for rs in st.d["ticketReplies"].values() for r in rs if r.get("recordUrl") == url), None)
    if rec is None:
        return {"code": 0, "data": {"status": "NoSuchKey"}}
    with st.lock:                              # recordState: "" readable, archived, restoring (until restoredAt)
        if rec.get("recordState") == "restoring" and now_s >= rec["restoredAt"]:
            rec["recordState"] = ""
        if not rec.get("recordState") and now_s > rec.get("restoredAt", now_s) + 86400:
            rec["recordState"] = "archived"
        if q.get("restore") == "1" and q.get("query") != "1" and rec.get("recordState") == "archived":
            rec["recordState"], rec["restoredAt"] = "restoring", now_s + st.d["recordRestoreSeconds"]
        state = rec.get("recordState", "")
    if state:
        return {"code": 0, "data": {"status": "ExceptionStatus" if state == "archived" else "RestoreAlreadyInProgress",
                                    "file_name": url.rsplit("/", 1)[-1]}}
    recording(st, url)
    return {"code": 0, "data": {"status": "CorrectStatus", "file_name": url.rsplit("/", 1)[-1]}}


def r_external_rows(st, q, body, m):         # GETFROMDATA: rows a text field's external target picks from an asset table
    st.auth(q, E)                              # outsideexurl: tableId and cPara "column:field,.."
    o = {k: v[0] for k, v in parse_qs(q.get("outsideexurl", "")).items()}
    t = st.d["custAssets"].get(o.get("tableId", ""))
    if t is None:
        return {"code": 4, "message": "外部目标不存在"}
    page, size = max(int(q.get("page") or 1), 1), max(int(q.get("page_size") or 10), 1)
    return {"code": 0, "data": {"rows": t["rows"][(page - 1) * size:page * size], "cPara": o.get("cPara", ""),
                                "FieldNames": [{k: c[k] for k in ("columnName", "columnTitle", "columnType")} for c in t["columns"]]}}


def r_pay_page(st, q, body, m):              # a payment field's pay_url: the page the app shows; paying leads to objc://pay_done
    return ('<html><body><p>应付 %s 元</p><a href="objc://pay_done">支付</a></body></html>' % q.get("cost", ""), "utf-8")


ROUTES = {
    GN + "tickets/V6/ticketList.php": r_list, GN + "V1/ticketAdvancedQuery.php": r_screen,
    GN + "tickets/V1/getHistoryTicketsSearchColumns.php": r_history_fields,
    GN + "tickets/V3/getHistoryTicketsByCustomer.php": r_history, GN + "tickets/V1/splitTicketList.php": r_split_list,
    GN + "tickets/V1/appSplitTicket.php": r_split,
    GN + "tickets/V1/ajaxGetTicketList.php": r_merge_candidates, GN + "tickets/V1/mergeTicket.php": r_merge,
    "/osp2016/gnapi/getTicketSpecialSearch.php": r_code, "/osp2016/gnapi/ticketListData.php": r_code_list,
    GN + "tickets/V1/batchTicketsEdit.php": r_batch_fields, GN + "tickets/V1/updateBatchTicketsEdit.php": r_batch_update,
    GN + "tickets/V1/ajaxGetMacro.php": r_macro_check,
    GN + "tickets/V4/submitTickets.php": r_macro_run, GN + "tickets/V3/getTicketClumnAndTicketInfo.php": r_detail,
    GN + "tickets/V1/getTicketCheckedValue.php": r_checked_value, GN + "V1/recordVoiceRestore.php": r_record,
    GN + "tickets/V3/getFromData.php": r_external_rows, "/pay/ticketPay.php": r_pay_page,
}
