# Routes of the stand-in help-desk server for a ticket's sub-tables (job 16): the asset-table sheets of a ticket field
# (their rows are rows of the asset tables of data_cust.json "custAssets", linked to a ticket or to a ticket still being
# written in data_new_ticket.json "ticketSheets"; a linked row's _id is "<ticket>/<row Id>"), the sheets' footers, the
# form fields (数据表格 / 商品表: rows kept per ticket) and the personal spare-part stock (data_misc.json "stock").
# Start state in data_sheet.json: assetFooters (footer fields per asset table; "sumOf" names the column a read-only
# footer field adds up over the ticket's rows), ticketFooters, ticketForms (form columns by field name), ticketFormRows.
import json
from decimal import Decimal, ROUND_DOWN
from helpdesk import api, dumps, GN
import routes_cust, routes_new_ticket

J = {"code": 1, "message": "PassPhrase error"}
T = GN + "tickets/"


def _body(body, enc="utf-8"):
    try:
        return json.loads(body.decode(enc) or "null")
    except ValueError:
        return None


def _key(q):                                  # the ticket, or the unique id of a ticket still being written
    return q.get("ticket_create_unique_id") or q.get("ticket_id") or q.get("ticketId") or ""


def _num(v):
    try:
        f = float(v)
    except (TypeError, ValueError):
        return 0
    return int(f) if f == int(f) else f


def _update_row(t, row, vals):                # a table row takes the values of its own columns; required ones stay filled
    cols = {c["columnName"]: c for c in t["columns"]}
    miss = [cols[k]["columnTitle"] for k, v in vals.items() if k in cols and cols[k].get("required") == "1" and str(v).strip() == ""]
    if miss:
        return {"code": 3, "message": "请填写" + "、".join(miss)}
    row.update({k: v for k, v in vals.items() if k in cols})
    return {"code": 0, "message": "修改成功"}


def _linked(st, q, ids):                      # [(ticket sheet list, row)] of the _ids "<ticket>/<row Id>" in column columnId
    col, out = q.get("columnId") or "", []
    for i in ids:
        key, _, rid = str(i).rpartition("/")
        sheet = st.d["ticketSheets"].get(key, {}).get(col, [])
        if rid in sheet:
            out.append((sheet, rid))
    return out


def r_columns(st, q, body, m):                # GETTEMPLATE (form_type 2: asset table) / GETXINJIANWORKFORMTEMP (form_type 1)
    if q.get("form_type") != "1":
        return routes_new_ticket.r_sheet_columns(st, q, body, m)
    st.auth(q, J)
    cols = st.d["ticketForms"].get(q.get("column_name") or "")
    return {"code": 0, "data": cols} if cols else {"code": 4, "message": "表单不存在"}


def r_footer_columns(st, q, body, m):         # GETBIAOWEI: footer fields of the sheet's asset table
    st.auth(q, J)
    return {"code": 0, "data": st.d["assetFooters"].get(q.get("table_id") or "", [])}


def r_footer_data(st, q, body, m):            # GETBIAOWEIIXNOF: the saved footer values, sums worked out from the linked rows
    st.auth(q, J)
    tid, key, col = q.get("table_name_id") or "", _key(q), q.get("columnId") or ""
    t = st.d["custAssets"].get(tid)
    if t is None:
        return {"code": 4, "message": "资产表不存在"}
    with st.lock:
        ids = st.d["ticketSheets"].get(key, {}).get(col, [])
        rows = [r for r in t["rows"] if r["Id"] in ids]
        out = dict(st.d["ticketFooters"].get(key, {}).get(col, {}))
        for f in st.d["assetFooters"].get(tid, []):
            if f.get("sumOf"):
                out[f["columnName"]] = str(sum(_num(r.get(f["sumOf"])) for r in rows))
    return {"code": 0, "data": out}


def r_footer_save(st, q, body, m):            # UPDATABIAOWEI: POST {field: value}; the editable footer fields are kept
    st.auth(q, J)
    vals, fields = _body(body), st.d["assetFooters"].get(q.get("table_name_id") or "")
    if not isinstance(vals, dict) or fields is None or not _key(q):
        return {"code": 2, "message": "数据格式错误"}
    with st.lock:
        saved = st.d["ticketFooters"].setdefault(_key(q), {}).setdefault(q.get("columnId") or "", {})
        saved.update({f["columnName"]: vals[f["columnName"]] for f in fields if f.get("readOnly") != "1" and f["columnName"] in vals})
    return {"code": 0, "message": "保存成功"}


