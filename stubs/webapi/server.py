#!/usr/bin/env python3
# Stand-in for the maker's web API (api.example / auth.example), for tests and runs on this
# machine only. One small HTTPS server, standard library only. It keeps its own state (accounts,
# TV users, pushed TVs, encrypt keys) in STATEDIR/webapi-state.json and serves the data files
# under data/ (admin divisions, adb-help models and steps with their images, update files).
#
#   python3 stubs/webapi/server.py --bind 127.0.0.1 --port 443 --cert CERT.pem --key KEY.pem \
#       --state STATEDIR
import argparse
import hashlib
import json
import os
import re
import secrets
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
TOOLS = '/index.php/tools/'
MAX_TV_USERS = 1000
ALREADY_PUSHED = '该电视二维码已经被扫描并上传！'  # the client compares this exact text
APK_NAME = re.compile(r'^(.+)-([^-/]+)-(\d+)\.apk$')


class State:
    """The server's state, kept in one JSON file, saved after each change."""

    def __init__(self, directory):
        os.makedirs(directory, exist_ok=True)
        self.dir = directory
        self.path = os.path.join(directory, 'webapi-state.json')
        self.lock = threading.Lock()
        self.data = {'accounts': {}, 'tv_infos': {}, 'tv_users': {}, 'keys': {}}
        if os.path.exists(self.path):
            with open(self.path, encoding='utf-8') as f:
                self.data.update(json.load(f))

    def save(self):
        tmp = self.path + '.tmp'
        with open(tmp, 'w', encoding='utf-8') as f:
            json.dump(self.data, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.path)


def load_json(*parts):
    with open(os.path.join(DATA, *parts), encoding='utf-8') as f:
        return json.load(f)


def reply(status, detail='', **extra):
    out = {'status': status, 'detail': detail}
    out.update(extra)
    return out


def parse_geo(text):
    """'lat,lng' -> (lat, lng); anything else gives 0.0 for the missing part."""
    parts = (text or '').split(',')
    values = []
    for p in parts[:2]:
        try:
            values.append(float(p.strip()))
        except ValueError:
            values.append(0.0)
    while len(values) < 2:
        values.append(0.0)
    return values[0], values[1]


def now_text(t):
    return time.strftime('%Y-%m-%d %H:%M:%S', time.localtime(t))


def check_address(province, district):
    for p in load_json('divisions.json'):
        if p['name'] == province:
            return any(d['name'] == district for d in p['districts'])
    return False


