#!/usr/bin/env python3
"""Local stand-in for the app's backend (the API host's GET /method/<name> calls), for runs and tests.

Not the real service: a small server on 127.0.0.1 that computes its answers from the request and
its own in-memory state (partner carriers, a service catalogue, tokens, per-device services,
notifications, balances, phone verification). Errors come as {"error_code", "error_msg"}.
Run: python3 stubs/backend.py [port] [upstream port]   (defaults 8099, 8098: stubs/upstream.py, given to
the app as the campaign's fba_proxy_config and the v2 proxy URI); point the app at it with the system property
iorg.api.base=http://127.0.0.1:<port>.
"""
import base64, hashlib, hmac, html, json, sys, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
BASE = 'http://127.0.0.1:%d' % PORT
UPSTREAM = int(sys.argv[2]) if len(sys.argv) > 2 else 8098
CARRIERS = {'310260': ('1', 'Stub Mobile'), '310410': ('2', 'Other Tel')}  # mcc/mnc -> id, name
PARTNERS = {'1'}  # carrier ids that zero-rate the services
COUNTRIES = {'310': 'United States'}  # mcc -> name of the countries where the service exists
# tester phone -> what the server gives it: the second-generation client, the first, a promotion, no service
TESTERS = {'+15550100': 'v2', '+15550101': 'v2', '+15550102': 'v1', '+15550103': 'qp', '+15550104': 'ineligible'}
DOGFOOD_PASSWORD = 'dogfood'
LOCALES = ['en_US', 'es_ES', 'fr_FR', 'pt_BR']
TEXTS = {'en': ('About free services', 'You are leaving the free services', 'Browse these services free of data charges'),
         'es': ('Acerca de los servicios gratuitos', 'Sales de los servicios gratuitos', 'Navega gratis por estos servicios'),
         'fr': ('A propos des services gratuits', 'Vous quittez les services gratuits', 'Naviguez gratuitement sur ces services'),
         'pt': ('Sobre os servicos gratuitos', 'Voce esta saindo dos servicos gratuitos', 'Navegue gratis nestes servicos')}
CATEGORIES = ['news', 'health', 'jobs']
# id, name, category, on the free list by default
CATALOGUE = [('%d' % i, n, CATEGORIES[i % 3], i < 6) for i, n in enumerate(
    ['Daily News', 'Health Guide', 'Job Board', 'World Report', 'First Aid', 'Career Tips', 'Weather Now',
     'Mother Care', 'Skills Academy', 'Local Radio', 'Clinic Finder', 'Small Business', 'Sports Desk',
     'Nutrition Facts', 'Farm Prices', 'Tech Bytes', 'Malaria Info', 'Market Watch', 'City Guide',
     'Vaccine Facts', 'Trade School', 'Election Watch', 'Fitness Daily', 'Freelance Hub', 'Science Today',
     'Water Safety', 'Bank Basics', 'Culture Post', 'Child Health', 'Apprentice Board', 'Travel Notes',
     'Eye Care', 'Resume Builder', 'Book Corner', 'Dental Tips', 'Intern Finder', 'Music Charts',
     'Sleep Well', 'Job Alerts', 'History Hour', 'Heart Health', 'Gig Finder', 'Poetry Daily'])]
MAX_SERVICES, MAX_SWAPS, TOKEN_SECONDS = 5, 3, 3600
PROMOS = [('p100', '100 MB for 1 day', 1.0, 100), ('p500', '500 MB for 7 days', 4.0, 500), ('p2g', '2 GB for 30 days', 12.0, 2048)]

tokens = {}   # token -> (bsid, expiry)
devices = {}  # bsid -> state


def device(bsid):
    return devices.setdefault(bsid, {'added': [], 'removed': [], 'swaps': 0, 'actions': {}, 'balance': 0.0, 'phone': None,
                                     'code': None, 'verified': None, 'promos': []})


def service_json(s):
    sid, name, cat, _ = s
    slug = name.lower().replace(' ', '')
    return {'id': sid, 'name': name, 'description': '%s, free on your carrier' % name, 'category_id': cat,
            'url': '%s/site/%s' % (BASE, slug), 'icon': '%s/icon/%s.png' % (BASE, sid),
            'urlRegexes': ['^https?://(www\\.)?%s\\.example/' % slug, '^%s/site/%s' % (BASE, slug)]}


def free_services(d):
    return [s for s in CATALOGUE if s[3] and s[0] not in d['removed'] or s[0] in d['added']]


