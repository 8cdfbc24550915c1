#!/usr/bin/env python3
"""Stand-in for the freight load board web service that the app talks to (it can't be had here).

Serves the app's four host names on 127.0.0.1:443 over TLS. The test JVM finds them through
stubs/hosts (-Djdk.net.hosts.file) and trusts the certificate through a PKCS12 truststore
(-Djavax.net.ssl.trustStore); both the certificate (openssl) and the truststore (keytool) are
made in stubs/generated/. Users and load postings come from loadboard_data.json; sessions
live in memory.

  python3 stubs/loadboard_service.py              serve until stopped
  python3 stubs/loadboard_service.py CMD ARG...   serve while CMD runs and exit with its status;
                                                  when a service already holds the port, CMD uses it
"""
import json
import os
import secrets
import ssl
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
GENERATED = os.path.join(HERE, "generated")
HOSTS = ["ws.freightboard.example", "ws.carrierportal.example",
         "ws.supplier-service.example", "ws.carrier-portal.example"]
PREFIX = "/SupplierRest/V1/RestSupplierServiceV1.svc/"
EXPIRED = "Your session has expired. Please log in again."
USER_TYPES = {1: "Driver", 2: "Dispatcher"}
LANGUAGES = {1: "English", 2: "French", 3: "Spanish"}
EQUIPMENT = {1: "Van", 2: "Reefer", 3: "Open Deck", 4: "Power Only"}
DETAIL_ONLY = ("OptionsDescription", "ShipmentSize")

with open(os.path.join(HERE, "loadboard_data.json"), encoding="utf-8") as data_file:
    DATA = json.load(data_file)
SESSIONS = {}
LOCK = threading.Lock()


def profile_of(user):
    p = dict(user["Profile"])
    p["UserTypeName"] = USER_TYPES.get(p["UserTypeId"], "")
    p["PreferredLanguageName"] = LANGUAGES.get(p["PreferredLanguageId"], "")
    p["EquipmentTypeName"] = EQUIPMENT.get(p["EquipmentTypeId"], "")
    return p


def session_user(token):
    name = SESSIONS.get(token)
    return next((u for u in DATA["users"] if u["UserName"] == name), None)


def optional_id(value):
    return None if value in (None, -1) else value


def log_in(body):
    user = next((u for u in DATA["users"]
                 if u["UserName"] == body.get("UserName") and u["Password"] == body.get("Password")), None)
    if user is None:
        return {"ErrorMessage": "Invalid Login information", "SessionTokenId": None}
    token = secrets.token_hex(16)
    SESSIONS[token] = user["UserName"]
    return {"ErrorMessage": None, "SessionTokenId": token}


def reset_password(email):
    user = next((u for u in DATA["users"] if str(email).lower() == u["Email"].lower()), None)
    if user is None:
        return {"IsSuccess": False, "Message": "No account uses the e-mail address %s." % email}
    user["Password"] = secrets.token_urlsafe(9)
    return {"IsSuccess": True, "Message": "A new password has been sent to %s." % email}


def save_profile(body):
    user = session_user(body.get("SessionTokenId"))
    if user is None:
        return {"ErrorMessage": EXPIRED, "SupplierWebUserProfile": None}
    p = user["Profile"]
    for key in ("FirstName", "LastName", "Cellular", "Telephone", "Extension", "IsLocationTrackingPreferred"):
        p[key] = body.get(key)
    p["UserTypeId"] = optional_id(body.get("SupplierContactTypeId"))
    p["YearOfTractor"] = optional_id(body.get("YearOfTractor"))
    p["PreferredLanguageId"] = optional_id(body.get("PreferredLanguageId"))
    p["EquipmentTypeId"] = optional_id(body.get("SupplierWebEquipmentTypeId"))
    return {"ErrorMessage": None, "SupplierWebUserProfile": profile_of(user)}


def code_matches(code, load, side):
    return code == "" or code in (load[side + "ProvincestateCode"], load[side + "CountryCode"])


