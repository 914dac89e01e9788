#!/usr/bin/env python3
"""Stand-in for the two servers the app talks to, which can't be had here: the clients directory
behind APIConfig.PARENT_URL (path /api/) and the institute's own service (path /svc/). It answers
only the calls that the app makes, on state loaded from seed.json beside it, with schedule dates
counted from the day it starts.

Usage: python3 stubs/server.py PORT   (listens on 127.0.0.1)
"""
import datetime, json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = json.load(open(os.path.join(HERE, "seed.json")))
TODAY = datetime.datetime.combine(datetime.date.today(), datetime.time())
SERVICE_DATE = "%Y-%m-%dT%H:%M:%S"


def at(day, time="00:00"):
    hour, minute = map(int, time.split(":"))
    return TODAY + datetime.timedelta(days=day, hours=hour, minutes=minute)


users = {u["Id"]: dict(u) for u in SEED["users"]}
schedules = {s["Id"]: dict(s, Date=at(s["Day"], s["Time"]), Open=at(s["OpenDay"])) for s in SEED["schedules"]}
registrations = {(r["UserId"], r["ScheduleId"]) for r in SEED["registrations"]}


def refused(message_id):
    return {"ExceptionDetail": {"Message": str(message_id)}}


def schedule_json(s):
    return {"Id": s["Id"], "SessionId": s["SessionId"], "SessionName": s["SessionName"], "Duration": s["Duration"],
            "Date": s["Date"].strftime(SERVICE_DATE), "RegistrationOpenDate": s["Open"].strftime(SERVICE_DATE)}


def request_day(text):
    """The app sends its dates as "MM/dd/yyyy hh:mm:ss AM"."""
    return datetime.datetime.strptime(text, "%m/%d/%Y %I:%M:%S %p")


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://%s:%d/" % self.server.server_address[:2]

    def answer(self, status, body, kind="application/json"):
        data = body if isinstance(body, bytes) else body.encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = urlparse(self.path).path
        if path == "/logo.png":
            self.answer(200, open(os.path.join(HERE, "logo.png"), "rb").read(), "image/png")
        elif path == "/help.html":
            self.answer(200, SEED["helpPage"], "text/html")
        else:
            self.answer(404, "{}")

    def do_POST(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        call = getattr(self, url.path.rsplit("/", 1)[-1], None)
        if call is None:
            self.answer(404, "{}")
            return
        try:
            self.answer(200, json.dumps(call(query)))
        except (KeyError, ValueError) as e:
            self.answer(400, json.dumps({"error": str(e)}))

    def ipad(self, q):
        found = [c for c in SEED["customers"] if c["RegistrationCode"] == q.get("license")]
        return {"Customers": [{"Name": c["Name"], "CustomerId": c["CustomerId"], "LogoPath": self.base() + "logo.png",
                               "WebServiceURL": self.base() + "svc/"} for c in found]}

    def GetHomePageInfo(self, q):
        institute = SEED["institute"]
        return {"GetHomePageInfoResult": {"InstituteName": institute["InstituteName"],
                                          "ClientLogo": self.base() + institute["ClientLogo"], "Success": True}}

    def Authenticate2(self, q):
        login, password = self.headers.get("LoginId", ""), self.headers.get("Password", "")
        for u in users.values():
            if login.lower() in (u["LoginId"].lower(), u["EMail"].lower()) and password == u["Password"]:
                return {"Authenticate2Result": {"UserProfileExtended": {
                    "Id": u["Id"], "FirstName": u["FirstName"], "LastName": u["LastName"], "EMail": u["EMail"],
                    "Permission": {"Type": u["Type"], "Privilege": u["Privilege"]}, "WebPath": ""}}}
        return {"Authenticate2Result": {"UserProfileExtended": {"ExceptionDetail": {"Message": "Invalid username or password."}}}}

    def UpdateLearner(self, q):
        email = q["email"]
        if any(u["EMail"].lower() == email.lower() for u in users.values()):
            return {"UpdateLearnerResult": refused(1017)}
        new_id = max(users) + 1
        users[new_id] = {"Id": new_id, "LoginId": email, "EMail": email, "Password": "", "FirstName": q["firstName"],
                         "LastName": q["lastName"], "Type": 1, "Privilege": 0}
        return {"UpdateLearnerResult": {"IntProperty": new_id}}

    def GetScheduleByNameAndDataSimRegister(self, q):
        day = request_day(q["scheduleDate"]).date()
        name = q.get("sessionName", "").lower()
        return {"GetScheduleByNameAndDataSimRegisterResult": [
            schedule_json(s) for s in schedules.values()
            if s["Open"].date() <= day <= s["Date"].date() and name in s["SessionName"].lower()]}

    def GetUserDashboardCalendar(self, q):
        user, since = int(q["UserId"]), request_day(q["Date"])
        return {"GetUserDashboardCalendarResult": [
            schedule_json(s) for s in schedules.values() if (user, s["Id"]) in registrations and s["Date"] >= since]}

    def RegisterScheduleParticipant(self, q):
        user, schedule = int(q["profileId"]), int(q["scheduleId"])
        if schedule not in schedules or user not in users:
            return {"RegisterScheduleParticipantResult": refused(2002)}
        if (user, schedule) in registrations:
            return {"RegisterScheduleParticipantResult": refused(2001)}
        registrations.add((user, schedule))
        return {"RegisterScheduleParticipantResult": {"Success": True}}

    def GetMessagesByIds(self, q):
        ids = [i for i in q["messageIds"].split(",") if i in SEED["messages"]]
        return {"GetMessagesByIdsResult": [{"Id": int(i), "Message": SEED["messages"][i]} for i in ids]}

    def GetSystemParameter(self, q):
        name = q["parameterName"]
        return {"GetSystemParameterResult": {"Name": name, "Value": self.base() + SEED["parameters"][name]}}


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("SimRegister stand-in on http://127.0.0.1:%d/ (directory /api/, institute /svc/)" % server.server_port, flush=True)
    server.serve_forever()
