#!/usr/bin/env python3
# Stands in for the remote-assistance relay (the P2P/STUN server that libaldaza-osp logs in to) and for the program on
# the customers' PCs behind it, neither of which can be had here. A plain stand-in: supporters log in with their IDs (a
# second login with an ID kicks the first out); chat channels reach the PCs of the data, which answer as the PC program
# does (connect, chat?, connection password, free_service?, heartbeat2, chat text, file transfer, received files saved);
# the byte channel of an accepted free service is bridged to a real VNC server on this machine: Debian's Xvnc on a
# display started here, with the PC's connection password (VncAuth) or no security. Presence of online colleagues and
# new service orders are pushed as UDP frames from its state; a remote job (wait_service) sent to an online colleague is
# taken by that colleague's program, which answers it. Standard library only.
# Frames (see stubs/native/aldaza-osp.c): type (1 byte), index (4), ID (16, NUL-padded), length (4), payload.
# Start: python3 stubs/relay/relay.py --port PORT [--data stubs/server/data_aldaza.json] [--dir DIR] [--server URL]
#        (binds 127.0.0.1; the app finds it through -Daldaza.relay=127.0.0.1:PORT or ALDAZA_RELAY=127.0.0.1:PORT)
# Lines on stdin play the PC's user: "chat <pc id> <text>" sends a chat line, "file <pc id> <path>" offers a file,
# "end <pc id>" stops sharing the desktop;
# and the dispatcher: "order <order id>" pushes that order of the data's serviceOrders to its supporter, after recording
# the dispatch on the help-desk server stand-in named by --server (which lists the order from then on); "agree <order id>"
# or "reject <order id>" answers its supporter's request to cancel that order.
import argparse, ctypes, datetime, json, os, random, signal, socket, struct, subprocess, sys, threading, time, urllib.request

HEAD = struct.Struct("!BI16sI")
KEEP = {"clients": {}, "bridges": {}, "sessions": {}, "vnc": {}, "desktops": {}, "files": {}}
lock = threading.RLock()
args = data = orders = companies = names = None


def log(*a):
    sys.stderr.write(time.strftime("%H:%M:%S ") + " ".join(str(x) for x in a) + "\n")
    sys.stderr.flush()


def text(**kv):            # "header:...\0key:value..." as the app's StringToValueMap reads it
    return "\0".join("%s:%s" % (k, v) for k, v in kv.items())


class Conn:
    def __init__(self, sock):
        self.sock, self.id, self.wlock = sock, "", threading.Lock()

    def send(self, t, index, peer, payload=b""):
        with self.wlock:
            try:
                self.sock.sendall(HEAD.pack(ord(t), index, peer.encode(), len(payload)) + payload)
            except OSError:
                pass

    def msg(self, index, peer, s, blob=b""):
        t = s.encode()
        self.send("M", index, peer, struct.pack("!I", len(t)) + t + blob)


def pc(pid):
    return next((p for p in data["pcs"] if p["id"] == pid), None)


def ole_now():              # the PC program's time: days since 1899-12-30, local time
    return "%.8f" % ((datetime.datetime.now() - datetime.datetime(1899, 12, 30)).total_seconds() / 86400)


# ---- the PCs' desktops: Xvnc on a free display each, bridged to the app's byte channel ----

