#!/usr/bin/env python3
# Stand-in for the app's remote API (the server behind CommonUrls.STATIC_PREFIX, paths under
# /api.php/api/): catalogue lists, TV schedules, logins, token/payment status and version check,
# all computed from data.json. Also serves plain solid-colour PNGs under /img/.
# Start: python3 server.py <port> [data.json path]
import datetime
import hashlib
import hmac
import json
import os
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

PREFIX = "/api.php/api/"
LISTS = {"getMovies": "movie", "getVideos": "video", "getSports": "sport", "getKids": "kids", "getComedies": "comedy"}
FMT = "%Y-%m-%d %H:%M:%S"

D = {}
LOCK = threading.Lock()
BASE = ""


class Fail(Exception):
	def __init__(self, code, msg):
		super().__init__(msg)
		self.code, self.msg = code, msg


def sign(text):
	return hmac.new(D["secret"].encode(), text.encode(), hashlib.sha256).hexdigest()


def user_token(uid):
	# "<user id>.<hmac>": checkable by the secret alone, so it survives a restart
	return uid + "." + sign("user:" + uid)


def user_of(token):
	uid, _, mac = (token or "").rpartition(".")
	if not uid or not hmac.compare_digest(mac, sign("user:" + uid)):
		return None
	with LOCK:
		found = [u for u in D["users"] if u["id"] == uid]
	# a social user added before a restart is no longer listed: still a valid, unpaid user
	return found[0] if found else {"id": uid, "payment_status": "0"}


def img(name):
	return "%s/img/%s.png" % (BASE, name)


def stream(name):
	# the app appends the status token straight to the stream URL
	return "%s/stream/%s.m3u8?token=" % (BASE, name)


def result(rows, count=None):
	return {"data": {"result": {"out_result": rows, "out_count": len(rows) if count is None else count}}}


def num(s, low=0):
	try:
		v = int(s)
	except (TypeError, ValueError):
		raise Fail(400, "bad number: %s" % s)
	if v < low:
		raise Fail(400, "bad number: %s" % s)
	return v


def page(rows, pg, per):
	pg, per = num(pg, 1), num(per, 1)
	return result(rows[(pg - 1) * per:pg * per], len(rows))


def genre_name(kind, gid):
	return next((g["name"] for g in D["genres"].get(kind, []) if g["id"] == gid), "")


def producer(pid):
	return next((p for p in D["productions"] if p["id"] == pid), {"id": 0, "name": ""})


# ---- TV ----
def schedule(ch, day):
	"""The channel's daily slots applied to one date: [(id, start, end, title)]."""
	slots = sorted(ch["slots"])
	# each slot ends where the next starts; the last one at midnight
	starts = [datetime.datetime.combine(day, datetime.time(*map(int, hm.split(":")))) for hm, _ in slots]
	starts.append(datetime.datetime.combine(day + datetime.timedelta(days=1), datetime.time()))
	return [("%s%s%02d" % (ch["id"], day.strftime("%Y%m%d"), i), starts[i], starts[i + 1], title)
			for i, (_, title) in enumerate(slots)]


def shot(ch, start):
	# HomeFragment reads the start time from dash parts 4 and 5 of wide_small_url
	return img("%s-%s" % (ch["alias"], start.strftime("%Y-%m-%d-%H-%M-%S")))


def channel_row(ch):
	now = datetime.datetime.now()
	cur = [p for p in schedule(ch, now.date()) if p[1] <= now < p[2]]
	title, start = (cur[0][3], cur[0][1]) if cur else (None, now)
	return {"id": ch["id"], "title": ch["title"], "alias": ch["alias"], "type": "tv",
			"poster_url": img("poster-" + ch["alias"]), "wide_small_url": shot(ch, start),
			"stream_url": stream(ch["alias"]), "views": str(ch["views"]), "program_title": title,
			"description": ch["description"], "has_archive": int(ch["has_archive"])}


def tv_programs(alias, ymd):
	ch = next((c for c in D["channels"] if c["alias"] == alias), None)
	if ch is None:
		raise Fail(404, "unknown channel: " + alias)
	try:
		day = datetime.datetime.strptime(ymd, "%Y-%m-%d").date()
	except ValueError:
		raise Fail(400, "bad date: " + ymd)
	return result([{"id": pid, "program_title": title, "alias": alias,
					"poster_url": img("poster-" + alias), "wide_small_url": shot(ch, start),
					"stream_url": stream("%s/%s" % (alias, start.strftime("%Y%m%d%H%M"))),
					"start_time": start.strftime(FMT), "end_time": end.strftime(FMT)}
				   for pid, start, end, title in schedule(ch, day)])


