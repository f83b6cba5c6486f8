#!/usr/bin/env python3
"""Stand-in for the app's server, which cannot be had.

One local port speaks SOCKS5 (the app's sockets reach it through the JVM's socksProxyHost
setting, whatever fixed address the code names) and then HTTP on the same socket; a client
that starts with HTTP is served directly. State comes from a seed file of drivers, orders and
a release, and lives in memory. Codes that would go out by SMS are printed as
"SMS <phone> <code>". Usage: python3 stubs/server.py [--port N] [--seed FILE]
"""
import argparse, base64, datetime, email, email.policy, hashlib, json, os, random
import socketserver, threading, urllib.parse, uuid

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def now():
    return datetime.datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def say(line):
    print(line, flush=True)


class State:
    def __init__(self, seed):
        self.release = seed['release']
        self.drivers = {}
        for d in seed['drivers']:
            d = dict(d)
            d['password'] = md5(d['password'])
            d.setdefault('images', {})
            d.setdefault('records', [])
            d.setdefault('integrations', [])
            d.setdefault('signs', [])
            d.setdefault('cards', [])
            self.drivers[d['userid']] = d
        self.orders = {o['orderId']: dict(o) for o in seed['orders']}
        self.codes = {}
        self.images = {}
        self.questions = []
        self.next_id = 1000

    def new_id(self):
        self.next_id += 1
        return str(self.next_id)

    def by_phone(self, phone):
        return next((d for d in self.drivers.values() if d['phone'] == phone), None)


def ok(detail=None, note=''):
    return {'result': 0, 'note': note, 'detail': detail if detail is not None else {}}


def fail(note, result=1):
    return {'result': result, 'note': note, 'detail': {}}


def page(items, p):
    size = int(p.get('pageSize') or 10)
    current = max(int(p.get('currentPage') or 1), 1)
    return items[(current - 1) * size: current * size]


def public_order(o):
    return {k: v for k, v in o.items() if k != 'driverId'}


def send_code(st, phone, kind):
    code = '%04d' % random.randint(0, 9999)
    st.codes[(phone, kind)] = code
    say('SMS %s %s' % (phone, code))


def sign_streak(d):
    days = set(d['signs'])
    day = datetime.date.today()
    if day.isoformat() not in days:
        day -= datetime.timedelta(days=1)
    count = 0
    while day.isoformat() in days:
        count += 1
        day -= datetime.timedelta(days=1)
    return count


def driver_of(st, p, key):
    return st.drivers.get(p.get(key, ''))