def desktop(p):
    with lock:
        if p["id"] in KEEP["desktops"]:
            return KEEP["desktops"][p["id"]]
        with socket.socket() as s:
            s.bind(("127.0.0.1", 0))
            port = s.getsockname()[1]
        sec = ["-SecurityTypes", "None"]
        if p.get("password"):
            pwfile = os.path.join(args.dir, "vncpasswd-" + p["id"])
            with open(pwfile, "wb") as f:
                f.write(subprocess.run(["vncpasswd", "-f"], input=p["password"].encode(), capture_output=True, check=True).stdout)
            sec = ["-SecurityTypes", "VncAuth", "-PasswordFile", pwfile]
        for n in random.sample(range(20, 400), 30):
            if os.path.exists("/tmp/.X%d-lock" % n):
                continue
            x = subprocess.Popen(["Xvnc", ":%d" % n, "-geometry", p.get("geometry", "320x240"), "-depth", "24", "-rfbport",
                                  str(port), "-localhost", "-nolisten", "tcp"] + sec, stdout=sys.stderr, stderr=sys.stderr,
                                 preexec_fn=lambda: ctypes.CDLL(None).prctl(1, signal.SIGTERM))   # ends with the relay
            for _ in range(100):
                if x.poll() is not None:
                    break
                try:
                    socket.create_connection(("127.0.0.1", port), 1).close()
                    subprocess.run(["xsetroot", "-display", ":%d" % n, "-solid", p.get("background", "#2a6fdb"), "-cursor_name", "left_ptr"])
                    KEEP["desktops"][p["id"]] = port
                    log("Xvnc :%d for %s on port %d" % (n, p["id"], port), sec[1])
                    return port
                except OSError:
                    time.sleep(0.1)
            x.kill()
        raise OSError("no display for Xvnc")


def bridge(conn, pid, index):
    vnc = socket.create_connection(("127.0.0.1", desktop(pc(pid))))
    KEEP["bridges"][(conn, pid, index)] = vnc

    def pump():
        while True:
            try:
                b = vnc.recv(65536)
            except OSError:
                b = b""
            if not b:
                break
            conn.send("B", index, pid, b)
        if KEEP["bridges"].pop((conn, pid, index), None):
            conn.send("X", index, pid)
    threading.Thread(target=pump, daemon=True).start()


def unbridge(key):
    vnc = KEEP["bridges"].pop(key, None)
    if vnc:
        vnc.close()


# ---- what the PC program answers ----

def pc_message(conn, pid, index, m, blob):
    p, h = pc(pid), m.get("header")
    reply = lambda **kv: conn.msg(index, pid, text(**kv))
    later = lambda **kv: threading.Timer(0.5, reply, kwargs=kv).start()   # the PC program takes a moment to answer
    if h == "connect":
        later(header="connected")
    elif h == "chat?":                  # a password is asked for, or the PC's user accepts
        KEEP["sessions"][(conn, pid)] = index
        later(header="connect_pwd?" if p.get("password") else "accept_chat")
    elif h == "reply_connect_pwd":
        right = not p.get("password") or m.get("password") == p["password"]   # a PC without one takes any
        later(header="right_connect_pwd" if right else "wrong_connect_pwd")
    elif h == "free_service?":
        chan = KEEP["vnc"].get((conn, pid))
        reply(header="accept_free_service")
        if chan is not None:
            bridge(conn, pid, chan)
    elif h == "heartbeat2":
        reply(header="heartbeat2")
    elif h == "chat_message":
        with open(os.path.join(args.dir, "chat.txt"), "a", encoding="utf-8") as f:
            f.write("%s>%s %s\n" % (conn.id, pid, m.get("text", "")))
    elif h == "trans_file?":            # the PC's user accepts: the file comes to DIR/<name>
        path = os.path.join(args.dir, os.path.basename(m["file_name"]))
        KEEP["files"][(conn, m["id"])] = (path, int(m["file_size"]))
        open(path, "wb").close()
        reply(header="receive_file_data", id=m["id"], position=0)
    elif h == "send_file_data" and (conn, m["id"]) in KEEP["files"]:
        path, size = KEEP["files"][(conn, m["id"])]
        pos = int(m["position"]) + len(blob)
        with open(path, "r+b") as f:
            f.seek(int(m["position"]))
            f.write(blob)
        if pos >= size:
            KEEP["files"].pop((conn, m["id"]))
            log("file saved", path)
            reply(header="receive_file_ok", id=m["id"])
        else:
            reply(header="receive_file_data", id=m["id"], position=pos)
    elif h == "receive_file_data" and (conn, m["id"]) in KEEP["files"]:   # the app takes the PC's file
        path = KEEP["files"][(conn, m["id"])][0]
        with open(path, "rb") as f:
            f.seek(int(m["position"]))
            b = f.read(8192)
        conn.msg(index, pid, text(header="send_file_data", id=m["id"], position=m["position"], data_length=len(b),
                                  data=""), b)
    elif h in ("receive_file_ok", "cancel_receive_file", "receive_file_fail", "refuse_trans", "refuse_trans_file",
               "cancel_send_file", "send_file_fail"):
        KEEP["files"].pop((conn, m.get("id")), None)
    elif h == "disconnect":
        for key in [k for k in KEEP["bridges"] if k[:2] == (conn, pid)]:
            unbridge(key)