def open_platform(d):
    full = len(d['added']) - len(d['removed']) >= MAX_SERVICES
    nxt = 'NONE' if full and d['swaps'] >= MAX_SWAPS else 'SWAP_SERVICE' if full else 'ADD_SERVICE'
    return {'max_number_of_services': MAX_SERVICES, 'number_of_used_swaps': d['swaps'],
            'max_number_of_swaps': MAX_SWAPS, 'swap_cap_period_in_days': 30, 'next_allowed_operation': nxt}


def token_of(q):
    t = q.get('fbs_access_token')
    return t if t in tokens and tokens[t][1] > time.time() else None


def carrier(q):
    """(carrier id or None, the country's name or None) from what the request says; no mcc/mnc: the home country."""
    mccmnc = q.get('client_mcc_mnc', '')
    country = COUNTRIES.get(mccmnc[:3] or '310')
    if q.get('override_carrier_id'):
        return q['override_carrier_id'], country
    if mccmnc in CARRIERS:
        return CARRIERS[mccmnc][0], country
    return None, country


def pick_locale(q):
    wanted = [q['locale']] if q.get('locale') else json.loads(q.get('client_supported_locales', '[]'))
    for w in wanted:
        for l in LOCALES:
            if l == w or l.split('_')[0] == w.split('_')[0]:
                return l
    return 'en_US'


def campaign(q, d):
    cid, country = carrier(q)
    phone = q.get('tester_phone_number') or q.get('dogfood_phone_number')
    eligible = cid in PARTNERS or TESTERS.get(phone, 'ineligible') != 'ineligible' or token_of(q) is not None or (
        q.get('force_eligibility') == '1' and q.get('dogfood_password') == DOGFOOD_PASSWORD)
    if not eligible and not country:
        return {'eligibility': 'no_fbs_in_country'}
    name = dict(CARRIERS.values()).get(cid, 'Your carrier')
    cc = {'carrier_name': name, 'carrier_manager_url': '%s/carrier/%s?bsid=%s' % (BASE, cid or '0', q['bsid']),
          'country_name': country,
          'give_feedback_url': BASE + '/feedback'}
    cc['data_control_enabled'] = cid in PARTNERS  # the partner carrier turns data control on
    if cid is None and phone not in TESTERS:
        cc['h_url'] = BASE + '/token'  # the server can't tell the carrier: the client asks the carrier's token URL
    if not eligible:
        return {'eligibility': 'ineligible_but_in_country', 'carrier_config': cc}
    loc = pick_locale(q)
    about, leaving, nux = TEXTS[loc[:2]]
    svcs = free_services(d)
    groups = [{'services': [service_json(s) for s in svcs if s[2] == c]} for c in CATEGORIES]
    r = {'eligibility': 'eligible', 'carrier_config': cc,
            'campaign': {'enabled_ui_features': ['search', 'fbs_open_platform'], 'services': groups,
                         'categories': [{'id': c, 'name': c.title(), 'uppercase_name': c.upper(), 'color': '#4267b2',
                                         'pressed_color': '#29487d', 'icon_url': '%s/icon/%s.png' % (BASE, c),
                                         'transparent_icon_url': '%s/icon/%s_t.png' % (BASE, c)} for c in CATEGORIES],
                         'zero_ips_free': ['127.0.0.1'], 'zero_ips_paid': []},
            'locales_config': {'server_chosen_locale': loc, 'recommended_locales': [loc],
                               'additional_supported_locales': [l for l in LOCALES if l != loc]},
            'message': 'Mobile data is allowed for a while. Your free services stay free.',
            'text_strings': {'about_text': about, 'leaving_interstitial_text': leaving, 'nux_text': nux,
                             'help_center_url': BASE + '/help', 'report_problem_url': BASE + '/report'},
            'zero_rate_config': {'direct_urls_whitelist': [BASE + '/(?!site/)'],  # service pages go through the proxy
                                 'direct_urls_blacklist': [BASE + '/paid/']},
            'open_platform_config': open_platform(d),
            'fba_proxy_config': {'host': '127.0.0.1', 'port': UPSTREAM, 'extra_headers': {}},
            'gatekeepers': [True, False, True, False, True, False],
            'v2_config': {'search_config': {'name': 'Stub search', 'query': BASE + '/v2/search?q=%query%'},
                          'uris': {'landing': BASE + '/v2/start', 'home': BASE + '/v2/home', 'settings': BASE + '/v2/settings',
                                   'upsell': BASE + '/v2/upsell?backuri=__TEMPLATE_VAR_CURRENT__&continueuri=__TEMPLATE_VAR_TARGET__&why=__TEMPLATE_VAR_REASON__',
                                   'proxy': 'http://127.0.0.1:%d/' % UPSTREAM},
                          'sticky_header': {'paid': {'title_text': 'Using data', 'button_text': 'Free mode'},
                                            'free': {'title_text': 'Free mode (%s)' % name, 'button_text': 'Use data'}}},
            'extra_logging_data': json.dumps({'carrier_id': cid, 'locale': loc})}
    if TESTERS.get(phone) in ('v1', 'qp'):  # first-generation testers: no second-generation config
        del r['v2_config']
    if TESTERS.get(phone) == 'qp':
        r['qp_config'] = {'title': 'Free week', 'content': '%s services cost no data this week' % name,
                          'primary_action_title': 'Learn more', 'primary_action_url': BASE + '/help',
                          'secondary_action_title': 'Not now', 'is_dismissible': True}
    return r


