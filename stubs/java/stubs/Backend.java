/*
 * 应用后端的替身（the stand-in for the app's backend）：接口的业务部分，由 stubs/data.json 的数据和请求算出每个回答。
 * BackendServer 先查过签名和令牌再调用这里。
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The answers of the app's API paths (URLConstants), each built from the data (users, tasks,
 * versions) and the request body. Field names of the answers are those of the app's model classes.
 */
class Backend {

    private static final String[] STATE_NAMES = {"待执行", "待审批", "待查看", "待归档", "已归档", "已关闭"};
    private static final List<String> LEVELS = Arrays.asList("高", "中", "低");

    /**
     * A refused call: its state and msg are the answer.
     */
    static class Refused extends RuntimeException {
        final int state;

        Refused(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    private final JsonObject data;

    Backend(JsonObject data) {
        this.data = data;
    }

    /**
     * AccountInfo of the user with this job number and password, without the token.
     */
    JsonObject login(String staffId, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "staffId").equals(staffId) && str(u, "password").equals(password)) {
                JsonObject r = new JsonObject();
                r.addProperty("userId", str(u, "userId"));
                r.addProperty("name", str(u, "name"));
                r.addProperty("staffId", staffId);
                r.addProperty("tel", str(u, "tel"));
                r.addProperty("userPict", str(u, "userPict"));
                return r;
            }
        }
        throw new Refused(1, "工号或密码错误");
    }

    JsonElement answer(String path, String uid, JsonObject body) {
        switch (path) {
            case "sys/queryAppVersion":
                return checkVersion(str(body, "appVersion"));
            case "sys/getVersionInfo":
                return versionList();
            case "userAccount/account":
                return account(uid);
            case "workbench/workbench":
                return unreadCounts(uid);
            case "workbench/workbenchList":
                return taskList(uid, body);
            case "workbench/readTask":
                readTask(uid, body);
                return new JsonObject();
            case "tmsAppserve/myTaskDetail/lookDetails":
                return lookDetails(uid, body);
            case "tmsAppserve/myTaskDetail/taskDetails":
                return taskDetails(uid, body);
            case "workbench/getTaskTree":
                return taskTree(uid, body);
            default:
                throw new Refused(1, "无此接口");
        }
    }

    /**
     * UserInfo of the user.
     */
    private JsonObject account(String uid) {
        JsonObject u = user(uid);
        JsonObject r = new JsonObject();
        r.addProperty("staffId", str(u, "staffId"));
        r.addProperty("userName", str(u, "name"));
        for (String k : new String[]{"groupName", "topUserName", "tel", "email", "userPict"}) {
            r.addProperty(k, str(u, k));
        }
        r.addProperty("weChatFlag", u.get("weChatFlag").getAsInt());
        return r;
    }

    /**
     * Marks task id read for the user.
     */
    private void readTask(String uid, JsonObject body) {
        JsonObject t = task(body, "id");
        JsonArray readBy = arr(t, "readBy");
        if (!readBy.contains(new JsonPrimitive(uid))) {
            readBy.add(uid);
        }
        t.add("readBy", readBy);
    }

    /**
     * 列表规则：taskState 1001..1006 列出处于该状态、且用户担任该状态等待的角色的任务：1001 待执行是执行人，
     * 1002 待审批是审批人，1003 待查看是查看人之一，1004 待归档是发布人（由发布人归档），1005 已归档和
     * 1006 已关闭是任一角色；1007 我发布的任务是用户发布的任何状态的任务。工作台的未读数是前四种列表里的未读任务数。
     */
    private static boolean listed(JsonObject t, String uid, int state) {
        if (state == 1007) {
            return uid.equals(str(t, "publisher"));
        }
        if (t.get("taskState").getAsInt() != state) {
            return false;
        }
        switch (state) {
            case 1001:
                return uid.equals(str(t, "executor"));
            case 1002:
                return uid.equals(str(t, "approver"));
            case 1003:
                return arr(t, "viewers").contains(new JsonPrimitive(uid));
            case 1004:
                return uid.equals(str(t, "publisher"));
            default:
                return role(t, uid) != null;
        }
    }

    private JsonObject unreadCounts(String uid) {
        String[] keys = {"executeNum", "approveNum", "lookNum", "archiveNum"};
        JsonObject r = new JsonObject();
        for (int i = 0; i < keys.length; i++) {
            int n = 0;
            for (JsonObject t : tasks()) {
                if (listed(t, uid, 1001 + i) && !isRead(t, uid)) {
                    n++;
                }
            }
            r.addProperty(keys[i], n);
        }
        return r;
    }

    /**
     * TaskList: one page of the tasks of taskState (onlyMyself 1001: only those the user published),
     * in orderBy's order (1001 newest first, 1002 oldest first, 1003 高 中 低, 1004 unread first;
     * the last two newest first within), and taskNum the total.
     */
    private JsonObject taskList(final String uid, JsonObject body) {
        int state = num(body, "taskState");
        boolean onlyMine = num(body, "onlyMyself") == 1001;
        final int orderBy = num(body, "orderBy");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : tasks()) {
            if (listed(t, uid, state) && (!onlyMine || uid.equals(str(t, "publisher")))) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int newest = str(b, "createTime").compareTo(str(a, "createTime"));
                int c = 0;
                if (orderBy == 1002) {
                    c = -newest;
                } else if (orderBy == 1003) {
                    c = LEVELS.indexOf(str(a, "taskLevel")) - LEVELS.indexOf(str(b, "taskLevel"));
                } else if (orderBy == 1004) {
                    c = Boolean.compare(isRead(a, uid), isRead(b, uid));
                }
                return c != 0 ? c : newest;
            }
        });
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject t : list) {
            JsonObject i = new JsonObject();
            i.addProperty("id", t.get("id").getAsInt());
            i.addProperty("taskTheme", str(t, "taskTheme"));
            i.addProperty("taskLevelStr", str(t, "taskLevel"));
            i.addProperty("taskStatusStr", statusName(t));
            i.addProperty("createTiStr", str(t, "createTime"));
            i.addProperty("createUserName", name(str(t, "publisher")));
            i.addProperty("executeUserName", name(str(t, "executor")));
            i.addProperty("readFlag", isRead(t, uid) ? 1001 : 1002);
            items.add(i);
        }
        JsonObject r = new JsonObject();
        r.add("workList", page(items, body, "pageNum"));
        r.addProperty("taskNum", items.size());
        return r;
    }

    /**
     * TaskBaseInfo with one page of replies.
     */
    private JsonObject lookDetails(String uid, JsonObject body) {
        JsonObject t = visibleTask(uid, body);
        List<JsonElement> replies = new ArrayList<>();
        for (JsonElement e : arr(t, "replies")) {
            JsonObject reply = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("replyUserName", name(str(reply, "userId")));
            r.addProperty("replyUserType", roleName(t, str(reply, "userId")));
            r.addProperty("replyTimeStr", str(reply, "time"));
            r.addProperty("replyContent", str(reply, "content"));
            r.add("fileDetails", arr(reply, "fileDetails"));
            replies.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("taskStatus", statusName(t));
        r.addProperty("taskTheme", str(t, "taskTheme"));
        r.addProperty("createTimeStr", str(t, "createTime"));
        r.addProperty("taskTimeConsuming", str(t, "taskTimeConsuming"));
        r.add("userList", people(t));
        r.add("replyList", page(replies, body, "currentPage"));
        return r;
    }

    /**
     * TaskInfoDetail with one page of the operation log, whose first entry is the publishing.
     */
    private JsonObject taskDetails(String uid, JsonObject body) {
        JsonObject t = visibleTask(uid, body);
        JsonObject content = new JsonObject();
        content.addProperty("createUserName", name(str(t, "publisher")));
        content.addProperty("createTimeStr", str(t, "createTime"));
        content.addProperty("taskContent", str(t, "content"));
        content.add("fileDetails", arr(t, "fileDetails"));
        JsonObject published = new JsonObject();
        published.addProperty("userId", str(t, "publisher"));
        published.addProperty("time", str(t, "createTime"));
        published.addProperty("content", "发布了任务");
        JsonArray entries = new JsonArray();
        entries.add(published);
        entries.addAll(arr(t, "logs"));
        List<JsonElement> logs = new ArrayList<>();
        for (JsonElement e : entries) {
            JsonObject log = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("operateTimeStr", str(log, "time"));
            r.addProperty("operateContent", str(log, "content"));
            r.addProperty("operateUserName", name(str(log, "userId")));
            r.addProperty("operateUserRole", roleName(t, str(log, "userId")));
            logs.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("taskTheme", str(t, "taskTheme"));
        r.addProperty("taskNo", str(t, "taskNo"));
        r.addProperty("taskStatus", statusName(t));
        r.addProperty("taskTimeConsuming", str(t, "taskTimeConsuming"));
        r.addProperty("taskReleaseTiStr", str(t, "createTime"));
        r.add("taskContentList", content);
        r.add("userList", people(t));
        r.add("operateLogList", page(logs, body, "currentPage"));
        return r;
    }

    /**
     * TreeData: the whole tree of related tasks (by parentId) that holds task id, from its root.
     */
    private JsonObject taskTree(String uid, JsonObject body) {
        JsonObject t = task(body, "id");
        while (num(t, "parentId") > 0) {
            t = task(t, "parentId");
        }
        int[] count = {0};
        JsonArray roots = new JsonArray();
        roots.add(treeNode(t, num(body, "id"), uid, count));
        JsonObject r = new JsonObject();
        r.add("treeList", roots);
        r.addProperty("taskNum", count[0]);
        return r;
    }

    /**
     * RelatedItem: fontColorFlag 1001 for the task asked about, 1002 for the others; clickFlag
     * 1002 where the user has no part in the task.
     */
    private JsonObject treeNode(JsonObject t, int asked, String uid, int[] count) {
        count[0]++;
        int id = t.get("id").getAsInt();
        JsonArray children = new JsonArray();
        for (JsonObject c : tasks()) {
            if (num(c, "parentId") == id) {
                children.add(treeNode(c, asked, uid, count));
            }
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", String.valueOf(id));
        n.addProperty("parentId", String.valueOf(num(t, "parentId")));
        n.addProperty("title", str(t, "taskTheme"));
        n.addProperty("key", str(t, "taskNo"));
        n.addProperty("expand", children.size() > 0);
        n.addProperty("folder", children.size() > 0);
        n.addProperty("fontColorFlag", id == asked ? "1001" : "1002");
        n.addProperty("clickFlag", role(t, uid) != null ? "1001" : "1002");
        n.add("children", children);
        return n;
    }

    /**
     * VersionCheck against the newest version; the update is forced when a version newer than the
     * client's is marked forcedUpd 1.
     */
    private JsonObject checkVersion(String clientVersion) {
        List<JsonObject> versions = sortedVersions();
        JsonObject newest = versions.get(0);
        int forced = 0;
        for (JsonObject v : versions) {
            if (compareVersions(str(v, "appVersion"), clientVersion) > 0 && num(v, "forcedUpd") == 1) {
                forced = 1;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("appVersion", str(newest, "appVersion"));
        r.addProperty("downloadFileUrl", str(data, "downloadFileUrl"));
        r.addProperty("forcedUpd", forced);
        r.addProperty("haveNewVersion", compareVersions(str(newest, "appVersion"), clientVersion) > 0 ? 1 : 0);
        r.addProperty("updContent", str(newest, "updContent"));
        return r;
    }

    /**
     * VersionInfo of every version, newest first.
     */
    private JsonArray versionList() {
        JsonArray list = new JsonArray();
        for (JsonObject v : sortedVersions()) {
            JsonObject r = new JsonObject();
            r.addProperty("appVersion", str(v, "appVersion"));
            r.addProperty("updContent", str(v, "updContent"));
            r.addProperty("updDateStr", str(v, "updDateStr"));
            list.add(r);
        }
        return list;
    }

    /**
     * Newest first.
     */
    private List<JsonObject> sortedVersions() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("versions")) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return compareVersions(str(b, "appVersion"), str(a, "appVersion"));
            }
        });
        return list;
    }

    /**
     * Compares dotted versions number by number ("1.0" equals "1.0.0").
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private List<JsonObject> tasks() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject task(JsonObject body, String key) {
        for (JsonObject t : tasks()) {
            if (t.get("id").getAsInt() == num(body, key)) {
                return t;
            }
        }
        throw new Refused(1, "任务不存在");
    }

    private JsonObject visibleTask(String uid, JsonObject body) {
        JsonObject t = task(body, "taskId");
        if (role(t, uid) == null) {
            throw new Refused(1, "您无权查看该任务！");
        }
        return t;
    }

    private JsonObject user(String uid) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "userId").equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused(1, "用户不存在");
    }

    private String name(String uid) {
        return uid.isEmpty() ? "" : str(user(uid), "name");
    }

    /**
     * The user's part in the task, or null when the user has none.
     */
    private static String role(JsonObject t, String uid) {
        if (uid.equals(str(t, "publisher"))) {
            return "发布人";
        } else if (uid.equals(str(t, "executor"))) {
            return "执行人";
        } else if (uid.equals(str(t, "approver"))) {
            return "审批人";
        } else if (arr(t, "viewers").contains(new JsonPrimitive(uid))) {
            return "查看人";
        }
        return null;
    }

    private static String roleName(JsonObject t, String uid) {
        String role = role(t, uid);
        return role == null ? "参与人" : role;
    }

    /**
     * RelatedPersonInfo of the publisher, executor, approver and viewers.
     */
    private JsonArray people(JsonObject t) {
        List<String[]> parts = new ArrayList<>();
        parts.add(new String[]{"发布人", str(t, "publisher")});
        parts.add(new String[]{"执行人", str(t, "executor")});
        parts.add(new String[]{"审批人", str(t, "approver")});
        for (JsonElement e : arr(t, "viewers")) {
            parts.add(new String[]{"查看人", e.getAsString()});
        }
        JsonArray list = new JsonArray();
        for (String[] p : parts) {
            if (!p[1].isEmpty()) {
                JsonObject r = new JsonObject();
                r.addProperty("role", p[0]);
                r.addProperty("createUserName", name(p[1]));
                list.add(r);
            }
        }
        return list;
    }

    private static boolean isRead(JsonObject t, String uid) {
        return arr(t, "readBy").contains(new JsonPrimitive(uid));
    }

    private static String statusName(JsonObject t) {
        return STATE_NAMES[t.get("taskState").getAsInt() - 1001];
    }

    /**
     * Page pageKey (from 1) of pageSize items.
     */
    private static JsonArray page(List<JsonElement> all, JsonObject body, String pageKey) {
        int size = num(body, "pageSize");
        int from = (num(body, pageKey) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /**
     * The value as a string ("" when missing); numbers keep their written form.
     */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }
}
