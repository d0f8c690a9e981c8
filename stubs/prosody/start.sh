#!/bin/sh
# start.sh DATA_DIR: starts the stand-in XMPP server (prosody, config prosody.cfg.lua) in the background with its data,
# log and pid under DATA_DIR, a self-signed certificate for the notice domain (DATA_DIR/notice.crt), and the accounts
# of stubs/server/data.json: chat kf_<user> / imPassword (what the IM REST otp call hands out), notice
# kf_<user> / md5(kf_<user> + "var sRand=0x1E9D8F7B;"), plus the service's own users of data_im.json ("xmppUsers":
# dispatcher, notifier, a visitor).
# Waits until port 7222 answers. Stop it with: kill $(cat DATA_DIR/prosody.pid)
set -e
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
export PROSODY_DATA=$(cd "$1" && pwd)
cfg="$here/prosody.cfg.lua"
[ -f "$PROSODY_DATA/notice.crt" ] || openssl req -x509 -nodes -newkey rsa:2048 -days 30 -subj /CN=notice.service.example \
  -addext subjectAltName=DNS:notice.service.example -keyout "$PROSODY_DATA/notice.key" -out "$PROSODY_DATA/notice.crt" 2>/dev/null
python3 - "$here/../server" <<'PY' | while read -r user host pwd; do prosodyctl --config "$cfg" register "$user" "$host" "$pwd" >/dev/null; done
import hashlib, json, sys
d = json.load(open(sys.argv[1] + "/data.json", encoding="utf-8"))
im = json.load(open(sys.argv[1] + "/data_im.json", encoding="utf-8"))
for host in ("im.service.example", "test2.service.example"):
    for u in d["users"]:
        print("kf_" + u["name"].lower(), host, u["imPassword"])
    for u in im["xmppUsers"]:
        if u.get("host", host) == host:
            print(u["name"], host, u["password"])
for u in im["xmppUsers"]:
    if u.get("host") == "notice.service.example":
        print(u["name"], u["host"], u["password"])
for u in d["users"]:
    n = "kf_" + u["name"].lower()
    print(n, "notice.service.example", hashlib.md5((n + "var sRand=0x1E9D8F7B;").encode()).hexdigest())
PY
prosody --config "$cfg" >"$PROSODY_DATA/prosody.out" 2>&1 &
echo $! >"$PROSODY_DATA/prosody.pid"
i=0
until python3 -c "import socket; socket.create_connection(('127.0.0.1', 7222), 1)" 2>/dev/null; do
  i=$((i+1)); [ $i -lt 100 ] || { cat "$PROSODY_DATA/prosody.out" "$PROSODY_DATA/prosody.log" >&2; exit 1; }
  sleep 0.1
done