def dispatch(oid):                      # stdin "order <id>": an order of the data's list is dispatched to its supporter
    for o in orders:
        conn = KEEP["clients"].get("f" + o["sId"].rjust(8, "0"))
        if o["orderId"] == oid and conn:
            if args.server:                  # the dispatch is recorded on the help-desk server, which lists it from then on
                try:
                    urllib.request.urlopen("%s/relay/dispatch?orderId=%s" % (args.server, oid), timeout=5).read()
                except OSError as e:
                    log("dispatch not recorded:", e)
            conn.send("U", 0, "", text(header="order", id=o["orderId"], action="new", company_name=companies.get(o["cId"], ""),
                      contact_person=o["linkman"], contact_phone=o["contact"], visit_time=o["visit"], address=o["address"],
                      problem_type=o["type"], problem=o["detail"], support_id=o["creator"], support_name=names.get(o["creator"], ""),
                      note=o["note"]).encode())


def answer(oid, action):                # stdin "agree <id>" / "reject <id>": the dispatcher answers a request to cancel
    for o in orders:
        conn = KEEP["clients"].get("f" + o["sId"].rjust(8, "0"))
        if o["orderId"] == oid and conn:
            conn.send("U", 0, "", text(header="order", id=oid, action=action).encode())


def colleague_message(conn, cid, index, m, blob):   # a colleague's program: a remote job for it queues a PC of this relay
    if m.get("header") == "wait_service" and pc(m.get("target_unique_id")) and "f" + m.get("support_id", "").rjust(8, "0") == cid:
        with open(os.path.join(args.dir, "wait_service.txt"), "a", encoding="utf-8") as f:
            f.write("%s>%s %s %s\n" % (conn.id, cid, m["target_unique_id"], m.get("problem", "")))
        conn.send("U", 0, cid, text(header="wait_service", reply="accept", target_unique_id=m["target_unique_id"]).encode())


def pc_user(line):                      # stdin: the PC's user chats or offers a file to the supporter in session
    cmd, pid, rest = (line.rstrip("\n").split(" ", 2) + ["", ""])[:3]
    if cmd == "order":
        return dispatch(pid)
    if cmd in ("agree", "reject"):
        return answer(pid, cmd)
    for (conn, p), index in list(KEEP["sessions"].items()):
        if p != pid or conn.id not in KEEP["clients"]:
            continue
        if cmd == "chat":
            conn.msg(index, pid, text(header="chat_message", time=ole_now(), text=rest))
        elif cmd == "end":              # the PC's user stops sharing the desktop: the VNC channel closes
            for key in [k for k in KEEP["bridges"] if k[:2] == (conn, pid)]:
                KEEP["bridges"][key].shutdown(socket.SHUT_RDWR)
        elif cmd == "file":
            fid = str(500 + len(KEEP["files"]))
            KEEP["files"][(conn, fid)] = (rest, os.path.getsize(rest))
            conn.msg(index, pid, text(**{"header": "trans_file?", "id": fid, "file_name": os.path.basename(rest),
                                         "source_file": rest, "file_size": os.path.getsize(rest)}))


# ---- the relay ----

def pushes():                            # presence of every other online ID, again and again
    while True:
        with lock:
            online = set(data.get("online", [])) | set(KEEP["clients"])
            for cid, conn in list(KEEP["clients"].items()):
                for other in online - {cid}:
                    conn.send("U", 0, other, text(header="support_online").encode())
        time.sleep(1)