def handle(st, cmd, p, files):
    if cmd == 'init':
        return ok({'update': st.release})
    if cmd == 'getVerCode':
        send_code(st, p['phone'], p.get('type', '0'))
        return ok(note='验证码已发送')
    if cmd == 'checkPhoneIsExist':
        if st.by_phone(p.get('phone')):
            return fail('该手机号已注册')
        return ok(note='该手机号未注册')
    if cmd == 'driverRegister':
        phone = p.get('userName', '')
        if st.by_phone(phone):
            return fail('该手机号已注册')
        if st.codes.get((phone, '0')) != p.get('verCode'):
            return fail('验证码错误')
        del st.codes[(phone, '0')]
        uid = st.new_id()
        st.drivers[uid] = {'userid': uid, 'phone': phone, 'password': p.get('password', ''), 'nikename': phone,
                           'driverName': '', 'status': 4, 'carStatus': 1, 'models': '1', 'plateNum': '',
                           'withCarTel': phone, 'baseAddress': '', 'flag': '0', 'balance': 0.0, 'points': 0,
                           'carLength': '', 'load': '', 'referee': p.get('referee', ''), 'images': {},
                           'records': [], 'integrations': [], 'signs': [], 'cards': []}
        return ok(note='注册成功')
    if cmd == 'driverLogin':
        d = st.by_phone(p.get('userName'))
        if not d or d['password'] != p.get('password'):
            return fail('用户名或密码错误')
        d['lat'], d['lon'] = p.get('latitude'), p.get('longitude')
        d['onlysign'] = uuid.uuid4().hex
        return ok({'userid': d['userid'], 'flag': d['flag'], 'username': d['phone'], 'nikename': d['nikename'],
                   'car': {'status': d['carStatus'], 'models': d['models']}, 'withCarTel': d['withCarTel'],
                   'baseAddress': d['baseAddress'], 'status': d['status'], 'onlysign': d['onlysign']}, now())
    if cmd == 'findPassword':
        d = st.by_phone(p.get('phone'))
        if not d:
            return fail('该手机号未注册')
        if st.codes.get((d['phone'], '1')) != p.get('verCode'):
            return fail('验证码错误')
        del st.codes[(d['phone'], '1')]
        d['password'] = p.get('newPasswd', '')
        return ok(note='密码已修改')
    if cmd == 'createQuestion':
        st.questions.append(p)
        return ok()
    if cmd == 'queryRobbingOrderList':
        orders = sorted(st.orders.values(), key=lambda o: int(o['orderId']), reverse=True)
        return ok({'orderList': [public_order(o) for o in page(orders, p)]})
    if cmd == 'queryOrder':
        o = st.orders.get(p.get('orderId'))
        return ok(public_order(o)) if o else fail('订单不存在')
    if cmd == 'updateOrderStatus':
        o = st.orders.get(p.get('orderId'))
        if not o:
            return fail('订单不存在')
        o['orderStatus'] = int(p.get('orderStatus'))
        return ok()
    if cmd == 'startShipping':
        o = st.orders.get(p.get('orderId'))
        if not o or o['orderStatus'] != 4:
            return fail('订单不能起运')
        o['randomNumber'] = '%04d' % random.randint(0, 9999)
        say('SMS %s %s' % (o['consigneetel'], o['randomNumber']))
        return ok()
    if cmd == 'orderArrived':
        o = st.orders.get(p.get('orderId'))
        if not o or o['orderStatus'] != 4 or not o.get('randomNumber') or o['randomNumber'] != p.get('randomNumber'):
            return fail('收货验证码不正确')
        o['orderStatus'] = 5
        d = st.drivers[o['driverId']]
        d['balance'] += float(o['price'])
        d['records'].insert(0, {'amount': o['price'], 'operateTime': now(), 'type': 'order'})
        return ok()
    uid_keys = ('driverId', 'userId', 'driverinId')
    d = next((st.drivers[p[k]] for k in uid_keys if p.get(k) in st.drivers), None)
    if d is None:
        return fail('用户不存在')
    if cmd == 'getUserStatus':
        return ok({'status': d['status']})
    if cmd == 'queryDriverBaseInfo':
        done = [o for o in st.orders.values() if o.get('driverId') == d['userid'] and o['orderStatus'] == 5]
        income = lambda x: sum(float(o['price']) for o in st.orders.values()
                               if o.get('driverId') == x['userid'] and o['orderStatus'] == 5)
        ranking = 1 + sum(1 for x in st.drivers.values() if income(x) > income(d))
        robbed = sum(1 for o in st.orders.values() if o.get('driverId') == d['userid'])
        return ok({'driverinImg': d['images'].get('driverinImg', ''), 'carStatus': d['carStatus'],
                   'ranking': str(ranking), 'counts': str(len(done)), 'price': '%.2f' % income(d),
                   'robbers': str(robbed), 'status': d['status']})
    if cmd == 'queryMyDriverInfo':
        info = {'driverName': d['driverName'], 'status': d['status'], 'models': int(d['models']),
                'plateNum': d['plateNum'], 'withCarTel': d['withCarTel']}
        for k in ('carImg', 'driverinImg', 'driversLicenseImg', 'drivingLicenseImg', 'operationsImg', 'cardNum'):
            info[k] = d['images'].get(k, '')
        return ok(info)
    if cmd == 'modCarStatus':
        d['carStatus'] = int(p.get('status'))
        return ok()
    if cmd == 'queryMyCarInfo':
        return ok({'carLength': d['carLength'], 'models': d['models'], 'load': d['load'],
                   'plateNum': d['plateNum'], 'status': d['carStatus']})
    if cmd == 'validateDriverInfo':
        field = {'2': 'driverName', '4': 'plateNum', '5': 'models'}.get(p.get('modStatus'))
        if not field:
            return fail('不能修改该项')
        d[field] = p.get('modValue', '')
        return ok()
    if cmd in ('validateDriverInfoImg', 'batchUploadImageDriver'):
        if not files:
            return fail('没有图片')
        for field, data in files.items():
            name = uuid.uuid4().hex + '.jpg'
            st.images[name] = data
            d['images'][p.get('flag', field) if field == 'file' else field] = name
        if cmd == 'batchUploadImageDriver':
            d['status'] = 3
        return ok()
    if cmd == 'updateUserStatusValidate':
        d['status'] = 3
        return ok()
    if cmd == 'rob':
        o = st.orders.get(p.get('orderId'))
        if not o or o['orderStatus'] != 1:
            return fail('订单已被抢')
        o['orderStatus'] = 4
        o['driverId'] = d['userid']
        return ok({'robNum': 1}, '抢单成功')
    if cmd == 'queryOrderList':
        wanted = (5, 8) if p.get('orderStatus') == 'history' else (int(p.get('orderStatus') or 4),)
        orders = sorted((o for o in st.orders.values() if o.get('driverId') == d['userid'] and o['orderStatus'] in wanted),
                        key=lambda o: int(o['orderId']), reverse=True)
        return ok({'orderList': [public_order(o) for o in page(orders, p)]})
    if cmd in ('reportPosition', 'userHeart'):
        if p.get('latitude'):
            d['lat'], d['lon'] = p.get('latitude'), p.get('longitude')
            say('POSITION %s %s %s' % (d['userid'], d['lat'], d['lon']))
        return ok()
    if cmd == 'getUserAccount':
        return ok({'account': '%.2f' % d['balance'], 'paymentRecordList': d['records']})
    if cmd == 'queryIntegration':
        return ok({'integrationList': d['integrations']})
    if cmd == 'userSing':
        today = datetime.date.today().isoformat()
        if today in d['signs']:
            return fail('今天已签到')
        d['signs'].append(today)
        d['points'] += 5
        d['integrations'].insert(0, {'action': '签到', 'id': st.new_id(), 'integration': '5', 'triggertime': now(),
                                     'currentIntegration': str(d['points'])})
        if sign_streak(d) == 30:
            d['balance'] += 100
            d['records'].insert(0, {'amount': '100', 'operateTime': now(), 'type': 'active_qd_xtzs'})
        return ok(note='签到成功')
    if cmd == 'isUserSing':
        today = datetime.date.today().isoformat()
        return ok({'singList': [{'month': s[5:7], 'day': s[8:10]} for s in d['signs']],
                   'singCount': str(sign_streak(d)), 'isSing': '1' if today in d['signs'] else '0'})
    if cmd == 'unonWithdrawals':
        if d['balance'] <= 0:
            return fail('余额不足')
        d['records'].insert(0, {'amount': '%.2f' % d['balance'], 'operateTime': now(), 'type': 'tx_unon'})
        d['balance'] = 0.0
        return ok(note='提现申请已提交')
    if cmd == 'queryBankList':
        return ok({'bankList': d['cards']})
    if cmd == 'addBankInfo':
        card = {k: p.get(k, '') for k in ('cardUser', 'city', 'bankName', 'cardNumber')}
        card['id'] = st.new_id()
        d['cards'].append(card)
        return ok({'id': card['id']})
    if cmd == 'deleteBankInfo':
        d['cards'] = [c for c in d['cards'] if c['id'] != p.get('id')]
        return ok()
    return fail('未知命令 ' + cmd)


