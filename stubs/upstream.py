#!/usr/bin/env python3
"""Local stand-in for the app's upstream proxy, for runs and tests.

Not the real service: a small server on 127.0.0.1 that does the upstream's work for the two local
proxies. A POST that names a target in X-IOrg-Target-URL (the classic proxy's POST /get_http and
the second-generation relay) is sent on to that target with the method from X-IOrg-Http-Method,
the body given and the client's headers (those packed in X-IOrg-Request-Headers-Base64 when
present) with the device's X-IOrg-BSID; the target's status and body come back, its headers packed in
X-IOrg-Response-Headers-Base64 (a web-app action also as X-IOrg-App-Action itself). CONNECT is answered as a plain CONNECT proxy.
Run: python3 stubs/upstream.py [port]   (default 8098); point the app at it with the system
property iorg.proxy.public=127.0.0.1:<port>, the campaign's fba_proxy_config and the v2 proxy URI.
"""
import base64, http.client, json, select, socket, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8098
SKIP = {'host', 'content-length', 'connection', 'proxy-connection', 'keep-alive', 'transfer-encoding'}


class Upstream(BaseHTTPRequestHandler):
    def do_CONNECT(self):
        host, _, port = self.path.rpartition(':')
        try:
            remote = socket.create_connection((host, int(port)), timeout=10)
        except OSError as e:
            return self.send_error(502, str(e))
        self.wfile.write(b'HTTP/1.1 200 Connection established\r\n\r\n')
        self.wfile.flush()
        conns = [self.connection, remote]
        while True:
            readable, _, _ = select.select(conns, [], [], 30)
            if not readable:
                break
            for c in readable:
                data = c.recv(65536)
                if not data:
                    remote.close()
                    return
                (remote if c is self.connection else self.connection).sendall(data)
        remote.close()

    def log_request(self, code='-', size='-'):  # the access line, with the X-IOrg-* headers received
        self.log_message('"%s" %s %s', self.requestline, code,
                         ' '.join('%s=%s' % kv for kv in self.headers.items() if kv[0].lower().startswith('x-iorg-')))

    def do_POST(self):
        target = self.headers.get('X-IOrg-Target-URL')
        if not target:
            return self.send_error(400, 'X-IOrg-Target-URL is required')
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        packed = self.headers.get('X-IOrg-Request-Headers-Base64')
        pairs = json.loads(base64.b64decode(packed)) if packed else self.headers.items()
        headers = {k: v for k, v in pairs if k.lower() not in SKIP and not k.lower().startswith('x-iorg-')}
        if self.headers.get('X-IOrg-BSID'):  # the device's id, which the target's pages sign their actions with
            headers['X-IOrg-BSID'] = self.headers['X-IOrg-BSID']
        url = urlsplit(target)
        conn = (http.client.HTTPSConnection if url.scheme == 'https' else http.client.HTTPConnection)(
            url.hostname, url.port, timeout=30)
        try:
            conn.request(self.headers.get('X-IOrg-Http-Method', 'GET'), url.path + ('?' + url.query if url.query else '') or '/',
                         body or None, headers)
            resp = conn.getresponse()
            data = resp.read()
        except OSError as e:
            return self.send_error(502, str(e))
        finally:
            conn.close()
        original = [[k, v] for k, v in resp.getheaders() if k.lower() not in SKIP]
        self.send_response(resp.status, resp.reason)
        self.send_header('X-IOrg-Response-Headers-Base64', base64.b64encode(json.dumps(original).encode()).decode())
        for name in ('Content-Encoding', 'X-IOrg-App-Action'):  # the action on the reply itself, as the app reads it
            if resp.getheader(name):
                self.send_header(name, resp.getheader(name))
        self.send_header('Content-Type', resp.getheader('Content-Type', 'application/octet-stream'))
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Upstream)
    print('upstream stand-in on 127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()