class Api:
    """The endpoints. Each takes the request parameters (dict of str) and returns a dict."""

    def __init__(self, state):
        self.state = state

    @property
    def accounts(self):
        return self.state.data['accounts']

    def auth(self, p):
        acc = self.accounts.get(p.get('SEID', ''))
        if acc is None or acc['hashed_passwd'] != p.get('hashedPasswd', ''):
            return None
        return acc

    def profile_error(self, p):
        if not p.get('SPID'):
            return reply('bad SPID', 'service provider number missing')
        if not p.get('nickName'):
            return reply('bad NickName', 'nick name missing')
        if not check_address(p.get('addressProvince', ''), p.get('addressDistrict', '')):
            return reply('bad Address', 'unknown province or district')
        return None

    def se_register(self, p):
        seid = p.get('SEID', '')
        if not p.get('clientID'):
            return reply('bad clientID', 'client id missing')
        if not re.fullmatch(r'[0-9A-Za-z_.@+-]{1,64}', seid):
            return reply('bad SEID', 'bad SEID')
        if not p.get('hashedPasswd'):
            return reply('bad HashedPasswd', 'password missing')
        err = self.profile_error(p)
        if err:
            return err
        if seid in self.accounts:
            return reply('duplicated SEID', 'this SEID is already registered')
        self.accounts[seid] = {
            'se_id': seid, 'sp_id': p['SPID'], 'nick_name': p['nickName'],
            'address_province': p['addressProvince'],
            'address_district': p['addressDistrict'],
            'hashed_passwd': p['hashedPasswd'], 'client_id': p['clientID'],
            'create_time': now_text(time.time())}
        self.state.save()
        return reply('ok', 'registered')

    def se_login(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        if p.get('clientID') and acc.get('client_id') != p['clientID']:
            acc['client_id'] = p['clientID']
            self.state.save()
        info = {k: acc[k] for k in ('se_id', 'sp_id', 'nick_name', 'address_province',
                                    'address_district')}
        # the bank card, once one was set (se_modify_bank_info)
        info.update({k: acc[k] for k in ('bank_name', 'bank_num', 'bank_user_name', 'sms_phone')
                     if acc.get(k)})
        return reply('ok', 'login ok', user_info=info)

    def se_modify_passwd(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        new = p.get('newHashedPasswd', '')
        if not new:
            return reply('bad New HashedPasswd', 'new password missing')
        acc['hashed_passwd'] = new
        self.state.save()
        return reply('ok', 'password changed')

    def se_modify_profile(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        err = self.profile_error(p)
        if err:
            return err
        acc.update(sp_id=p['SPID'], nick_name=p['nickName'],
                   address_province=p['addressProvince'],
                   address_district=p['addressDistrict'])
        self.state.save()
        return reply('ok', 'profile changed')

    def se_modify_bank_info(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        bank_name = p.get('bankName', '').strip()
        bank_num = p.get('bankNum', '').strip()
        user_name = p.get('bankUserName', '').strip()
        if not bank_name or not user_name:
            return reply('error', 'bank name or card holder missing')
        if not re.fullmatch(r'\d{12,19}', bank_num):
            return reply('error', 'bad bank card number')
        flag = p.get('smsFlag', '0')
        if flag not in ('0', '1'):
            return reply('error', 'bad smsFlag')
        phone = p.get('smsPhone', '').strip() if flag == '1' else ''
        if flag == '1' and not re.fullmatch(r'1\d{10}', phone):
            return reply('error', 'bad SMS phone')
        acc.update(bank_name=bank_name, bank_num=bank_num, bank_user_name=user_name,
                   sms_phone=phone)
        self.state.save()
        return reply('ok', 'bank info changed')

    def log_se_install(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        tv = p.get('tvClientID', '')
        if not tv or not p.get('phClientID'):
            return reply('bad clientID', 'TV or phone client id missing')
        tvs = self.state.data['tv_infos']
        if tv in tvs:
            return reply('error', ALREADY_PUSHED)
        tvs[tv] = {'se_id': acc['se_id'], 'tv_client_id': tv, 'ph_client_id': p['phClientID'],
                   'client_id': p.get('clientID', ''), 'geo': p.get('geoLATLNG', ''),
                   'locality_name': p.get('localityName', ''), 'time': time.time()}
        self.state.save()
        return reply('ok', 'TV pushed')

    def user_fields(self, p, t, user):
        lat, lng = parse_geo(p.get('geoLATLNG', ''))
        user.update(phone=p.get('phone', ''), name=p.get('name', ''),
                    appellation=p.get('appellation', ''),
                    address_details=p.get('addressDetails', ''),
                    locality_name=p.get('localityName', ''), geo=p.get('geoLATLNG', ''),
                    geo_lat=lat, geo_lng=lng, update_time=now_text(t))

    def log_se_install_2(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        tv = p.get('tvClientID', '')
        if not tv or not p.get('phClientID'):
            return reply('bad clientID', 'TV or phone client id missing')
        users = self.state.data['tv_users']
        if tv in users:
            return reply('error', ALREADY_PUSHED)
        if sum(1 for u in users.values() if u['se_id'] == acc['se_id']) >= MAX_TV_USERS:
            return reply('too many users', 'too many TV users')
        t = time.time()
        user = {'se_id': acc['se_id'], 'tv_client_id': tv, 'ph_client_id': p['phClientID'],
                'time': t, 'create_time': now_text(t)}
        self.user_fields(p, t, user)
        users[tv] = user
        self.state.save()
        return reply('ok', 'TV user pushed')

    def user_modify_profile(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        user = self.state.data['tv_users'].get(p.get('tvClientID', ''))
        if user is None or user['se_id'] != acc['se_id']:
            return reply('nobody', 'no such TV user')
        self.user_fields(p, time.time(), user)
        self.state.save()
        return reply('ok', 'TV user changed')

    def fetch_user_list(self, p):
        seid = p.get('SEID', '')
        if seid not in self.accounts:
            return reply('bad SEID', 'unknown SEID')
        keys = ('se_id', 'tv_client_id', 'name', 'appellation', 'phone', 'address_details',
                'locality_name', 'geo_lat', 'geo_lng', 'create_time', 'update_time')
        users = sorted((u for u in self.state.data['tv_users'].values() if u['se_id'] == seid),
                       key=lambda u: u['time'])
        return reply('ok', str(len(users)), user_list=[{k: u[k] for k in keys} for u in users])

    def se_get_install_nr(self, p):
        acc = self.auth(p)
        if acc is None:
            return reply('bad SEID or HashedPasswd', 'wrong SEID or password')
        # an install is a TV this account pushed (TV info or TV user), dated by its first push
        first = {}
        for table in ('tv_infos', 'tv_users'):
            for tv, rec in self.state.data[table].items():
                if rec['se_id'] == acc['se_id']:
                    first[tv] = min(first.get(tv, rec['time']), rec['time'])
        now = time.localtime()
        counts = {'all_nr': 0, 'year_nr': 0, 'month_nr': 0, 'today_nr': 0}
        for t in first.values():
            lt = time.localtime(t)
            counts['all_nr'] += 1
            if lt.tm_year == now.tm_year:
                counts['year_nr'] += 1
                if lt.tm_mon == now.tm_mon:
                    counts['month_nr'] += 1
                    if lt.tm_mday == now.tm_mday:
                        counts['today_nr'] += 1
        return reply('ok', '', **{k: str(v) for k, v in counts.items()})

    def user_get_key(self, p):
        if not p.get('clientID'):
            return reply('bad clientID', 'client id missing')
        if not re.fullmatch(r'\d+', p.get('clientVerCode', '')):
            return reply('badver', 'bad client version')
        who = p.get('digestMD5') or p.get('userID') or p['clientID']
        name = p.get('accDomain', '') + '|' + who
        keys = self.state.data['keys']
        if name not in keys:
            keys[name] = secrets.token_hex(16)
            self.state.save()
        return reply('ok', keys[name])

    def fetch_divisions(self, p):
        wanted = p.get('divisionID', '')
        tree = load_json('divisions.json')
        if wanted == '0':
            items = tree
        else:
            items = next((d['districts'] for d in tree if d['id'] == wanted), None)
            if items is None:
                return reply('error', 'no such division')
        return reply('ok', '', divisions=[{'id': d['id'], 'name': d['name']} for d in items])

    def fetch_adb_devices(self, p):
        models = load_json('adbhelp', 'models.json')
        return reply('ok', '', dorbetro_adb_help_device=[{'id': m['id'], 'name': m['name']}
                                                         for m in models])

    def fetch_adb_steps(self, p, base):
        model = next((m for m in load_json('adbhelp', 'models.json')
                      if m['id'] == p.get('deviceId', '')), None)
        if model is None:
            return reply('error', 'no such device')
        steps = [{'step': str(i + 1), 'title': s['title'],
                  'img_url': base + '/adbhelp/img/' + s['image']}
                 for i, s in enumerate(model['steps'])]
        return reply('ok', '', dorbetro_adb_help=steps)


POSTS = {'se_register.php': 'se_register', 'se_login.php': 'se_login',
         'se_modify_passwd.php': 'se_modify_passwd', 'se_modify_profile.php': 'se_modify_profile',
         'se_modify_bank_info.php': 'se_modify_bank_info',
         'log_se_install.php': 'log_se_install', 'log_se_install-2.0.php': 'log_se_install_2',
         'user_modify_profile.php': 'user_modify_profile', 'fetch_user_list.php': 'fetch_user_list',
         'se_get_install_nr.php': 'se_get_install_nr', 'cc/user_get_key.php': 'user_get_key'}
GETS = {'fetch_china_administrative_divisions.php': 'fetch_divisions',
        'fetch_dorbetro_adb_help_device.php': 'fetch_adb_devices'}


def update_dirs(state_dir, app):
    return [os.path.join(state_dir, 'update', app), os.path.join(DATA, 'update', app)]


def newest_update(state_dir, app):
    """(dir, filename, versionName, versionCode) of the newest update file, or None."""
    for d in update_dirs(state_dir, app):
        if not os.path.isdir(d):
            continue
        found = []
        for name in os.listdir(d):
            m = APK_NAME.match(name)
            if m and os.path.isfile(os.path.join(d, name)):
                found.append((int(m.group(3)), name, m.group(2)))
        if found:
            code, name, version = max(found)
            return d, name, version, code
    return None


def md5_of(path):
    h = hashlib.md5()
    with open(path, 'rb') as f:
        for chunk in iter(lambda: f.read(65536), b''):
            h.update(chunk)
    return h.hexdigest()


class Handler(BaseHTTPRequestHandler):
    timeout = 60
    server_version = 'webapi-stand-in'

    def log_message(self, fmt, *args):
        headers = getattr(self, 'headers', None)
        host = headers.get('Host', '-') if headers else '-'
        sys.stderr.write('%s %s %s\n' % (self.address_string(), host, fmt % args))

    def base_url(self):
        return 'https://' + (self.headers.get('Host') or 'api.example')

    def send_json(self, obj, code=200):
        body = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_plain(self, code, text):
        body = (text + '\n').encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', 'text/plain; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def params(self, query, body=b''):
        merged = {}
        for source in (query, body.decode('utf-8', 'replace')):
            for k, v in parse_qs(source, keep_blank_values=True).items():
                merged[k] = v[0]
        return merged

    def call(self, name, p):
        api = self.server.api
        with self.server.state.lock:
            if name == 'fetch_adb_steps':
                return api.fetch_adb_steps(p, self.base_url())
            return getattr(api, name)(p)

    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length > 0 else b''
        tool = url.path[len(TOOLS):] if url.path.startswith(TOOLS) else None
        if tool in POSTS:
            return self.send_json(self.call(POSTS[tool], self.params(url.query, body)))
        if tool in GETS or tool == 'fetch_dorbetro_adb_help.php':
            return self.send_plain(405, 'method not allowed')
        self.send_plain(404, 'not found')

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path
        tool = path[len(TOOLS):] if path.startswith(TOOLS) else None
        if tool in GETS:
            return self.send_json(self.call(GETS[tool], self.params(url.query)))
        if tool == 'fetch_dorbetro_adb_help.php':
            return self.send_json(self.call('fetch_adb_steps', self.params(url.query)))
        if tool in POSTS:
            return self.send_plain(405, 'method not allowed')
        m = re.fullmatch(r'/adbhelp/img/([\w.-]+\.png)', path)
        if m:
            return self.send_file(os.path.join(DATA, 'adbhelp', 'img', m.group(1)), 'image/png')
        m = re.fullmatch(r'/update/(\w+)\.json', path)
        if m:
            return self.update_info(m.group(1))
        m = re.fullmatch(r'/update/(\w+)/([\w.+-]+\.apk)', path)
        if m:
            for d in update_dirs(self.server.state.dir, m.group(1)):
                f = os.path.join(d, m.group(2))
                if os.path.isfile(f):
                    return self.send_file(f, 'application/vnd.android.package-archive')
        self.send_plain(404, 'not found')

    do_HEAD = do_GET

    def update_info(self, app):
        found = newest_update(self.server.state.dir, app)
        if found is None:
            return self.send_json({'status': 'error'})
        d, name, version, code = found
        self.send_json({'status': 'ok', 'version_info': {
            'url': '%s/update/%s/%s' % (self.base_url(), app, name),
            'versionCode': code, 'versionName': version,
            'md5sum': md5_of(os.path.join(d, name))}})

    def send_file(self, path, ctype):
        if not os.path.isfile(path):
            return self.send_plain(404, 'not found')
        size = os.path.getsize(path)
        start, end = 0, size - 1
        rng = self.headers.get('Range')
        m = re.fullmatch(r'bytes=(\d*)-(\d*)', (rng or '').strip())
        if rng and m and (m.group(1) or m.group(2)):
            if m.group(1):
                start = int(m.group(1))
                if m.group(2):
                    end = min(int(m.group(2)), size - 1)
            else:  # suffix range: the last N bytes
                start = max(0, size - int(m.group(2)))
            if start >= size or start > end:
                self.send_response(416)
                self.send_header('Content-Range', 'bytes */%d' % size)
                self.send_header('Content-Length', '0')
                self.end_headers()
                return
            self.send_response(206)
            self.send_header('Content-Range', 'bytes %d-%d/%d' % (start, end, size))
        else:
            self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Accept-Ranges', 'bytes')
        self.send_header('Content-Length', str(end - start + 1))
        self.end_headers()
        if self.command == 'HEAD':
            return
        with open(path, 'rb') as f:
            f.seek(start)
            left = end - start + 1
            while left > 0:
                chunk = f.read(min(65536, left))
                if not chunk:
                    break
                self.wfile.write(chunk)
                left -= len(chunk)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, addr, context, state):
        self.context = context
        self.state = state
        self.api = Api(state)
        super().__init__(addr, Handler)

    def get_request(self):
        sock, addr = self.socket.accept()
        # the TLS handshake runs in the request's own thread, on its first read
        return self.context.wrap_socket(sock, server_side=True,
                                        do_handshake_on_connect=False), addr

    def handle_error(self, request, client_address):
        sys.stderr.write('%s error: %s\n' % (client_address[0], sys.exc_info()[1]))


def main():
    ap = argparse.ArgumentParser(description='stand-in for the web API (local tests only)')
    ap.add_argument('--bind', default='127.0.0.1')
    ap.add_argument('--port', type=int, default=443)
    ap.add_argument('--cert', required=True)
    ap.add_argument('--key', required=True)
    ap.add_argument('--state', required=True)
    a = ap.parse_args()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(a.cert, a.key)
    server = Server((a.bind, a.port), context, State(a.state))
    sys.stderr.write('web API stand-in on https://%s:%d, state in %s\n' % (a.bind, a.port, a.state))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == '__main__':
    main()
