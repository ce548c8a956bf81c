#!/usr/bin/env python3
"""Local stand-in for the upload endpoints (crash/ANR reports, analytics batches, bug reports), for runs and tests.

Not the real service: a small server on 127.0.0.1 that takes any POST as the app sends it (a
urlencoded form or multipart/form-data with files), answers {"success": true}, and keeps what it got
in memory and in a JSON-lines file (one record per request: time, path, user agent, fields, files
with name and size). An empty bug report description is refused with 400. GET /received lists the
records.
Run: python3 stubs/uploads.py [port] [file]   (default 8097, uploads.jsonl); point the app at it with
the system property uploads.base=http://127.0.0.1:<port>.
"""
import email.parser, email.policy, json, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8097
LOG = sys.argv[2] if len(sys.argv) > 2 else 'uploads.jsonl'
RECEIVED = []


def parse(ctype, body):
    """Returns (fields, files) of a form or multipart body."""
    if ctype.startswith('multipart/'):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
        fields, files = {}, {}
        for part in msg.iter_parts():
            name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True)
            if part.get_filename():
                files[name] = {'filename': part.get_filename(), 'size': len(data)}
            else:
                fields[name] = data.decode('utf-8', 'replace')
        return fields, files
    return dict(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True)), {}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, obj):
        data = json.dumps(obj).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.reply(200, RECEIVED) if urlsplit(self.path).path == '/received' else self.reply(404, {})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        fields, files = parse(self.headers.get('Content-Type', ''), body)
        url = urlsplit(self.path)
        if 'bug' in url.path and not fields.get('description', '').strip():
            return self.reply(400, {'error': 'description required'})
        record = {'time': time.time(), 'path': url.path, 'query': dict(parse_qsl(url.query)),
                  'user_agent': self.headers.get('User-Agent'), 'fields': fields, 'files': files}
        RECEIVED.append(record)
        with open(LOG, 'a') as out:
            out.write(json.dumps(record) + '\n')
        self.reply(200, {'success': True})


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