class Error(Exception):
    pass


def method(name, q):
    if not q.get('bsid'):
        raise Error(100, 'bsid is required')
    if q.get('dogfood_password') not in (None, DOGFOOD_PASSWORD):
        raise Error(190, 'Invalid dogfood password')
    if not q.get('tester_phone_number', '+1').lstrip('+').isdigit():
        raise Error(100, 'Invalid tester phone number')
    d = device(q['bsid'])
    if name == 'fbs.mobile.zero.campaign':
        return campaign(q, d)
    if name == 'mobile.zero.dogfooding.balance':
        d['balance'] += float(q.get('topup_amount', '0'))
        return {'balance': '%.2f' % d['balance']}
    if name == 'fbs.mobile.zero.notifications':
        for a in json.loads(q.get('user_actions_for_notifications', '[]')):
            d['actions'][a['id']] = a['action']
        notes = [('welcome', 'Welcome', 'Browse the free services of your carrier')] + [
            ('added_' + s[0], s[1] + ' is free', 'You added %s to your free services' % s[1])
            for s in CATALOGUE if s[0] in d['added']] if q.get('system_notifications_disabled') != 'true' else []
        return {'notifications': [{'type': 'general', 'id': i, 'title': t, 'message': m}
                                  for i, t, m in notes if i not in d['actions']],
                'interval_between_notifications_fetch': 4 * 3600}
    if name == 'fbs.mobile.zero.search':
        free = {s[0] for s in free_services(d)}
        hits = [s for s in CATALOGUE if s[0] not in free and q.get('search_filter', '').lower() in s[1].lower()]
        off, lim = int(q.get('offset', '0')), min(int(q.get('limit', '20')), 20)
        return {'services': [service_json(s) for s in hits[off:off + lim]], 'total': len(hits)}
    if name == 'fbs.mobile.zero.open.platform':
        add, rem = q.get('service_to_add'), q.get('service_to_remove')
        op = open_platform(d)['next_allowed_operation']
        free = {s[0] for s in free_services(d)}
        ok = any(s[0] == add and not s[3] for s in CATALOGUE) and add not in free and (
            op == 'ADD_SERVICE' if not rem else rem in free and d['swaps'] < MAX_SWAPS)
        if ok:
            if rem:
                d['added'].remove(rem) if rem in d['added'] else d['removed'].append(rem)
                d['swaps'] += 1
            d['added'].append(add)
        return {'operation_succeeded': ok, 'open_platform_config': open_platform(d)}
    if name == 'fbs.mobile.zero.get.recommended.promo':
        if not token_of(q):
            raise Error(102, 'A valid fbs_access_token is required')
        p = max([p for p in PROMOS if p[2] <= d['balance']] or PROMOS[:1], key=lambda p: p[2])
        return {'promo_id': p[0], 'title': p[1], 'description': '%d MB for %.2f (balance %.2f)' % (p[3], p[2], d['balance'])}
    if name == 'fbs.mobile.zero.buy.promo':
        p = {p[0]: p for p in PROMOS}.get(q.get('promo_id'))
        if not token_of(q) or p is None:
            raise Error(102 if not token_of(q) else 110, 'A valid fbs_access_token is required' if not token_of(q) else 'Unknown promo_id')
        if d['balance'] < p[2]:
            raise Error(120, 'Insufficient balance')
        d['balance'] -= p[2]
        d['promos'].append(p[0])
        return {'success': True, 'message': 'You bought %s; balance %.2f' % (p[1], d['balance'])}
    if name == 'fbs.phone.entry':
        if q.get('phone') == 'resend':  # the code again, for the phone this device entered
            return {'result': 'proceed', 'parsed_phone': d['phone']} if d['code'] else {'result': 'invalid'}
        digits = ''.join(c for c in q.get('phone', '') if c.isdigit())
        if len(digits) < 8 or len(digits) > 15:
            return {'result': 'short' if len(digits) < 8 else 'long'}
        d['phone'], d['code'] = '+' + digits, digits[-6:][::-1]  # the code "sent by SMS": the last six digits reversed
        return {'result': 'proceed', 'parsed_phone': d['phone']}
    if name == 'fbs.phone.verification':
        if d['code'] is None or q.get('code') != d['code']:
            return {'result': 'wrong_code'}
        d['verified'] = d['phone']
        return {'result': 'phone_confirmed'}
    raise Error(3, 'Unknown method: ' + name)


