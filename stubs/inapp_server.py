"""Stand-in for the in-app back end, which can't be had here; not the real service.

Serves the in-apps and topic codes of a JSON file on 127.0.0.1:
    python3 stubs/inapp_server.py PORT FILE
FILE holds {"inApps": [in-app JSON, as InApp reads it], "topics": ["code", ...]}.
GET /inapps/CODE answers the in-app whose schema.code is CODE, or 404.
GET /topics?limit=L&page=P answers the JSON array of the topic codes of that page.
With PORT 0 a free port is taken; the first line printed names the port.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, unquote, urlsplit


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        if url.path == "/topics":
            limit = int(query.get("limit", ["10"])[0])
            page = int(query.get("page", ["0"])[0])
            return self.answer(DATA.get("topics", [])[page * limit:(page + 1) * limit])
        if url.path.startswith("/inapps/"):
            code = unquote(url.path[len("/inapps/"):])
            for in_app in DATA.get("inApps", []):
                if in_app.get("schema", {}).get("code") == code:
                    return self.answer(in_app)
        self.send_error(404)

    def answer(self, value):
        body = json.dumps(value).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    with open(sys.argv[2]) as f:
        DATA = json.load(f)
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on 127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
