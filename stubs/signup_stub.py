# Stand-in for the sign-up form host and the first-run notice host, which are not reachable here.
"""Run: python3 stubs/signup_stub.py [PORT] [RECORD_FILE]   (defaults 8089, stubs/received.jsonl)
Start the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT; every POST is
recorded as one JSON line (time, host, path, form fields) and printed."""
import json, os, sys, time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, quote, urlsplit

SIGNUP = ('www.signup-host.example', '/')                       # SignupDialog.SIGNUP_URL
NOTICE = ('www.first-run.example', '/email_on_first_run.php')   # EmailOnFirstRun.URL
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
RECORD = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'received.jsonl')


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)  # a proxy target gets the absolute URL
        host = (url.hostname or self.headers.get('Host', '')).split(':')[0]
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        fields = {k: v[0] if len(v) == 1 else v for k, v in parse_qs(body, keep_blank_values=True).items()}
        line = json.dumps({'time': time.strftime('%Y-%m-%dT%H:%M:%S'), 'host': host,
                           'path': url.path, 'fields': fields}, ensure_ascii=False)
        print(line, flush=True)
        with open(RECORD, 'a', encoding='utf-8') as f:
            f.write(line + '\n')
        if (host, url.path) == SIGNUP and fields.get('email'):
            target = 'http://%s/welcome?email=%s' % (host, quote(fields['email'], safe=''))
            self.answer(200, '<html><body><script>window.location=\'%s\';</script></body></html>' % target, 'text/html')
        elif (host, url.path) == SIGNUP:
            self.answer(400, 'Missing email.')
        elif (host, url.path) == NOTICE and 'os_name' in fields:
            self.answer(200, 'Email was sent.')
        elif (host, url.path) == NOTICE:
            self.answer(400, 'Missing os_name.')
        else:
            self.answer(404, 'Not found.')

    def answer(self, status, text, kind='text/plain'):
        data = text.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    print('stand-in listening on 127.0.0.1:%d, recording to %s' % (PORT, RECORD), flush=True)
    HTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
