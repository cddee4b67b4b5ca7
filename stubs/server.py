#!/usr/bin/env python3
# Stand-in server: answers, on this machine, every request the app makes to its own settings,
# notice, data and DB-download servers and to the regions' bus-information servers. Every answer
# is computed from one data file (stubs/data.json, or the file named by GJBUS_DATA), read anew on
# each request. Listens on 127.0.0.1 ports 80 and 8080 and takes plain and proxy-form requests.
import datetime, io, json, os, sqlite3, sys, tempfile, threading, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

DATA = os.environ.get('GJBUS_DATA') or os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')
PREFIX = {'': 'G', 'n': 'N', 'd': 'D', 'j': 'J', 'h': 'H', 'p': 'P'}


def load():
    with open(DATA, encoding='utf-8') as f:
        d = json.load(f)
    d['stop'] = {s[0]: dict(zip(('snum', 'sname', 'snext', 'sfnum', 'sx', 'sy', 'snum2'), s)) for s in d['stops']}
    for r in d['routes']:
        r['betc'] = d['stop'][r['stops'][0][0]]['sname'] + '~' + d['stop'][r['stops'][-1][0]]['sname']
    d['route'] = {r['bnum']: r for r in d['routes']}
    return d


def region(num):
    return num[0] if num and num[0] in 'ndjhp' else ''


def route_stops(d, r):
    # (bsidx, stop, dir) in route order; bsidx counts from 1
    return [(i + 1, d['stop'][s], dir) for i, (s, dir) in enumerate(r['stops'])]


def buses(d, bnum):
    # (bsidx of the stop the bus is at, plate, low floor)
    return [(b[2] + 1, b[1], b[3]) for b in d['buses'] if b[0] == bnum]


def arrivals(d, snum):
    """Each bus before this stop on a route through it: one row, nearest first."""
    rows = []
    for r in d['routes']:
        stops = route_stops(d, r)
        for idx, stop, _ in stops:
            if stop['snum'] != snum:
                continue
            for at, plate, low in buses(d, r['bnum']):
                if at < idx:
                    cur = stops[at - 1][1]
                    left = idx - at
                    rows.append({'route': r, 'plate': plate, 'low': low, 'cur': cur, 'stops': left, 'min': left * 2,
                                 'end': stops[-1][1]['sname']})
    rows.sort(key=lambda a: a['min'])
    return rows


def station_json(s, extra=()):
    o = {k: str(s[k]) for k in ('snum', 'sname', 'snext', 'sx', 'sy', 'sfnum')}
    for k in extra:
        o[k] = s.get(k, '')
    return o


def route_json(r):
    return {'bnum': r['bnum'], 'bname': r['bname'], 'betc': r['betc'], 'btype': r['btype']}


def routes_at(d, snum):
    return [r for r in d['routes'] if any(s == snum for s, _ in r['stops'])]


def in_area(num, area):
    names = ['전체', '광주', '나주', '담양', '장성', '화순', '함평']
    return area not in names[1:] or region(num) == ('', 'n', 'd', 'j', 'h', 'p')[names.index(area) - 1]


