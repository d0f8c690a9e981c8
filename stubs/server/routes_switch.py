# Stands in for the call center's telephone switch, which can't be had here (a plain stand-in: no lines, no audio).
# POST /switch/call?to=<agent>&phone=<caller> is a call coming in for an agent who is online: the switch records it in
# the server's state ("calls" of data_misc.json, the caller found by number among the contacts) and tells the agent's
# app as the switch does, with a "cc" notice over XMPP on the notice domain (as the help-desk's notifier of data_im.json
# "xmppUsers", to kf_<agent>); POST /switch/call?callId=<id>&state=3 is the agent answering, state=6 the call's end
# (an answered call then has its recording).
# The switch's recordings are served on its file host (http://record.helpdesk.example/<callId>.wav, HOST_ROUTES):
# a WAV (8 kHz, 8 bit, mono) as long as the call, made when it is fetched.
import datetime, json, socket, ssl
from urllib.parse import quote_plus
from xml.sax.saxutils import escape
from helpdesk import b64, tone_wav
from routes_misc import callers

NOTICE = "notice.service.example"
HEAD = ("<?xml version='1.0'?><stream:stream to='%s' xmlns='jabber:client' "
        "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" % NOTICE)


def talk(s, out, *ends):                     # sends out, reads until one of ends
    s.sendall(out.encode("utf-8"))
    got = b""
    while not any(e in got for e in ends):
        chunk = s.recv(4096)
        if not chunk:
            raise OSError("XMPP stream closed: %r" % got)
        got += chunk
    return got


def send(s, head, who, resource, message):   # on an open stream: SASL PLAIN as who, bind, the message, end
    if b"<success" not in talk(s, "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>%s</auth>"
                               % b64("\0%s\0%s" % (who["name"], who["password"])), b"<success", b"<failure"):
        raise OSError("%s's login was refused" % who["name"])
    talk(s, head, b"</stream:features>")
    talk(s, "<iq type='set' id='b1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>%s</resource></bind></iq>"
         % resource, b"</iq>")
    talk(s, message + "</stream:stream>", b"</stream:stream>")


def notify(st, user, payload):               # one notice to kf_<user>: STARTTLS, SASL PLAIN, bind, message
    n = next(x for x in st.d["xmppUsers"] if x.get("host") == NOTICE)
    raw = socket.create_connection(("127.0.0.1", 7222), 10)
    try:
        talk(raw, HEAD, b"</stream:features>")
        talk(raw, "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>", b"<proceed")
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_CLIENT)
        ctx.check_hostname, ctx.verify_mode = False, ssl.CERT_NONE       # its own XMPP server on this machine
        s = ctx.wrap_socket(raw, server_hostname=NOTICE)
        talk(s, HEAD, b"</stream:features>")
        js = json.dumps(payload)
        send(s, HEAD, n, "switch", "<message to='kf_%s@%s' type='chat'><body>%s</body><GNCustField1 xmlns='urn:notice' "
             "type='notice'>%s</GNCustField1></message>" % (user["name"].lower(), NOTICE, escape(js), quote_plus(js)))
    finally:
        raw.close()


def r_call(st, q, body, m):
    now = datetime.datetime.now()
    with st.lock:
        if q.get("callId"):                   # the agent answers (3) or the call ends (6)
            c = next((c for c in st.d["calls"] if c["callid"] == q["callId"]), None)
            if c is None or q.get("state") not in ("3", "6"):
                return {"code": 4, "message": "no such call or state"}
            if q["state"] == "3":
                c.update(eventFlowState="answered", text="已接听", answerTime=now.strftime("%Y-%m-%d %H:%M:%S"))
            elif c["eventFlowState"] == "answered":           # an answered call ends with its recording
                c.update(hangType="客户挂机", callduration=str(int((now - datetime.datetime.fromisoformat(c["answerTime"])).total_seconds())),
                         recordurl="http://record.helpdesk.example/%s.wav" % c["callid"])
            else:
                c.update(eventFlowState="missed", hangType="振铃超时")
            u = st.user_by_sid(c["sId"])
        else:                                 # a new call, for an agent of the call center who is online
            u = st.find_user(q.get("to"))
            if u is None or u.get("modules", {}).get("callcenter") != "true":
                return {"code": 2, "message": "no such agent"}
            if u.get("callStatus", {}).get("setStatus") != "0":
                return {"code": 3, "message": "agent not online"}
            if not q.get("phone"):
                return {"code": 2, "message": "no caller number"}
            con = (callers(st, q["phone"]) or [{}])[-1]
            c = {"callid": "c%d" % (max(int(x["callid"][1:]) for x in st.d["calls"]) + 1), "sId": u["sId"],
                 "companyId": con.get("companyId") or "0", "contactorId": con.get("cId", "0"), "eventFlowState": "ringing",
                 "beginTime": now.strftime("%Y-%m-%d %H:%M:%S"), "fromPhone": q["phone"], "callduration": "0",
                 "direction": "0", "sstime": now.strftime("%H:%M"), "text": "未接听", "ticketId": "", "callLabel": "",
                 "fromattr": "", "appraise": "", "answerTime": "", "alertSec": "", "status": "未处理", "hangType": "",
                 "recordurl": "", "lineNumber": st.d["callLine"], "calltrack": "", "taskTransfer": "无"}
            st.d["calls"].append(c)
    try:
        notify(st, u, {"type": "cc", "callId": c["callid"], "callState": q.get("state", "2"), "phone": c["fromPhone"],
                       "agentMode": u.get("callStatus", {}).get("accessMode", "0"), "direction": c["direction"]})
    except OSError as e:                      # the call stays recorded; the app was not told
        return {"code": 5, "message": "notice not sent: %s" % e, "data": {"callId": c["callid"]}}
    return {"code": 0, "data": {"callId": c["callid"]}}


def r_recording(st, m, path, headers, body):  # GET /<callId>.wav of a call that has that recording
    c = next((c for c in st.d["calls"] if c["recordurl"].endswith(path) and path.endswith(".wav")), None)
    if c is None or m not in ("GET", "HEAD"):
        return 404, {"Content-Type": "text/plain"}, b"no such recording"
    return 200, {"Content-Type": "audio/wav"}, tone_wav(int(c["callduration"]))   # as long as the call


ROUTES = {"/switch/call": r_call}
HOST_ROUTES = {"record.helpdesk.example": r_recording}