def r_unlink(st, q, body, m):                 # DELETESPARESHEET: POST [_id ..] takes the rows out of the ticket's sheet
    st.auth(q, J)
    ids = _body(body)
    ids = list(dict.fromkeys(ids)) if isinstance(ids, list) else []   # the app may send a selected row twice
    with st.lock:
        hit = _linked(st, q, ids)
        if not hit or len(hit) != len(ids):
            return {"code": 4, "message": "记录不存在"}
        for sheet, rid in hit:
            sheet.remove(rid)
    return {"code": 0, "message": "删除成功"}


def r_row_update(st, q, body, m):             # REFZICHAN (the row) / ZICHANBIAOXIUGAI ({"assetTableData": row, "ticketInfo"})
    st.auth(q, J)
    b, t = _body(body), st.d["custAssets"].get(q.get("table_id") or "")
    row = b.get("assetTableData", b) if isinstance(b, dict) else None
    if t is None or not isinstance(row, dict):
        return {"code": 2, "message": "数据格式错误"}
    with st.lock:
        r = next((r for r in t["rows"] if r["Id"] == str(row.get("Id"))), None)
        return _update_row(t, r, row) if r else {"code": 4, "message": "资产不存在"}


def r_batch_update(st, q, body, m):           # BATCHUPDATETICKETASS: {"assetTableData": {tId, tableId, Data, ListId: [_id ..]}}
    st.auth(q, J)
    b = _body(body)
    a = b.get("assetTableData") if isinstance(b, dict) else None
    t = st.d["custAssets"].get(str(a.get("tableId"))) if isinstance(a, dict) else None
    if t is None or not isinstance(a.get("Data"), dict) or not a.get("ListId"):
        return {"code": 2, "message": "数据格式错误"}
    with st.lock:
        hit = _linked(st, q, a["ListId"])
        rows = [r for r in t["rows"] if r["Id"] in {rid for _, rid in hit}]
        if len(rows) != len(set(a["ListId"])):
            return {"code": 4, "message": "记录不存在"}
        for r in rows:
            out = _update_row(t, r, a["Data"])
            if out["code"]:
                return out
    return {"code": 0, "message": "修改成功"}


def r_link(st, q, body, m):                   # ADDSPARESHEET (GBK): row Id of table tableId into the ticket's sheet, or a
    st.auth(q, (api("01", "PassPhrase error"), "gbk"))                     # posted outside row added to the table first
    t, key, col = st.d["custAssets"].get(q.get("tableId") or ""), _key(q), q.get("columnId") or ""
    row = _body(body, "gbk") if body.strip() else None
    if t is None or not key or not col or not (q.get("Id") or isinstance(row, dict)):
        return api("02", "参数错误"), "gbk"
    with st.lock:
        rid = q.get("Id") or ""
        if not rid:
            rid = str(max([int(r["Id"]) for r in t["rows"]] + [0]) + 1)
            t["rows"].append(dict({c["columnName"]: row.get(c["columnName"], "") for c in t["columns"]}, Id=rid, _EAVRowId_=rid))
        elif rid not in {r["Id"] for r in t["rows"]}:
            return api("02", "资产不存在"), "gbk"
        sheet = st.d["ticketSheets"].setdefault(key, {}).setdefault(col, [])
        if rid not in sheet:
            sheet.append(rid)
    return api("00", "%s/%s" % (key, rid)), "gbk"


# ---- form fields (数据表格 / 商品表) of a ticket: rows by ticket and field name, each with its _EAVRowId_ ----

def _form(st, q, b=None):                     # (form columns, the ticket's rows of the field) or (None, None)
    name = (b or {}).get("TableName") or q.get("column_name") or ""
    tid = str((b or {}).get("tId") or q.get("ticket_id") or "")
    cols = st.d["ticketForms"].get(name)
    if cols is None or not any(t["tId"] == tid for t in st.d["tickets"]):
        return None, None
    return cols, st.d["ticketFormRows"].setdefault(tid, {}).setdefault(name, [])


def _form_values(cols, vals, whole=True):     # (the values of the form's columns, the first required one left empty:
    miss = next((c["columnTitle"] for c in cols if c.get("required") == "1" and (whole or c["columnName"] in vals)   # of all
                 and str(vals.get(c["columnName"], "")).strip() == ""), None)           # for a new row, of those given else)
    return {c["columnName"]: vals[c["columnName"]] for c in cols if c["columnName"] in vals}, miss


def r_form_rows(st, q, body, m):              # GETFORMINFO: the field's rows in the ticket
    st.auth(q, J)
    cols, rows = _form(st, q)
    return {"code": 4, "message": "表单不存在"} if cols is None else {"code": 0, "data": rows}


def r_form_add(st, q, body, m):               # ADDWORKFROM: POST a row; data = its _EAVRowId_
    u = st.auth(q, J)
    cols, rows = _form(st, q)
    vals = _body(body)
    if cols is None or not isinstance(vals, dict):
        return {"code": 4, "data": "表单不存在"}
    vals, miss = _form_values(cols, vals)
    if miss:
        return {"code": 3, "data": miss + "必填"}
    with st.lock:
        rid = str(max([int(r["_EAVRowId_"]) for r in rows] + [0]) + 1)
        rows.append(dict(vals, _EAVRowId_=rid, sid=u["sId"], sname=u["realName"]))
    return {"code": 0, "data": rid}


