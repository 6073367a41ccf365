#!/usr/bin/env python3
"""Stand-in for the app's server (WarmerApi), for runs on this machine: Python 3 standard library only.

Keeps its users, positions, See Me messages and dismissals in memory and answers every endpoint that
WarmerApi declares with the JSON shapes of the app's request and response classes. The SMS of a phone
verification is printed on this console instead. Listens on 127.0.0.1 and logs each request.

    python3 stubs/warmer_server.py [--port 8080] [--threshold 50] [--max-distance 1000]
                                   [--version-code N --version-name NAME --apk FILE]
"""
import argparse
import json
import math
import os
import random
import secrets
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

users = {}          # userId -> profile (UserProfile's fields)
devices = {}        # userId -> the deviceId that logged in
codes = {}          # userId -> phone verification code
messages = []       # SeeMeMessage's fields + "delivered"
dismissed = set()   # (userId, dismissedUserId)


def now():
    return datetime.now(timezone.utc).isoformat()


class Failure(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def needs_update(user):
    return not user.get("profileBio") or not user.get("profilePhotos")


def apply_register(user, body):
    photos = [p for p in body.get("profilePhotos") or [] if p]
    if not photos and body.get("profilePhoto"):
        photos = [body["profilePhoto"]]
    for key in ("displayName", "email", "phone", "latitude", "longitude", "discoverable", "aboutMe", "lookingFor"):
        if key in body:
            user[key] = body[key]
    if user.get("phone") != user.get("confirmedPhone"):
        user["phoneConfirmed"] = False
    user.update(profileBio=body.get("profileBio") or "", profilePhotos=photos,
                profilePhoto=photos[0] if photos else None, updatedAt=now())
    user["profileNeedsUpdate"] = needs_update(user)
    return user


def public(user):
    return {k: v for k, v in user.items() if k != "confirmedPhone"}


def signed_in(user_id, device_id):
    """The user, when this device is the one that logged in; 404 for an unknown user, else 401."""
    user = users.get((user_id or "").strip())
    if user is None:
        raise Failure(404, "unknown user")
    if devices.get(user["userId"]) != device_id:
        raise Failure(401, "this device is not signed in as this user")
    return user


def share(looking_for, about):
    """Percent of the questions where the answer falls in the looking-for mask (0 = any)."""
    n = min(len(looking_for), len(about))
    if n == 0:
        return 100.0
    hits = sum(1 for i in range(n) if looking_for[i] == 0 or looking_for[i] & (1 << about[i]))
    return round(100.0 * hits / n, 1)


def distance(a, b):
    lat1, lat2 = math.radians(a["latitude"]), math.radians(b["latitude"])
    dlat, dlon = lat2 - lat1, math.radians(b["longitude"] - a["longitude"])
    h = math.sin(dlat / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin(dlon / 2) ** 2
    return round(2 * 6371000 * math.asin(math.sqrt(h)), 1)


def matches_for(user, options):
    found = []
    for other in users.values():
        if other is user or not other.get("discoverable") or not user.get("discoverable"):
            continue
        if (user["userId"], other["userId"]) in dismissed or (other["userId"], user["userId"]) in dismissed:
            continue
        meters = distance(user, other)
        a_to_b = share(user.get("lookingFor", []), other.get("aboutMe", []))
        b_to_a = share(other.get("lookingFor", []), user.get("aboutMe", []))
        if meters <= options.max_distance and min(a_to_b, b_to_a) >= options.threshold:
            heat = "hot" if meters < 100 else "warm" if meters < 500 else "cool"
            found.append({"userId": other["userId"], "displayName": other["displayName"], "distanceMeters": meters,
                          "aToB": a_to_b, "bToA": b_to_a, "heatLevel": heat, "profileBio": other.get("profileBio"),
                          "profilePhoto": other.get("profilePhoto"), "profilePhotos": other.get("profilePhotos", []),
                          "updatedAt": other.get("updatedAt")})
    return sorted(found, key=lambda m: m["distanceMeters"])


def hand_over(user_id):
    waiting = [m for m in messages if m["toUserId"] == user_id and not m["delivered"]]
    for m in waiting:
        m["delivered"] = True
    return [{k: v for k, v in m.items() if k != "delivered"} for m in waiting]


def new_user(body):
    user_id = secrets.token_hex(3)
    while user_id in users:
        user_id = secrets.token_hex(3)
    user = {"userId": user_id, "displayName": "", "email": "", "phone": "", "phoneConfirmed": False,
            "emailConfirmed": False, "confirmationSentAt": None, "discoverable": False, "latitude": 0.0,
            "longitude": 0.0, "aboutMe": [], "lookingFor": []}
    users[user_id] = apply_register(user, body)
    return user


def handle(method, path, query, body, host, options):
    parts = path.strip("/").split("/")
    device_id = query.get("deviceId", [body.get("deviceId")])[0]
    if method == "GET" and path == "/api/app-version":
        apk = options.apk
        return {"ok": True, "platform": "android", "versionCode": options.version_code,
                "versionName": options.version_name, "downloadUrl": f"http://{host}/download/app.apk" if apk else "",
                "apkAvailable": bool(apk), "apkSizeBytes": os.path.getsize(apk) if apk else None,
                "apkUpdatedAt": datetime.fromtimestamp(os.path.getmtime(apk), timezone.utc).isoformat() if apk else None,
                "phoneVerificationAvailable": True}
    if method == "POST" and path == "/api/signup":
        if not (body.get("displayName") or "").strip():
            raise Failure(400, "displayName is required")
        user = new_user(body)
        return {"ok": True, "serverTime": now(), "confirmationEmailSent": False,
                "confirmationEmailStatus": "no email is sent by the stand-in", "user": public(user)}
    if method == "POST" and path == "/api/registerOrUpdate":
        user = new_user(body) if not body.get("userId") else apply_register(signed_in(body["userId"], device_id), body)
        return {"ok": True, "serverTime": now(), "user": public(user)}
    if method == "POST" and path == "/api/login":
        user = users.get((body.get("userId") or "").strip())
        if user is None:
            raise Failure(404, "unknown user")
        devices[user["userId"]] = device_id
        return {"user": public(user)}
    if method == "POST" and path == "/api/logout":
        user = signed_in(body.get("userId"), device_id)
        devices.pop(user["userId"], None)
        return {"ok": True, "serverTime": now(), "user": public(user)}
    if method == "POST" and path == "/api/phone/start-verification":
        user = signed_in(body.get("userId"), device_id)
        if not user.get("phone"):
            raise Failure(400, "no phone number is saved")
        codes[user["userId"]] = f"{random.randint(0, 999999):06d}"
        print(f"SMS to {user['phone']}: your verification code is {codes[user['userId']]}", flush=True)
        return {"ok": True, "sent": True, "expiresAt": None}
    if method == "POST" and path == "/api/phone/check-verification":
        user = signed_in(body.get("userId"), device_id)
        if not codes.get(user["userId"]) or codes[user["userId"]] != body.get("code"):
            return {"ok": False}
        del codes[user["userId"]]
        user.update(phoneConfirmed=True, confirmedPhone=user["phone"])
        return {"ok": True, "user": public(user)}
    if method == "GET" and parts[:2] == ["api", "users"] and len(parts) == 3:
        return {"user": public(signed_in(parts[2], device_id))}
    if method == "POST" and path == "/api/location":
        user = signed_in(body.get("userId"), device_id)
        user.update(latitude=body["latitude"], longitude=body["longitude"], discoverable=body["discoverable"])
        return {"ok": True, "serverTime": now(), "user": public(user)}
    if method == "GET" and parts[:2] == ["api", "check"] and len(parts) == 3:
        user = signed_in(parts[2], device_id)
        return {"active": bool(user.get("discoverable")), "thresholdPercent": options.threshold,
                "maxDistanceMeters": options.max_distance, "checkedAt": now(), "matches": matches_for(user, options),
                "seeMeMessages": hand_over(user["userId"]),
                "reason": None if user.get("discoverable") else "not discoverable"}
    if method == "POST" and path == "/api/see-me":
        user = signed_in(body.get("userId"), device_id)
        target = users.get(body.get("targetUserId"))
        if target is None:
            raise Failure(404, "unknown target user")
        message = {"id": secrets.token_hex(4), "fromUserId": user["userId"], "toUserId": target["userId"],
                   "body": f"{user['displayName']} wants you to see them", "createdAt": now(), "delivered": False}
        messages.append(message)
        return {"ok": True, "message": {k: v for k, v in message.items() if k != "delivered"}, "serverTime": now()}
    if method == "GET" and parts[:2] == ["api", "see-me"] and len(parts) == 3:
        user = signed_in(parts[2], device_id)
        return {"ok": True, "seeMeMessages": hand_over(user["userId"]), "checkedAt": now()}
    if method == "POST" and path == "/api/dismiss":
        user = signed_in(body.get("userId"), device_id)
        dismissed.add((user["userId"], body.get("dismissedUserId")))
        return {"ok": True, "dismissedUserId": body.get("dismissedUserId"), "serverTime": now()}
    raise Failure(404, f"no endpoint {method} {path}")


class Handler(BaseHTTPRequestHandler):
    def send(self, status, data, content_type="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def answer(self, method):
        url = urlparse(self.path)
        if method == "GET" and url.path == "/download/app.apk" and self.server.options.apk:
            with open(self.server.options.apk, "rb") as f:
                return self.send(200, f.read(), "application/vnd.android.package-archive")
        try:
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length) or b"{}") if method == "POST" else {}
            result = handle(method, url.path, parse_qs(url.query), body, self.headers.get("Host"), self.server.options)
            self.send(200, json.dumps(result).encode())
        except Failure as e:
            self.send(e.status, json.dumps({"ok": False, "error": str(e)}).encode())
        except (ValueError, KeyError, TypeError) as e:
            self.send(400, json.dumps({"ok": False, "error": f"bad request: {e}"}).encode())

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--threshold", type=int, default=50, help="match threshold in percent")
    parser.add_argument("--max-distance", type=float, default=1000.0, help="match distance in metres")
    parser.add_argument("--version-code", type=int, default=0)
    parser.add_argument("--version-name", default="0")
    parser.add_argument("--apk", help="the APK that app-version offers")
    options = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", options.port), Handler)
    server.options = options
    print(f"Warmer stand-in server on http://127.0.0.1:{options.port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
