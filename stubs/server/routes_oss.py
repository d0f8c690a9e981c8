# Stand-in for the Alibaba OSS object calls the app's OSS SDK makes (PutObject, HeadObject, GetObject) on the
# bucket's virtual host <bucket>.oss-cn-hangzhou.aliyuncs.com, and for reads through the buckets' bound file hosts
# (FILE_HOSTS). The signature header is required but its secret is not checked; objects are kept in memory in the
# state ("ossObjects", "<bucket>/<key>").
import email.utils
import hashlib
import secrets

# read-only hosts bound to a bucket; files.example is the host of the chat's file links (ChatXmppManager),
# oss-files.example that of the ticket signatures (Autograph)
FILE_HOSTS = {"oss.files.example": "bangwo8", "files.example": "bangwo8", "oss-files.example": "bangwo8",
              "cdn.example": "example-bucket"}
BUCKET_HOSTS = {"oss.example": "example-bucket"}  # a bucket's own domain, the avatar client's endpoint (writes too)


def oss_error(status, code, msg, rid):
    xml = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>%s</Code><Message>%s</Message><RequestId>%s</RequestId>'
           '<HostId>oss-cn-hangzhou.aliyuncs.com</HostId></Error>' % (code, msg, rid))
    return status, {"Content-Type": "application/xml", "x-oss-request-id": rid}, xml.encode("utf-8")


def r_oss(st, m, path, headers, body):
    host = (headers.get("Host") or "").split(":")[0]
    bucket = FILE_HOSTS.get(host) or BUCKET_HOSTS.get(host) or host.split(".")[0]
    key, rid = path.lstrip("/"), secrets.token_hex(12).upper()
    objs = st.d.setdefault("ossObjects", {})
    if m == "PUT":
        if host in FILE_HOSTS or not (headers.get("Authorization") or "").startswith("OSS"):
            return oss_error(403, "AccessDenied", "AccessDenied", rid)
        etag = hold(st, bucket + "/" + key, body, headers.get("Content-Type") or "application/octet-stream",
                    headers.get("Content-Disposition") or "")
        return 200, {"ETag": etag, "x-oss-request-id": rid}, b""
    o = objs.get(bucket + "/" + key)
    if m not in ("GET", "HEAD"):
        return oss_error(405, "MethodNotAllowed", "The specified method is not allowed", rid)
    if o is None:
        return oss_error(404, "NoSuchKey", "The specified key does not exist.", rid)
    h = {"ETag": o["etag"], "Last-Modified": o["modified"], "Content-Type": o["type"], "x-oss-request-id": rid}
    if o["disposition"]:
        h["Content-Disposition"] = o["disposition"]
    return 200, h, o["data"]


def hold(st, key, data, ctype, disposition=""):   # keep an object ("<bucket>/<key>") in the store; its ETag
    etag = '"%s"' % hashlib.md5(data).hexdigest().upper()
    with st.lock:
        st.d.setdefault("ossObjects", {})[key] = {"data": data, "etag": etag, "modified": email.utils.formatdate(usegmt=True),
                                                  "type": ctype, "disposition": disposition}
    return etag


def hold_release(st):                         # the offered release, a file under its downloadUrl as the data loads
    v = st.d["company"]["appVersion"]             # (stand-in bytes: no installable app)
    host, path = v["downloadUrl"].split("://", 1)[-1].split("/", 1)
    hold(st, FILE_HOSTS[host] + "/" + path, ("stand-in release %s\n" % v["versionName"]).encode("utf-8") * 64,
         "application/vnd.android.package-archive")


ROUTES = {}
HOST_ROUTES = {"aliyuncs.com": r_oss, "oss.files.example": r_oss, "files.example": r_oss, "oss.example": r_oss,
               "cdn.example": r_oss, "oss-files.example": r_oss}