def load_postings(q):
    if session_user(q.get("SessionId")) is None:
        return {"ErrorMessage": EXPIRED, "LoadResult": None}
    origin, destination = q.get("OriginCode", ""), q.get("DestinationCode", "")
    if origin == "" and destination == "":
        return {"ErrorMessage": "Please specify the state/province for at least the origin or the destination.",
                "LoadResult": None}
    equipment, truck_load = q.get("EquipmentTypeId", "-1"), q.get("IsTruckLoad", "")
    found = [{k: v for k, v in load.items() if k not in DETAIL_ONLY} for load in DATA["loads"]
             if code_matches(origin, load, "Origin") and code_matches(destination, load, "Destination")
             and (equipment == "-1" or EQUIPMENT.get(int(equipment)) == load["ShipmentEquipment"])
             and (truck_load == "" or load["IsFullTruckLoad"] == (truck_load == "1"))]
    if not found:
        return {"ErrorMessage": "No results found", "LoadResult": None}
    return {"ErrorMessage": None, "LoadResult": found}


def load_posting(q):
    if session_user(q.get("SessionId")) is None:
        return {"ErrorMessage": EXPIRED, "LoadResultDetail": None}
    load = next((l for l in DATA["loads"] if l["Id"] == q.get("LoadPostingID")), None)
    if load is None:
        return {"ErrorMessage": "Load posting %s was not found." % q.get("LoadPostingID"), "LoadResultDetail": None}
    return {"ErrorMessage": None, "LoadResultDetail": load}


def user_profile(q):
    user = session_user(q.get("SessionId"))
    if user is None:
        return {"ErrorMessage": EXPIRED, "SupplierWebUserProfile": None}
    return {"ErrorMessage": None, "SupplierWebUserProfile": profile_of(user)}


GETS = {
    "MobileAppId": lambda q: {"GetMobileAppIdResult": secrets.token_hex(12)},
    "SupplierWebUserProfile": lambda q: {"GetSupplierWebUserProfileResult": user_profile(q)},
    "LoadPostings": lambda q: {"GetLoadPostingsResult": load_postings(q)},
    "LoadPosting": lambda q: {"GetLoadPostingResult": load_posting(q)},
}
POSTS = {"LogIn": log_in, "ResetSupplierWebUserPassword": reset_password,
         "SaveSupplierWebUserProfile": save_profile}


class Handler(BaseHTTPRequestHandler):
    def route(self, table, argument_of):
        url = urlsplit(self.path)
        action = table.get(url.path[len(PREFIX):].strip("/")) if url.path.startswith(PREFIX) else None
        if action is None:
            return self.reply(404, {"Message": "No such resource: " + url.path})
        try:
            with LOCK:
                answer = action(argument_of(url))
        except ValueError as error:
            return self.reply(400, {"Message": "Bad request: %s" % error})
        self.reply(200, answer)

    def do_GET(self):
        self.route(GETS, lambda url: {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.route(POSTS, lambda url: json.loads(self.rfile.read(length).decode("utf-8")))

    def reply(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def make_certificate():
    os.makedirs(GENERATED, exist_ok=True)
    cert, key = os.path.join(GENERATED, "cert.pem"), os.path.join(GENERATED, "key.pem")
    if not os.path.exists(cert):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-keyout", key, "-out", cert, "-subj", "/CN=" + HOSTS[0],
                        "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS)],
                       check=True, capture_output=True)
    return cert, key


def trust_served_certificate():
    """Puts the certificate that port 443 serves now into the JVM's truststore."""
    served = os.path.join(GENERATED, "served.pem")
    store = os.path.join(GENERATED, "truststore.p12")
    with open(served, "w") as out:
        out.write(ssl.get_server_certificate(("127.0.0.1", 443)))
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "loadboard", "-file", served,
                    "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit"],
                   check=True, capture_output=True)


def main(command):
    cert, key = make_certificate()
    try:
        server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    except OSError:
        server = None
        print("loadboard_service: port 443 is taken, using the service already running there")
    if server is not None:
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(cert, key)
        server.socket = context.wrap_socket(server.socket, server_side=True)
        server.daemon_threads = True
        threading.Thread(target=server.serve_forever, daemon=True).start()
    trust_served_certificate()
    if not command:
        if server is None:
            return 1
        print("loadboard_service: serving on 127.0.0.1:443")
        threading.Event().wait()
    return subprocess.call(command)


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
