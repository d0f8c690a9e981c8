# Routes of the stand-in help-desk server for visit tasks (上门任务): the lists "to handle" (flag=1, tasks served by
# the user) and "dispatched" (flag=2, tasks the user created for others), a task's flow record, and new tasks and
# changes posted from the task screen: ActionState 1 accept, 2 arrive, 3 finish (serviceState), 4 transfer (the body's
# servicerId), 5 ask to cancel, 6 agree to cancel (taskState 1, 2; only the task's creator agrees).
# Start data: data_home.json (visitTasks with their records).
import json, time
from helpdesk import api, dumps, GN

E = api("01", "PassPhrase error")


def row(t, known):                            # every known column goes out as {"value": v} ("" where the task has
    r = {k: {"value": t.get(k, "")} for k in known}  # none); custom columns under columnInfo
    r["columnInfo"] = {k: {"value": v} for k, v in t.get("columnInfo", {}).items()}
    return r


def r_visit_tasks(st, q, body, m):            # GETDISTRIBUTEDANDNEW: APIResult;00;{"system":[..]};
    u = st.auth(q, E)
    key = "servicerId" if q.get("flag") == "1" else "createrId"
    known = {c["columnName"] for c in st.d["visitColumns"]["systemColumn"]}  # the system columns and those tasks hold
    known.update(k for t in st.d["visitTasks"] for k in t if k not in ("columnInfo", "records"))
    return api("00", dumps({"system": [row(t, known) for t in st.d["visitTasks"] if t.get(key) == u["sId"]]}))


def r_task_record(st, q, body, m):            # ACCESSTASKRECORD: the task's flow, oldest first
    st.auth(q, E)
    t = next((t for t in st.d["visitTasks"] if t["Id"] == q.get("orderId")), None)
    return api("00", dumps(t["records"])) if t else api("04", "no task")


def r_update_task(st, q, body, m):            # POSTNEWVISITTASK: body = the task's fields; ActionState + CustServeID
    u = st.auth(q, E)
    try:
        f = json.loads(body.decode("utf-8"))
    except ValueError:
        f = None
    if not isinstance(f, dict):
        return api("02", "bad json")
    cols = {c["columnName"] for c in st.d["visitColumns"].get("FreeColumn", [])}
    fields = {k: str(v) for k, v in f.items() if k not in cols and isinstance(v, (str, int))}
    if "problemDescription" in fields:        # the form's name for the task's ProblemDescription
        fields["ProblemDescription"] = fields.pop("problemDescription")
    with st.lock:
        if not q.get("ActionState"):          # a new task
            t = dict(fields, Id=str(max(int(t["Id"]) for t in st.d["visitTasks"]) + 1), createrId=u["sId"],
                     servicerId=fields.get("servicerId") or u["sId"], serviceState="0", taskState="0", records=[])
            t["use"] = t.get("use") or "内部派单"
            st.d["visitTasks"].append(t)
        else:
            t = next((t for t in st.d["visitTasks"] if t["Id"] == q.get("CustServeID")), None)
            a = q["ActionState"]
            if t is None or a not in "123456" or len(a) != 1:
                return api("03", "no such task or action")
            if a == "6" and t["createrId"] != u["sId"]:
                return api("05", "no right")
            t.update(fields)
            if a in "123":
                t["serviceState"] = a
            elif a in "56":
                t["taskState"] = str(int(a) - 4)
        t["columnInfo"] = {k: str(f[k]) for k in cols if k in f} or t.get("columnInfo", {})
        t["records"].append({"actionDateTime": time.strftime("%Y-%m-%d %H:%M:%S"),
                             "serviceState": t["serviceState"], "servicerId": u["sId"]})
    return api("00", t["Id"])


def r_service_charges(st, q, body, m):        # PAYWEIXINWEBINTEFACE: the task's bill for its service card (pay() reads
    st.auth(q, E)                             # the code; PayActivity shows the same address as its page)
    t = next((t for t in st.d["visitTasks"] if t["Id"] == q.get("orderId")), None)
    card = next((c["Name"] for c in st.d["layers"]["serviceCardId"] if c["Id"] == q.get("cardId")), None)
    if t is None or card is None:
        return api("04", "no task or card")
    return api("00", "%s %s 元 %s" % (card, t.get("serviceFee", "0"), "已支付" if t.get("payState") == "1" else "未支付"))


ROUTES = {
    GN + "V1/GetServiceTodoorInfo.php": r_visit_tasks,
    GN + "V1/getAppTurnMissionInfo.php": r_task_record,
    GN + "V1/updateOrderInfo.php": r_update_task,
    GN + "V1/serviceCharges.php": r_service_charges,
}