def timetable(r, day):
    date = datetime.datetime.strptime(day, '%Y%m%d')
    term = r['term'] * (2 if date.weekday() >= 5 else 1)
    t = datetime.datetime.combine(date, datetime.time.fromisoformat(r['first']))
    last = datetime.datetime.combine(date, datetime.time.fromisoformat(r['last']))
    back = datetime.timedelta(minutes=int(r['longtime']) // 2)
    out, n = [], 0
    while t <= last:
        row = {'SCH_TIME_FROM': t.strftime('%H:%M'), 'SCH_TIME_TO': (t + back).strftime('%H:%M')}
        if n % 3 == 0:
            row['BUS_ID_FROM'] = '7%s%03d' % (r['bnum'], n)
        out.append(row)
        t += datetime.timedelta(minutes=term)
        n += 1
    return out


def main_db(d):
    """The main route DB (R4) as SQLite bytes."""
    fd, path = tempfile.mkstemp(suffix='.db')
    os.close(fd)
    db = sqlite3.connect(path)
    db.executescript('''CREATE TABLE station (snum TEXT, sname TEXT, snext TEXT, sx REAL, sy REAL, sfnum TEXT);
        CREATE TABLE bus (bnum TEXT, bname TEXT, bftime TEXT, bltime TEXT, bterm TEXT, btotal TEXT, bcom TEXT, btel TEXT, betc TEXT, btype TEXT);
        CREATE TABLE busstation (bname TEXT, sname TEXT, snext TEXT, snum TEXT, sfnum TEXT, bsidx INTEGER, sx REAL, sy REAL, btype TEXT);
        CREATE TABLE bus_detail (bname TEXT, snum TEXT, bsidx INTEGER);
        CREATE TABLE setup (dbver TEXT);''')
    for s in d['stop'].values():
        db.execute('INSERT INTO station VALUES (?,?,?,?,?,?)', (s['snum'], s['sname'], s['snext'], s['sx'], s['sy'], s['sfnum']))
    for r in d['routes']:
        db.execute('INSERT INTO bus VALUES (?,?,?,?,?,?,?,?,?,?)', (r['bnum'], r['bname'], r['first'], r['last'], '(%d분)' % r['term'],
                   r['longtime'] + '분', r['company'], r['tel'], r['betc'], r['btype']))
        for idx, s, dir in route_stops(d, r):
            db.execute('INSERT INTO busstation VALUES (?,?,?,?,?,?,?,?,?)', (r['bnum'], s['sname'], s['snext'], s['snum'], s['sfnum'], idx, s['sx'], s['sy'], str(dir)))
            db.execute('INSERT INTO bus_detail VALUES (?,?,?)', (r['bnum'], s['snum'], idx))
    db.execute('INSERT INTO setup VALUES (?)', (d['dbver'],))
    db.commit()
    db.close()
    with open(path, 'rb') as f:
        data = f.read()
    os.remove(path)
    return data


def db_zip(d):
    raw, buf = main_db(d), io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        part = (len(raw) + 2) // 3
        for i in range(0, len(raw), part):
            z.writestr('gjdb%02d' % (i // part), raw[i:i + part])
    return buf.getvalue()


def xml(tag, rows):
    body = ''.join('<%s>%s</%s>' % (tag, ''.join('<%s>%s</%s>' % (k, v, k) for k, v in r.items()), tag) for r in rows)
    return body


def answer(d, host, path, q, form):
    """Returns (content type, body) for one request, or None."""
    g = lambda k: (q.get(k) or form.get(k) or [''])[0]
    J = lambda o: ('application/json', json.dumps(o, ensure_ascii=False, separators=(',', ':')))
    host = host.split(':')[0]
    if path.startswith('/set/server'):
        setup = dict(d['settings'], b_url='http://bus-server.example:8080/bis/where', s_url='http://bus-server.example:8080/bis/arrive',
                     host='bus-server.example:8080', referer='http://bus-server.example/')
        return J({'setup': [setup], 'bus': [{'bnum': r['bnum'], 'bname': r['bname'], 'btype': r['btype']} for r in d['routes']]})
    if path == '/notice.html':
        tds = ''.join('<tr><td type="%d" date="%s" content="%s">%s</td></tr>' % (n['type'], n['date'], n['content'].replace('"', '&quot;'), n['subject'])
                      for n in d['notices'])
        return 'text/html; charset=UTF-8', '<html><body><table>%s</table></body></html>' % tds
    if path == '/db/gjcitybus.zip':
        return 'application/zip', db_zip(d)
    if host == 'busdata.example':
        name = path.rsplit('/', 1)[-1]
        if name == 'stationList.jsp':
            t, area = g('searchTxt'), g('searchArea')
            return J({'list': [station_json(s) for s in d['stop'].values() if (t in s['sname'] or t in s['sfnum']) and in_area(s['snum'], area)]})
        if name == 'stationMapList.jsp':
            return J({'list': [station_json(s) for s in d['stop'].values()]})
        if name in ('stationInfo.jsp', 'stationDetail.jsp'):
            s = d['stop'].get(g('searchTxt'))
            st = [station_json(s, ('snum2', 'snum3', 'snum4'))] if s else []
            rs = routes_at(d, s['snum']) if s else []
            o = {'station': st, 'list': [dict(route_json(r), snum=s['snum']) for r in rs]}
            if name == 'stationDetail.jsp':
                o['bnum'] = next((r['bnum'] for r in rs if r['bname'] == g('searchBname')), '')
            return J(o)
        if name == 'busList.jsp':
            t, area = g('searchTxt'), g('searchArea')
            return J({'list': [route_json(r) for r in d['routes'] if t in r['bname'] and in_area(r['bnum'], area)]})
        if name == 'busInfo.jsp':
            r = d['route'].get(g('searchTxt'))
            if not r:
                return J({'bus': [], 'list': []})
            b = dict(route_json(r), firsttime=r['first'], lasttime=r['last'], term='(%d분)' % r['term'], longtime=r['longtime'] + '분',
                     company=r['company'], tel=r['tel'])
            return J({'bus': [b], 'list': [dict(station_json(s), btype=str(dir), bsidx=str(i)) for i, s, dir in route_stops(d, r)]})
        if name == 'stationFind2nd.jsp':
            r, target = d['route'].get(g('searchBnum')), d['stop'].get(g('searchSnum'), {}).get('sname')
            result = None
            for _, s, _ in route_stops(d, r) if r else []:
                if s['sname'] == g('searchLoc'):
                    result = s['snum']
                if s['sname'] == target and result:
                    break
            return J({'result': result} if result else {})
    reg = {'bis.naju.go.kr': 'n', 'bis.damyang.go.kr': 'd', 'bis.jangseong.go.kr': 'j', 'bis.hwasun.go.kr': 'h',
           'm.bis.hwasun.go.kr': 'h', 'bis.hampyeong.go.kr': 'p'}.get(host, '')
    if path in ('/json/arriveApi', '/mobile/busArriveInfoList', '/busmap/lineStationArriveInfoList.do'):
        reg = reg or 'n'
        rows = [{'LINE_ID': int(a['route']['bnum'][1:]), 'BUS_ID': a['plate'], 'REMAIN_MIN': a['min'], 'CURR_STOP_ID': int(a['cur']['snum'][1:]),
                 'BUSSTOP_NAME': a['cur']['sname'], 'REMAIN_STOP': a['stops'], 'LINE_NAME': a['route']['bname'], 'LOW_BUS': a['low'],
                 'DIR_PASS': a['end'], 'FIRST_LAST_BUS': 0} for a in arrivals(d, reg + g('BUSSTOP_ID'))]
        return J({'ARRIVE_LIST' if reg == 'n' else 'list': rows})
    if path == '/gjmap/realTimeBusInfo.do':
        lis = ''.join('<ul><li>%s</li><li>%s</li><li>%s</li><li>%s</li></ul>' % (a['route']['bname'], '잠시후 도착' if a['stops'] == 1 else '약 %d분' % a['min'],
                      a['cur']['sname'], '잠시후 도착' if a['stops'] == 1 else '%d 정거장 전' % a['stops']) for a in arrivals(d, reg + g('searchBusStopId')))
        return 'text/html; charset=UTF-8', '<html><body><ul><li>노선번호</li><li>도착예정시간</li><li>버스위치</li></ul>%s</body></html>' % lis
    if path in ('/busmap/lineBusLocationList', '/app/mobile/bus_realtime/bus_location2.jsp'):
        r = d['route'].get(reg + (g('LINE_ID') or g('lID')))
        stops = route_stops(d, r) if r else []
        at = {b[0]: b for b in buses(d, r['bnum'])} if r else {}
        if reg in 'dj':
            trs = ''
            for i, s, _ in stops:
                trs += '<tr class="ic4 pd4 bdbx"><td>[%04d]%s</td></tr>' % (int(s['snum'][1:]), s['sname'])
                trs += '<tr><td>%s%s</td></tr>' % (at[i][1], '(저상)' if at[i][2] else '(일반)') if i in at else ''
            return 'text/html; charset=UTF-8', '<html><body><table>%s</table></body></html>' % trs
        rows = [{'BUSSTOP_NAME': stops[i - 1][1]['sname'], 'NEXT_BUSSTOP': stops[min(i, len(stops) - 1)][1]['sname'], 'CURR_BUSSTOP_SEQ': str(i),
                 'LONGITUDE': str(stops[i - 1][1]['sy']), 'BUS_ID': plate, 'LATITUDE': str(stops[i - 1][1]['sx']), 'RETURN_SEQ': '1'}
                for i, plate, _ in (at.values() if r else [])]
        if reg == 'n':
            rows = [{'BUS_ID': x['BUS_ID'], 'CURR_BUSSTOP_SEQ': int(x['CURR_BUSSTOP_SEQ'])} for x in rows]
        return J({'list': rows})
    if host == 'api.gwangju.go.kr' and path == '/xml/arriveInfo':
        rows = [{'LINE_ID': a['route']['bnum'], 'LINE_NAME': a['route']['bname'], 'BUS_ID': a['plate'], 'CURR_STOP_ID': a['cur']['snum'],
                 'BUSSTOP_NAME': a['cur']['sname'], 'REMAIN_MIN': a['min'], 'REMAIN_STOP': a['stops'], 'LOW_BUS': a['low'],
                 'FIRST_LAST_BUS': 0, 'DIR_END': a['end'], 'METRO_FLAG': 0} for a in arrivals(d, g('BUSSTOP_ID'))]
        return 'text/xml; charset=UTF-8', '<?xml version="1.0" encoding="UTF-8"?><ARRIVE_INFO><ARRIVE_LIST>%s</ARRIVE_LIST></ARRIVE_INFO>' % xml('ARRIVE', rows)
    if host == 'api.gwangju.go.kr' and path == '/xml/busLocationInfo':
        r = d['route'].get(g('LINE_ID'))
        rows = [{'BUS_ID': plate, 'CURR_STOP_ID': r['stops'][i - 1][0], 'CARNO': plate, 'LOW_BUS': low} for i, plate, low in buses(d, r['bnum'])] if r else []
        return 'text/xml; charset=UTF-8', '<?xml version="1.0" encoding="UTF-8"?><BUSLOCATION_INFO><BUSLOCATION_LIST>%s</BUSLOCATION_LIST></BUSLOCATION_INFO>' % xml('BUSLOCATION', rows)
    if path == '/bis/arrive':
        rows = [{k: str(v) for k, v in {'LINE_NAME': a['route']['bname'], 'REMAIN_MIN': a['min'], 'REMAIN_STOP': a['stops'], 'LOW_BUS': a['low'],
                 'FIRST_LAST_BUS': 0, 'BUS_ID': a['plate'], 'LINE_ID': a['route']['bnum'], 'BUSSTOP_NAME': a['cur']['sname'],
                 'CURR_STOP_ID': a['cur']['snum'], 'DIR_END': a['end'], 'METRO_FLAG': 0}.items()} for a in arrivals(d, g('BUSSTOP_ID'))]
        return J({'line': [], 'list': rows})
    if path == '/bis/where':
        r = d['route'].get(g('LINE_ID'))
        at = {b[0]: b for b in buses(d, r['bnum'])} if r else {}
        parts = []
        for i, s, _ in route_stops(d, r) if r else []:
            car = '"%s","LOW_BUS":"%d"' % (at[i][1], at[i][2]) if i in at else 'null'
            parts.append('{"BUSSTOP_NAME":"%s","BUSSTOP_ID":"%s","CARNO":%s}' % (s['sname'], s['snum'], car))
        return 'application/json; charset=UTF-8', '{"list":[%s]}' % ','.join(parts)
    if host == 'bus.gwangju.go.kr' and path == '/guide/bustime/busTimeList':
        r = d['route'].get(g('LINE_ID'))
        return J({'list': timetable(r, g('BASE_DATE')) if r else []})
    if host == 'bus-server.example' and path.startswith('/bus/'):
        r = d['route'].get(path.rsplit('/', 1)[-1].replace('.html', ''))
        rows = ''.join('<tr><td>%s</td><td>%s</td></tr>' % (t['SCH_TIME_FROM'], t['SCH_TIME_TO'])
                       for t in timetable(r, datetime.date.today().strftime('%Y%m%d'))) if r else ''
        return 'text/html; charset=UTF-8', '<html><body><table>%s</table></body></html>' % rows
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_one(self, form):
        u = urlsplit(self.path)
        host = u.netloc or self.headers.get('Host', '')
        d = load()
        # a host:port listed under "down" in the data does not answer
        out = None if host in d.get('down', []) else answer(d, host, u.path, parse_qs(u.query), form)
        if out is None:
            self.send_response(503 if host in d.get('down', []) else 404)
            self.send_header('Content-Length', '0')
            self.end_headers()
            return
        ctype, body = out
        if isinstance(body, str):
            body = body.encode('utf-8')
            if 'charset' not in ctype:
                ctype += '; charset=UTF-8'
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_one({})

    def do_POST(self):
        n = int(self.headers.get('Content-Length') or 0)
        self.handle_one(parse_qs(self.rfile.read(n).decode('utf-8')) if n else {})

    def log_message(self, fmt, *args):
        if os.environ.get('GJBUS_LOG'):
            sys.stderr.write('server: %s\n' % (fmt % args))


def serve():
    servers = [ThreadingHTTPServer(('127.0.0.1', port), Handler) for port in (80, 8080)]
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('stand-in server on 127.0.0.1:80 and :8080', flush=True)
    servers[0].serve_forever()


if __name__ == '__main__':
    serve()