def login(conn, cid):
    with lock:
        old = KEEP["clients"].get(cid)
        if old and old is not conn:     # the same ID logged in elsewhere: the first one is kicked out
            log("kick", cid)
            old.send("K", 0, cid)
            try:
                old.sock.shutdown(socket.SHUT_WR)   # K, then the end: the relay reads on until the client closes, so no reset drops K
            except OSError:
                pass
        conn.id = cid
        KEEP["clients"][cid] = conn
    conn.send("L", 2, cid)
    log("login", cid)


def serve(conn):
    def recv(n):
        b = b""
        while len(b) < n:
            c = conn.sock.recv(n - len(b))
            if not c:
                raise OSError("closed")
            b += c
        return b
    try:
        while True:
            t, index, peer, n = HEAD.unpack(recv(HEAD.size))
            t, peer, payload = chr(t), peer.rstrip(b"\0").decode(), recv(n)
            if t == "L":
                login(conn, peer) if peer else conn.send("L", 3, peer, b"no ID")
            elif not conn.id or not (pc(peer) or t == "M" and peer in data.get("online", [])):
                log("no peer", t, peer)     # nobody else answers: only the PCs and online colleagues of the data are on this relay
            elif t == "C":
                conn.send("C", index, peer)
            elif t == "V":
                KEEP["vnc"][(conn, peer)] = index
                conn.send("V", index, peer)
            elif t == "M":
                tn = struct.unpack("!I", payload[:4])[0]
                s = payload[4:4 + tn].decode("utf-8", "replace")
                m = dict(f.split(":", 1) for f in s.split("\0") if ":" in f)
                log("msg", conn.id, ">", peer, index, s.replace("\0", " | ")[:120])
                (pc_message if pc(peer) else colleague_message)(conn, peer, index, m, payload[4 + tn:])
            elif t == "B" and (conn, peer, index) in KEEP["bridges"]:
                KEEP["bridges"][(conn, peer, index)].sendall(payload)
            elif t == "X":
                unbridge((conn, peer, index))
    except OSError:
        pass
    with lock:
        if KEEP["clients"].get(conn.id) is conn:
            del KEEP["clients"][conn.id]
        for key in [k for k in KEEP["bridges"] if k[0] is conn]:
            unbridge(key)
    conn.sock.close()
    log("gone", conn.id)


def main():
    global args, data, orders, companies, names
    ap = argparse.ArgumentParser(description="Stand-in relay and customer PCs of the remote-assistance part")
    ap.add_argument("--port", type=int, required=True)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "server", "data_aldaza.json"))
    ap.add_argument("--dir", default="relay-files", help="where files and chat lines from the app are saved")
    ap.add_argument("--server", help="the help-desk server stand-in (http://HOST:PORT) that records dispatched orders")
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        whole = json.load(f)
    data, orders = whole["relay"], whole["serviceOrders"]
    with open(os.path.join(os.path.dirname(args.data), "data.json"), encoding="utf-8") as f:
        shared = json.load(f)
    companies = {c["cId"]: c["name"] for c in shared["customers"]}
    names = {u["sId"]: u["realName"] for u in shared["users"]}           # the dispatchers' names
    os.makedirs(args.dir, exist_ok=True)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    srv = socket.create_server(("127.0.0.1", args.port))   # first, so that no desktop takes the port
    for p in data["pcs"]:                # started here: Xvnc ends with the thread that started it
        desktop(p)
    threading.Thread(target=pushes, daemon=True).start()
    threading.Thread(target=lambda: [pc_user(line) for line in sys.stdin], daemon=True).start()
    log("relay stand-in on 127.0.0.1:%d, PCs %s" % (args.port, " ".join(p["id"] for p in data["pcs"])))
    while True:
        s, _ = srv.accept()
        threading.Thread(target=serve, args=(Conn(s),), daemon=True).start()


if __name__ == "__main__":
    main()