PAGES = {'start': 'Welcome to the free services', 'home': 'Free services', 'settings': 'Settings', 'upsell': 'Use your data?'}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype='application/json', headers=()):
        data = body.encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.send_header('Connection', 'close')  # HTTP/1.0: each answer closes its connection
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        u = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(u.query).items()}
        parts = u.path.strip('/').split('/')
        if parts[0] == 'method' and len(parts) == 2:
            try:
                return self.reply(200, json.dumps(method(parts[1], q)))
            except Error as e:
                return self.reply(400, json.dumps({'error_code': e.args[0], 'error_msg': e.args[1]}))
        if parts == ['token']:
            if not q.get('bsid'):
                return self.reply(400, json.dumps({'error_code': 100, 'error_msg': 'bsid is required'}))
            t = uuid.uuid4().hex
            tokens[t] = (q['bsid'], time.time() + TOKEN_SECONDS)
            return self.reply(200, 'for (;;);' + json.dumps({'fbs_access_token': t, 'expiration_period': TOKEN_SECONDS}))
        if parts[0] == 'site' and len(parts) == 2:  # a free service's page, naming the User-Agent that asked
            return self.reply(200, '<html><head><title>%s</title></head><body><p>%s</p></body></html>' % (
                parts[1], html.escape(self.headers.get('User-Agent', ''))), 'text/html')
        if parts[0] == 'carrier' and len(parts) == 2:  # the carrier's account page: its name, the device's balance
            name = dict(CARRIERS.values()).get(parts[1], 'Your carrier')
            return self.reply(200, '<html><head><title>%s</title></head><body><h1>%s</h1><p>Balance: %.2f</p></body></html>' % (
                (html.escape(name),) * 2 + (device(q.get('bsid', ''))['balance'],)), 'text/html')
        if parts[0] == 'v2' and len(parts) == 2 and parts[1] in PAGES:
            extra = ''.join('<p>%s: %s</p>' % (html.escape(k), html.escape(v)) for k, v in q.items())
            return self.reply(200, '<html><head><title>%s</title></head><body><h1>%s</h1>%s</body></html>' % (
                (PAGES[parts[1]],) * 2 + (extra,)), 'text/html')
        if parts[0] == 'v2' and parts[1:] == ['search']:  # the catalogue's services named by a word of the query
            words = q.get('q', '').lower().split()
            hits = ''.join('<li><a href="%s">%s</a></li>' % (service_json(s)['url'], html.escape(s[1]))
                           for s in CATALOGUE if any(w in s[1].lower() for w in words))
            return self.reply(200, '<html><head><title>Search</title></head><body><h1>Results for %s</h1><ul>%s</ul></body></html>' % (
                html.escape(q.get('q', '')), hits or '<li>No results</li>'), 'text/html')
        if parts[0] == 'v2' and len(parts) == 3 and parts[1] == 'action':
            # A page whose reply carries the web-app action parts[2] with the query as its parameters (JSON
            # values as such), signed as HmacSigner checks it: HmacSHA256 keyed by the device's id (X-IOrg-BSID).
            params = {k: json.loads(v) if v[:1] in '{[' else v for k, v in q.items()}
            msgs = base64.b64encode(json.dumps({parts[2]: params}).encode()).decode()
            sig = hmac.new(self.headers.get('X-IOrg-BSID', '').encode(), msgs.encode(), hashlib.sha256).hexdigest()
            action = base64.b64encode(json.dumps({'hmac': sig, 'messages': msgs}).encode()).decode()
            return self.reply(200, '<html><head><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>' % (
                (html.escape(parts[2]),) * 2 + (html.escape(json.dumps(params)),)), 'text/html', [('X-IOrg-App-Action', action)])
        self.reply(404, json.dumps({'error_code': 404, 'error_msg': 'Not found: ' + u.path}))

    def log_message(self, fmt, *args):
        sys.stderr.write('backend: ' + fmt % args + '\n')


if __name__ == '__main__':
    print('backend stand-in on ' + BASE, flush=True)
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