def _form_change(st, q, b, ids):              # the rows ids of the form named in b take b["Data"]; (code, message)
    cols, rows = _form(st, q, b)
    if cols is None or not isinstance(b.get("Data"), dict):
        return 4, "表单不存在"
    vals, miss = _form_values(cols, b["Data"], False)
    hit = [r for r in rows if r["_EAVRowId_"] in {str(i) for i in ids}]
    if not hit or len(hit) != len(ids):
        return 4, "记录不存在"
    if miss:
        return 3, miss + "必填"
    with st.lock:
        for r in hit:
            r.update(vals)
            if any(c["columnName"] == "product_sum" for c in cols):   # a goods row's amount: price x quantity, cut to cents
                d = [Decimal(str(_num(r.get(k)))) for k in ("product_price", "product_num")]    # as the row screens work it out
                r["product_sum"] = str((d[0] * d[1]).quantize(Decimal("0.01"), ROUND_DOWN))
    return 0, "修改成功"


def r_form_update(st, q, body, m):            # WORKFROMSUBMIT: {"tId","TableName","Data": row with its _EAVRowId_}
    st.auth(q, J)
    b = _body(body)
    if not isinstance(b, dict) or not isinstance(b.get("Data"), dict):
        return {"code": 2, "message": "数据格式错误"}
    code, msg = _form_change(st, q, b, [b["Data"].get("_EAVRowId_")])
    return {"code": code, "message": msg}


def r_form_batch(st, q, body, m):             # WORKBATCHUPDATA (GBK): {"tId","TableName","Data","ListId": [_EAVRowId_ ..]}
    st.auth(q, (api("01", "PassPhrase error"), "gbk"))
    b = _body(body, "gbk")
    if not isinstance(b, dict) or not isinstance(b.get("ListId"), list):
        return api("02", "数据格式错误"), "gbk"
    code, msg = _form_change(st, q, b, b["ListId"])
    return api("00" if code == 0 else "02", msg), "gbk"


def r_form_delete(st, q, body, m):            # DELETEFORM (form_type 1): {"id": [_EAVRowId_ ..]}; form_type 2: the asset rows
    if q.get("form_type") != "1":
        return routes_cust.ROUTES[GN + "tickets/V1/delTicketForm.php"](st, q, body, m)
    st.auth(q, J)
    cols, rows = _form(st, q)
    b = _body(body)
    ids = {str(i) for i in b.get("id", [])} if isinstance(b, dict) else set()
    if cols is None or not ids or not ids <= {r["_EAVRowId_"] for r in rows}:
        return {"code": 4, "message": "记录不存在"}
    with st.lock:
        rows[:] = [r for r in rows if r["_EAVRowId_"] not in ids]
    return {"code": 0, "message": "删除成功"}


def r_warehouse(st, q, body, m):              # GETGERENKU action=goods: the user's personal spare parts (cknumber: the stock
                                              # record they come from, cknumy: how many it holds); data is JSON text
    u = st.auth(q, {"code": 1, "message": "PassPhrase error"})
    if q.get("action") != "goods":
        return {"code": 400, "message": "unknown action"}
    rows = [{"bjId": s["Id"], "bjname": s["wms_category_name"], "bjstandard": s["relative_wms_category_number"],
             "cknumber": s["Id"], "cknumy": s["number"]} for s in st.d["stock"] if s.get("owner") == u["sId"] and s["number"] > 0]
    return {"code": 200, "message": "ok", "data": dumps({"total": len(rows), "rows": rows})}


ROUTES = {
    T + "V5/getTicketFormColumn.php": r_columns, T + "V3/getTicketFormFooterColumn.php": r_footer_columns,
    T + "V2/getTicketFormFooterData.php": r_footer_data, T + "V2/updateTicketFormFooter.php": r_footer_save,
    T + "V3/delTicketForm.php": r_unlink, T + "V2/updateTicketForm.php": r_row_update, T + "V3/updateTicketForm.php": r_row_update,
    T + "V2/batchUpdateTicketAssetTable.php": r_batch_update, "/osp2016/ticket/gnapi/addTicketFormData_v2.php": r_link,
    T + "V1/getTicketFormData.php": r_form_rows, T + "V1/addTicketForm.php": r_form_add, T + "V1/updateTicketForm.php": r_form_update,
    T + "V1/batchUpdateTicketTable.php": r_form_batch, T + "V1/delTicketForm.php": r_form_delete, GN + "erp/V1/warehouse.php": r_warehouse,
}