def parse_request(method, target, headers, body):
    """The command, its params and uploaded files, from any of the three wire forms."""
    url = urllib.parse.urlsplit(target)
    cmd = url.path.rstrip('/').rsplit('/', 1)[-1]
    query = urllib.parse.parse_qs(url.query)
    ctype = headers.get('content-type', '')
    files = {}
    if ctype.startswith('multipart/'):
        msg = email.message_from_bytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body, policy=email.policy.HTTP)
        params = {}
        for part in msg.iter_parts():
            name = part.get_param('name', header='content-disposition')
            if part.get_filename() is not None:
                files[name] = part.get_payload(decode=True)
            else:
                params[name] = part.get_payload(decode=True).decode('utf-8')
        return cmd, params, files
    form = urllib.parse.parse_qs(body.decode('utf-8')) if method == 'POST' else {}
    if form.get('param'):
        data = json.loads(base64.b64decode(form['param'][0]).decode('utf-8'))
    elif query.get('param'):
        data = json.loads(query['param'][0])
    else:
        data = {}
    return cmd, data.get('params', {}), files


class Handler(socketserver.StreamRequestHandler):
    def handle(self):
        first = self.rfile.peek(1)[:1]
        if first == b'\x05':
            self.socks()
        line = self.rfile.readline().decode('latin-1').strip()
        if not line:
            return
        method, target = line.split(' ')[:2]
        headers = {}
        while True:
            h = self.rfile.readline().decode('latin-1').strip()
            if not h:
                break
            k, _, v = h.partition(':')
            headers[k.strip().lower()] = v.strip()
        body = b''
        if 'content-length' in headers:
            body = self.rfile.read(int(headers['content-length']))
        elif headers.get('transfer-encoding', '').lower() == 'chunked':
            while True:
                size = int(self.rfile.readline().strip().split(b';')[0], 16)
                if size == 0:
                    self.rfile.readline()
                    break
                body += self.rfile.read(size)
                self.rfile.readline()
        path = urllib.parse.urlsplit(target).path
        if path.startswith('/kpserver/img/') or path.startswith('/kpserver/voice/'):
            self.serve_file(path)
            return
        try:
            cmd, params, files = parse_request(method, target, headers, body)
            with LOCK:
                answer = handle(self.server.state, cmd, params, files)
        except Exception as e:  # a malformed request gets an error answer, not a dropped socket
            answer = fail('请求错误: %s' % e, 2)
        self.reply(200, 'application/json;charset=UTF-8', json.dumps(answer, ensure_ascii=False).encode('utf-8'))

    def socks(self):
        ver, count = self.rfile.read(2)
        self.rfile.read(count)
        self.wfile.write(b'\x05\x00')
        ver, command, _, atyp = self.rfile.read(4)
        length = {1: 4, 4: 16}.get(atyp) or self.rfile.read(1)[0]
        self.rfile.read(length + 2)
        self.wfile.write(b'\x05\x00\x00\x01\x00\x00\x00\x00\x00\x00')

    def serve_file(self, path):
        name = os.path.basename(path)
        if path.startswith('/kpserver/img/'):
            data = self.server.state.images.get(name)
        else:
            file = os.path.join(HERE, 'voice', name)
            data = open(file, 'rb').read() if os.path.isfile(file) else None
        if data is None:
            self.reply(404, 'text/plain', b'not found')
        else:
            self.reply(200, 'image/jpeg' if 'img' in path else 'audio/wav', data)

    def reply(self, code, ctype, data):
        head = 'HTTP/1.1 %d %s\r\nContent-Type: %s\r\nContent-Length: %d\r\nConnection: close\r\n\r\n' % (
            code, 'OK' if code == 200 else 'Not Found', ctype, len(data))
        self.wfile.write(head.encode('latin-1') + data)


class Server(socketserver.ThreadingTCPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=0)
    ap.add_argument('--seed', default=os.path.join(HERE, 'seed.json'))
    args = ap.parse_args()
    with open(args.seed, encoding='utf-8') as f:
        seed = json.load(f)
    server = Server(('127.0.0.1', args.port), Handler)
    server.state = State(seed)
    say('LISTENING %d' % server.server_address[1])
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
