-- The XMPP server stand-in: a config for Debian's prosody, serving the virtual host
-- xmpp.zentro.example that the phone's XmppService logs in to (client port 5222, no TLS, PLAIN
-- auth, accounts made by prosodyctl). A template: stubs/run writes @IP@ (its STUB_IP) and @RUN@
-- (target/run/prosody) into target/run/prosody/prosody.cfg.lua and starts prosody on it.

run_as_root = true
data_path = "@RUN@/data"
log = { info = "@RUN@/prosody.log" }
certificates = "@RUN@"

interfaces = { "@IP@" }
c2s_ports = { 5222 }
-- Smack 4.0.7 logs in with PLAIN over the bare stream: no TLS is offered or required.
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

-- Core routing (c2s, presence, message, iq) loads by itself; ping answers Smack's PingManager,
-- disco its service discovery; receipts travel as plain message payloads.
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s" }

VirtualHost "xmpp.zentro.example"
