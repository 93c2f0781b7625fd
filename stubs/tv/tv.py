#!/usr/bin/env python3
"""Stand-in for a TV on the LAN (a device) and for the `adb` command that talks to it.

  python3 tv.py listen ADDR [PORT]   the TV: answers on its adb port (default 5555) at a loopback
                                      address until stopped; each start is a freshly booted TV
  python3 tv.py adb ARGS...          the `adb` command (stubs/tv/adb runs this), acting on the TV's
                                      state: connect / disconnect / devices / -s SERIAL install
                                      [-r] FILE / -s SERIAL shell pm path PKG / -s SERIAL shell am
                                      start -n PKG/CLS, printing what real adb, pm and am print

The TV's state is a folder per serial (ADDR:PORT) under $TV_STATE (default target/run/tv of the
checkout): `connected` (the host's adb holds a connection), data/app/PKG-1/base.apk (an installed
package, the very file installed, its package name read with `aapt dump badging`) and `activity`
(the component last started). A device counts as present while its listener answers the handshake.
"""
import os
import re
import shutil
import socket
import socketserver
import subprocess
import sys

ADB_PORT = 5555
STATE = os.environ.get("TV_STATE") or os.path.join(
    os.path.dirname(os.path.abspath(__file__)), "..", "..", "target", "run", "tv")


def folder(serial):
    return os.path.join(STATE, serial)


def serial_of(target):
    return target if ":" in target else "%s:%d" % (target, ADB_PORT)


def answers(serial):
    """The handshake: the host says CNXN, the TV answers CNXN with its banner."""
    host, port = serial.rsplit(":", 1)
    try:
        with socket.create_connection((host, int(port)), timeout=2) as s:
            s.sendall(b"CNXN host::\n")
            return s.makefile("rb").readline().startswith(b"CNXN")
    except (OSError, ValueError):
        return False


def listen(addr, port):
    state = folder("%s:%d" % (addr, port))
    shutil.rmtree(state, ignore_errors=True)
    os.makedirs(state)

    class Handler(socketserver.StreamRequestHandler):
        timeout = 2

        def handle(self):
            try:
                if self.rfile.readline().startswith(b"CNXN"):
                    self.wfile.write(b"CNXN device::ro.product.model=StandInTV\n")
            except OSError:
                pass

    socketserver.ThreadingTCPServer.allow_reuse_address = True
    socketserver.ThreadingTCPServer.daemon_threads = True
    with socketserver.ThreadingTCPServer((addr, port), Handler) as server:
        server.serve_forever()


def connected():
    if not os.path.isdir(STATE):
        return []
    return sorted(s for s in os.listdir(STATE) if os.path.exists(os.path.join(folder(s), "connected")))


def fail(text, code=1):
    print(text, file=sys.stderr)
    return code


def apk_package(path):
    out = subprocess.run(["aapt", "dump", "badging", path], capture_output=True, text=True)
    m = re.search(r"^package: name='([^']+)'", out.stdout, re.M)
    return m.group(1) if out.returncode == 0 and m else None


def apk_activities(path, package):
    out = subprocess.run(["aapt", "dump", "xmltree", path, "AndroidManifest.xml"],
                         capture_output=True, text=True).stdout
    names = re.findall(r'E: activity .*\n\s*A: android:name\([^)]*\)="([^"]+)"', out)
    return {package + n if n.startswith(".") else n for n in names}


def installed(serial, package):
    path = os.path.join(folder(serial), "data", "app", package + "-1", "base.apk")
    return path if os.path.exists(path) else None


def install(serial, args):
    replace = "-r" in args
    files = [a for a in args if not a.startswith("-")]
    if len(files) != 1:
        return fail("adb: usage: install [-r] PACKAGE")
    apk = files[0]
    if not os.path.isfile(apk):
        return fail("adb: failed to stat %s: No such file or directory" % apk)
    print("Performing Streamed Install")
    package = apk_package(apk)
    if package is None:
        print("adb: failed to install %s: Failure [INSTALL_PARSE_FAILED_NOT_APK: Failed to parse %s]" % (apk, apk))
        return 1
    if installed(serial, package) and not replace:
        print("adb: failed to install %s: Failure [INSTALL_FAILED_ALREADY_EXISTS: Attempt to re-install %s without first uninstalling.]" % (apk, package))
        return 1
    target = os.path.join(folder(serial), "data", "app", package + "-1")
    os.makedirs(target, exist_ok=True)
    shutil.copyfile(apk, os.path.join(target, "base.apk"))
    print("Success")
    return 0


def shell(serial, args):
    if args[:2] == ["pm", "path"] and len(args) == 3:
        if installed(serial, args[2]):
            print("package:/data/app/%s-1/base.apk" % args[2])
            return 0
        return 1
    if args[:2] == ["am", "start"] and "-n" in args and args.index("-n") + 1 < len(args):
        component = args[args.index("-n") + 1]
        package, _, cls = component.partition("/")
        if cls.startswith("."):
            cls = package + cls
        print("Starting: Intent { cmp=%s }" % component)
        apk = installed(serial, package)
        if apk is None or cls not in apk_activities(apk, package):
            print("Error type 3")
            print("Error: Activity class {%s/%s} does not exist." % (package, cls))
            return 0
        with open(os.path.join(folder(serial), "activity"), "w") as f:
            f.write("%s/%s\n" % (package, cls))
        return 0
    return fail("/system/bin/sh: %s: not found" % (args[0] if args else "sh"), 127)


def adb(args):
    serial = None
    if args[:1] == ["-s"] and len(args) > 1:
        serial, args = serial_of(args[1]), args[2:]
    command, rest = (args[0], args[1:]) if args else ("help", [])
    if command == "connect" and rest:
        target = serial_of(rest[0])
        if not answers(target):
            print("unable to connect to %s: Connection refused" % target)
            return 1
        mark = os.path.join(folder(target), "connected")
        if os.path.exists(mark):
            print("already connected to %s" % target)
        else:
            os.makedirs(folder(target), exist_ok=True)
            open(mark, "w").close()
            print("connected to %s" % target)
        return 0
    if command == "disconnect":
        if not rest:
            for target in connected():
                os.remove(os.path.join(folder(target), "connected"))
            print("disconnected everything")
            return 0
        target = serial_of(rest[0])
        mark = os.path.join(folder(target), "connected")
        if not os.path.exists(mark):
            return fail("error: no such device '%s'" % target)
        os.remove(mark)
        print("disconnected %s" % target)
        return 0
    if command == "devices":
        print("List of devices attached")
        for s in connected():
            print("%s\t%s" % (s, "device" if answers(s) else "offline"))
        print()
        return 0
    if command in ("install", "shell"):
        if serial is None:
            devices = connected()
            if len(devices) != 1:
                return fail("error: more than one device/emulator" if devices else "error: no devices/emulators found")
            serial = devices[0]
        if serial not in connected():
            return fail("error: device '%s' not found" % serial)
        if not answers(serial):
            return fail("error: device offline")
        return install(serial, rest) if command == "install" else shell(serial, rest)
    return fail("adb: unknown command %s" % command)


if __name__ == "__main__":
    if sys.argv[1:2] == ["listen"] and len(sys.argv) > 2:
        listen(sys.argv[2], int(sys.argv[3]) if len(sys.argv) > 3 else ADB_PORT)
    elif sys.argv[1:2] == ["adb"]:
        sys.exit(adb(sys.argv[2:]))
    else:
        sys.exit("usage: tv.py listen ADDR [PORT] | tv.py adb ARGS...")