def find_program(pid):
	# program id = channel id + yyyymmdd + 2-digit slot index
	ch = next((c for c in D["channels"] if pid[:-10] == c["id"]), None)
	try:
		day = datetime.datetime.strptime(pid[-10:-2], "%Y%m%d").date()
	except ValueError:
		return None
	return ch and next((p for p in schedule(ch, day) if p[0] == pid), None)


# ---- catalogue ----
def item_row(kind, it):
	prod = producer(it["provider"])
	return {"id": it["id"], "title": it["title"], "type": kind,
			"poster_url": img("poster-" + it["id"]), "wide_small_url": img("wide-" + it["id"]),
			"stream_url": stream(it["id"]), "views": str(it["views"]), "likes": str(it["likes"]),
			"provider": prod["name"], "provider_id": prod["id"], "duration": it["duration"],
			"genre": genre_name(kind, it["genre_id"]), "genre_id": it["genre_id"],
			"description": it["description"]}


def playlist_row(pl):
	return {"id": pl["id"], "title": pl["title"], "serial_id": pl["id"], "content_num": str(pl["episodes"]),
			"type": pl["kind"], "poster_url": img("poster-" + pl["id"]), "wide_small_url": img("wide-" + pl["id"]),
			"stream_url": stream(pl["id"]), "genre_id": pl["genre_id"],
			"genre": genre_name(pl["kind"], pl["genre_id"]), "provider_name": producer(pl["provider"])["name"]}


