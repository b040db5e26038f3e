package zalvetra.stub.desk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zalvetra.stub.desk.DeskServer.Fail;
import zalvetra.stub.desk.DeskServer.Req;

/**
 * Organization paths of the ticket server stand-in (part of DeskServer): agents (listed, searched,
 * the caller, one by id, signatures), the caller's profile, data sharing, roles, a department's
 * form and teams, mail reply addresses, the happiness block and mail settings, and contacts (by ids,
 * searched).
 */
final class Org {
    private final DeskServer server;
    private final DeskStore s;

    Org(DeskServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("GET", "api/v1/agents", this::agents);
        server.route("GET", "api/v1/agents/myInfo", r -> agent(r.agent));
        server.route("GET", "api/v1/agents/{agentId}", r -> agent(s.require("agents", r.path.get("agentId"), "agent")));
        server.route("GET", "api/v1/agents/{agentId}/signatures", this::signatures);
        server.route("GET", "api/v1/myProfile", r -> s.require("profiles", DeskStore.text(r.agent, "profileId"), "profile").deepCopy());
        server.route("GET", "api/v1/dataSharing", r -> s.db.getAsJsonObject("dataSharing").deepCopy());
        server.route("GET", "api/v1/roles", r -> DeskServer.data(s.db.getAsJsonArray("roles").deepCopy()));
        server.route("GET", "api/v1/myForm", r -> perDepartment("layouts", r.query("departmentId", "")));
        server.route("GET", "api/v1/departments/{departmentId}/teams", this::teams);
        server.route("GET", "api/v1/mailReplyAddress", this::replyAddresses);
        server.route("GET", "api/v1/mailReplyAddress/happiness", this::happiness);
        server.route("GET", "api/v1/mailConfiguration", r -> perDepartment("mailConfigurations", r.query("departmentId", "")));
        server.route("GET", "api/v1/contacts/contactsByIds", this::contactsByIds);
        server.route("GET", "api/v1/contacts/search", this::searchContacts);
    }

    /** An agent with the names of their profile, role and departments. */
    private JsonObject agent(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.add("profile", idName(s.find("profiles", DeskStore.text(a, "profileId"))));
        v.add("role", idName(s.find("roles", DeskStore.text(a, "roleId"))));
        JsonArray departments = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("associatedDepartmentIds")) departments.add(idName(s.find("departments", id.getAsString())));
        v.add("associatedDepartments", departments);
        return v;
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject out = new JsonObject();
        if (o == null) return out;
        out.addProperty("id", DeskStore.text(o, "id"));
        out.addProperty("name", DeskStore.text(o, "name"));
        return out;
    }

    /** Filters: searchStr (a "*" matches anything) in the name or address, status, isConfirmed, departmentId. */
    private Object agents(Req r) {
        String search = r.query("searchStr", "").replace("*", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : s.all("agents")) {
            String words = (DeskStore.text(a, "firstName") + " " + DeskStore.text(a, "lastName") + " " + DeskStore.text(a, "emailId")).toLowerCase(Locale.ROOT);
            if (!words.contains(search)) continue;
            if (!r.query("status", DeskStore.text(a, "status")).equals(DeskStore.text(a, "status"))) continue;
            if (r.query.containsKey("isConfirmed") && Boolean.parseBoolean(r.query.get("isConfirmed")) != DeskStore.flag(a, "isConfirmed")) continue;
            String department = r.query("departmentId", null);
            if (department != null && !a.getAsJsonArray("associatedDepartmentIds").toString().contains("\"" + department + "\"")) continue;
            found.add(agent(a));
        }
        return DeskServer.data(DeskServer.page(r, found));
    }

    private Object signatures(Req r) {
        JsonObject a = s.require("agents", r.path.get("agentId"), "agent");
        JsonObject signature = s.db.getAsJsonObject("signatures").getAsJsonObject(DeskStore.text(a, "id"));
        return signature == null ? new JsonObject() : signature.deepCopy();
    }

    /** The entry of a per-department map; the department must exist. */
    private JsonObject perDepartment(String map, String departmentId) {
        if (departmentId.isEmpty()) throw new Fail(422, "INVALID_DATA", "departmentId is required");
        s.department(departmentId);
        JsonElement entry = s.db.getAsJsonObject(map).get(departmentId);
        return entry == null ? new JsonObject() : entry.getAsJsonObject().deepCopy();
    }

    private Object teams(Req r) {
        String department = DeskStore.text(s.department(r.path.get("departmentId")), "id");
        JsonArray teams = new JsonArray();
        for (JsonObject t : s.all("teams")) if (department.equals(DeskStore.text(t, "departmentId"))) teams.add(t.deepCopy());
        JsonObject out = new JsonObject();
        out.add("teams", teams);
        return out;
    }

    /** The department's addresses, or every department's for "allDepartment" or none given. */
    private Object replyAddresses(Req r) {
        String department = r.query("departmentId", "allDepartment");
        if (!department.equals("allDepartment")) s.department(department);
        JsonArray out = new JsonArray();
        for (JsonObject a : s.all("replyAddresses")) {
            if (department.equals("allDepartment") || department.equals(DeskStore.text(a, "departmentId"))) out.add(a.deepCopy());
        }
        return DeskServer.data(out);
    }

    private Object happiness(Req r) {
        String department = r.query("departmentId", "");
        s.department(department);
        JsonObject out = new JsonObject();
        JsonElement text = s.db.getAsJsonObject("happiness").get(department);
        out.addProperty("linkHolder", text == null ? "" : text.getAsString());
        return out;
    }

    private Object contactsByIds(Req r) {
        JsonArray out = new JsonArray();
        for (String id : r.query("ids", "").split(",")) {
            JsonObject c = s.find("contacts", id.trim());
            if (c != null) out.add(c.deepCopy());
        }
        return DeskServer.data(out);
    }

    /** Contacts whose name or address holds the text of _all. */
    private Object searchContacts(Req r) {
        String text = r.query("_all", "").replace("*", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : s.all("contacts")) {
            String words = (DeskStore.text(c, "firstName") + " " + DeskStore.text(c, "lastName") + " " + DeskStore.text(c, "email")).toLowerCase(Locale.ROOT);
            if (words.contains(text)) found.add(c.deepCopy());
        }
        return DeskServer.data(DeskServer.page(r, found));
    }
}
