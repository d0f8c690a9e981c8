-- Stand-in XMPP server for the app's two connections (im/manager/ChatXmppManager, NoticeXmppManager), run by
-- stubs/prosody/start.sh as a plain process; everything it writes goes to $PROSODY_DATA (set by start.sh).
local dir = ENV_PROSODY_DATA
data_path = dir
certificates = dir
log = { info = dir .. "/prosody.log" }
daemonize = false
run_as_root = true
modules_enabled = { "roster", "saslauth", "tls", "disco", "vcard_legacy", "ping", "presence", "message", "iq" }
modules_disabled = { "s2s", "offline", "posix" }
c2s_ports = { 7222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = {}
authentication = "internal_plain"
storage = "internal"
-- chat connection: SecurityMode.disabled, plain SASL over the open stream
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

-- chat domains (Internet.XMPP_SERVICE_NAME, as Main6Activity sets it), visitors are MUC rooms there; a room
-- opens on the first join (the app joins with a plain join, no room configuration)
VirtualHost "im.service.example"
Component "conference.im.service.example" "muc"
	restrict_room_creation = false
	muc_room_locking = false
VirtualHost "test2.service.example"
Component "conference.test2.service.example" "muc"
	restrict_room_creation = false
	muc_room_locking = false

-- notice domain (Internet.NOTICE_XMPP_SERVICE_NAME): STARTTLS with the certificate start.sh makes
VirtualHost "notice.service.example"
	ssl = { certificate = dir .. "/notice.crt", key = dir .. "/notice.key" }
	c2s_require_encryption = true