def episodes(pl):
	kind, prod = pl["kind"], producer(pl["provider"])["name"]
	return [{"id": "%s%02d" % (pl["id"], n), "content_title": "%s - %d-р анги" % (pl["title"], n),
			 "poster_url": img("poster-%s%02d" % (pl["id"], n)), "wide_small_url": img("wide-%s%02d" % (pl["id"], n)),
			 "views": str(pl["views"] // n), "type": kind, "stream_url": stream("%s%02d" % (pl["id"], n)),
			 "genre": genre_name(kind, pl["genre_id"]), "provider_name": prod}
			for n in range(1, pl["episodes"] + 1)]


def playlists(kind, args):
	pls = [p for p in D["playlists"] if p["kind"] == kind]
	if not args:
		return result([playlist_row(p) for p in pls])
	gid = num(args[0])
	pls = [p for p in pls if gid == 0 or p["genre_id"] == gid]
	if len(args) == 1:
		return result([playlist_row(p) for p in pls])
	if len(args) == 3:
		return page([playlist_row(p) for p in pls], args[1], args[2])
	if len(args) == 4:
		eps = [e for p in pls if p["id"] == args[1] for e in episodes(p)]
		return page(eps, args[2], args[3])
	raise Fail(404, "unknown path")


def productions(pg, per):
	rows = []
	for p in D["productions"]:
		mine = lambda rows_: sum(1 for r in rows_ if r["provider"] == p["id"])
		pls = D["playlists"]
		rows.append({"name": p["name"], "alias": p["alias"], "description": p["description"],
					 "header_picture": img("header-" + p["alias"]), "logo_picture": img("logo-" + p["alias"]),
					 "thumb_picture": img("thumb-" + p["alias"]), "admin_key": "", "user_key": "", "ui_id": str(p["id"]),
					 "serial_count": mine([x for x in pls if x["kind"] == "serial"]),
					 "program_count": mine([x for x in pls if x["kind"] == "program"]),
					 "video_count": mine(D["items"]["video"]), "movie_count": mine(D["items"]["movie"])})
	return page(rows, pg, per)


def find_content(cid):
	ids = [c["id"] for c in D["channels"]] + [p["id"] for p in D["playlists"]]
	ids += [it["id"] for rows in D["items"].values() for it in rows]
	ids += [e["id"] for p in D["playlists"] for e in episodes(p)]
	return cid in ids or find_program(cid) is not None


# ---- accounts ----
def login_answer(tag, user=None, msg=""):
	d = {"tag": tag, "success": "1" if user else "0", "error": "0" if user else "1", "error_msg": msg}
	if user:
		d["user"] = {"id": user["id"], "name": user["name"], "email": user["email"], "token": user_token(user["id"])}
	return {"data": d}


def social_user(email, name):
	with LOCK:
		for u in D["users"]:
			if u["email"].lower() == email.lower():
				return u
		u = {"id": str(int(hashlib.sha256(email.lower().encode()).hexdigest()[:8], 16)),
			 "name": name, "email": email, "password": None, "payment_status": "0"}
		D["users"].append(u)
		return u


def mobile_login(q):
	name, pw = q.get("username", ""), q.get("password", "")
	with LOCK:
		u = next((u for u in D["users"] if u.get("password") and name in (u["name"], u["email"]) and u["password"] == pw), None)
	return login_answer("internal_login", u, "" if u else "Нэвтрэх нэр эсвэл нууц үг буруу")


def facebook_login(q):
	email = q.get("username", "")
	if not email or q.get("auth_token", "") != "fb:" + email:
		return login_answer("facebook_login", None, "Facebook token буруу")
	name = (q.get("firstname", "") + " " + q.get("lastname", "")).strip() or email
	return login_answer("facebook_login", social_user(email, name))


def google_login(q):
	tok = q.get("auth_token", "")
	email = tok[len("google:"):] if tok.startswith("google:") else ""
	if not email:
		return login_answer("google_login", None, "Google token буруу")
	return login_answer("google_login", social_user(email, email))


def check_status(q):
	typ = q.get("type", "")
	tag = typ or "status"
	u = user_of(q.get("token"))
	fail = lambda msg: {"data": {"tag": tag, "success": "0", "error": "1", "error_msg": msg}}
	if u is None:
		return fail("Token буруу")
	paid = u.get("payment_status", "0")
	if typ == "login":
		token = q["token"]
	elif typ == "wowza":
		ctype, cid = q.get("content_type", ""), q.get("content_id", "")
		if not ctype or not find_content(cid):
			return fail("Контент олдсонгүй")
		token = sign("stream:%s:%s:%s" % (u["id"], ctype, cid))[:32] if paid == "1" else ""
	else:
		return fail("unknown type")
	return {"data": {"tag": tag, "success": "1", "error": "0", "error_msg": "",
					 "status": {"token": token, "payment_status": paid}}}


def check_update(q):
	new = D["newest_version"]
	try:
		older = tuple(map(int, q.get("version", "").split("."))) < tuple(map(int, new["versionName"].split(".")))
		code = q.get("versionCode") or q.get("version_code")
		older = older or (code is not None and int(code) < int(new["versionCode"]))
	except ValueError:
		older = True
	return {"data": {"update": "1" if older else "0"}}


# ---- HTTP ----
def route(name, args, q):
	if name in LISTS and len(args) == 3:
		kind = LISTS[name]
		gid = num(args[0])
		rows = [item_row(kind, it) for it in D["items"][kind] if gid == 0 or it["genre_id"] == gid]
		return page(rows, args[1], args[2])
	if name == "getAllLiveTVs" and not args:
		return result([channel_row(c) for c in D["channels"]])
	if name == "getTVPrograms" and len(args) == 2:
		return tv_programs(*args)
	if name == "getProductions" and len(args) == 2:
		return productions(*args)
	if name == "getPlaylists" and args and args[0] in ("program", "serial"):
		return playlists(args[0], args[1:])
	if name == "getGenres" and len(args) == 1 and args[0] in D["genres"]:
		return result(D["genres"][args[0]])
	simple = {"mobileLogin": mobile_login, "postFacebookLogin.json": facebook_login,
			  "postGoogleLogin.json": google_login, "checkStatus.json": check_status, "checkUpdate.json": check_update}
	if name in simple and not args:
		return simple[name](q)
	raise Fail(404, "unknown path")


def png(name):
	r, g, b = hashlib.md5(name.encode()).digest()[:3]
	rgb = bytes((60 + r % 150, 60 + g % 150, 60 + b % 150))
	w, h = 32, 18
	raw = b"".join(b"\x00" + rgb * w for _ in range(h))
	chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
	def log_message(self, *args):
		pass

	def send(self, code, body, ctype="application/json; charset=utf-8"):
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def handle_any(self):
		url = urlsplit(self.path)
		body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
		# a password is taken from the form body only, never from the URL
		q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items() if k != "password"}
		q.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
		path = unquote(url.path)
		if path.startswith("/img/") and path.endswith(".png"):
			return self.send(200, png(path), "image/png")
		try:
			if not path.startswith(PREFIX):
				raise Fail(404, "unknown path")
			parts = [p for p in path[len(PREFIX):].split("/") if p]
			if not parts:
				raise Fail(404, "unknown path")
			code, ans = 200, route(parts[0], parts[1:], q)
		except Fail as e:
			code, ans = e.code, {"data": {"error": "1", "error_msg": e.msg}}
		self.send(code, json.dumps(ans, ensure_ascii=False).encode("utf-8"))

	do_GET = do_POST = handle_any


def main():
	global BASE
	port = int(sys.argv[1])
	path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
	with open(path, encoding="utf-8") as f:
		D.update(json.load(f))
	srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
	BASE = "http://127.0.0.1:%d" % srv.server_address[1]
	print("listening on 127.0.0.1:%d" % srv.server_address[1], flush=True)
	srv.serve_forever()


if __name__ == "__main__":
	main()
