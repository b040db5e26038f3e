/*
 * Holds the in-memory state behind the routes: the seed JSON with an empty uploads list added, the
 * bytes of uploaded files, and a counter for new ids. Lookups scan a list and match on "id". The
 * view methods deep-copy the stored record and add derived fields, such as the contact, assignee,
 * team, status type, counts, latest thread, author, attachments, actions and tagged agents or
 * teams. Handlers can therefore change an answer without touching what is stored.
 */
package zalvetra.stub.desk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ticket server stand-in's state (part of DeskServer): the seed's lists as changed by requests,
 * the bytes of uploaded files, and how stored records are shown in answers. Callers hold its lock.
 */
final class DeskStore {
    /** Agents and teams tagged in a comment's content, as the library's rich text editor writes them. */
    private static final Pattern MENTION = Pattern.compile("zsu\\[@(user|team):([^\\]_]+)(?:_([^\\]]*))?\\]zsu");

    String baseUrl;
    JsonObject db;
    final Map<String, byte[]> files = new HashMap<>();
    private long nextId;

    DeskStore() {
        reset();
    }

    void reset() {
        try (InputStream in = DeskStore.class.getResourceAsStream("desk-seed.json")) {
            if (in == null) throw new IllegalStateException("desk-seed.json is not on the class path");
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        db.add("uploads", new JsonArray());
        files.clear();
        // Unlike a real ticket server, nothing outlives this object. Each reset reloads the seed,
        // drops uploaded files and restarts ids at 9001, so the same ids come back after a reset.
        nextId = 9001;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String list, String id) {
        for (JsonObject o : all(list)) if (id != null && id.equals(text(o, "id"))) return o;
        return null;
    }

    JsonObject require(String list, String id, String what) {
        JsonObject o = find(list, id);
        if (o == null) throw new DeskServer.Fail(404, "RESOURCE_NOT_FOUND", "No " + what + " with id " + id);
        return o;
    }

    void remove(String list, JsonObject o) {
        db.getAsJsonArray(list).remove(o);
    }

    /** Records of the list that belong to the ticket, newest first by the time field. */
    List<JsonObject> ofTicket(String list, String ticketId, String timeField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(list)) if (ticketId.equals(text(o, "ticketId"))) out.add(o);
        out.sort(newestFirst(timeField));
        return out;
    }

    static Comparator<JsonObject> newestFirst(String timeField) {
        return (a, b) -> String.valueOf(text(b, timeField)).compareTo(String.valueOf(text(a, timeField)));
    }

    JsonObject department(String id) {
        return require("departments", id, "department");
    }

    /** The kind of a status ("Open", "On Hold", "Closed") in the department's status list, or null when it has no such status. */
    String statusType(String departmentId, String status) {
        JsonElement list = db.getAsJsonObject("statusMapping").get(departmentId);
        if (list == null) return null;
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get("name").getAsString().equals(status)) return e.getAsJsonObject().get("type").getAsString();
        }
        return null;
    }

    /** The department's first status of that kind, e.g. its closed status. */
    String statusOfType(String departmentId, String type) {
        for (JsonElement e : db.getAsJsonObject("statusMapping").getAsJsonArray(departmentId)) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject().get("name").getAsString();
        }
        throw new DeskServer.Fail(422, "INVALID_DATA", "The department has no status of type " + type);
    }

    // ---- how records are answered ----

    /** A ticket with its contact, assignee, team, status type, counts and latest thread. */
    JsonObject ticketView(JsonObject t) {
        JsonObject v = t.deepCopy();
        JsonObject contact = find("contacts", text(t, "contactId"));
        if (contact != null) {
            v.add("contact", contact.deepCopy());
            v.addProperty("email", text(contact, "email"));
            if (contact.has("account")) v.addProperty("accountId", text(contact.getAsJsonObject("account"), "id"));
        }
        JsonObject assignee = find("agents", text(t, "assigneeId"));
        if (assignee != null) {
            JsonObject a = new JsonObject();
            a.addProperty("id", text(assignee, "id"));
            a.addProperty("firstName", text(assignee, "firstName"));
            a.addProperty("lastName", text(assignee, "lastName"));
            a.addProperty("email", text(assignee, "emailId"));
            v.add("assignee", a);
        }
        JsonObject team = find("teams", text(t, "teamId"));
        if (team != null) {
            JsonObject tm = new JsonObject();
            tm.addProperty("id", text(team, "id"));
            tm.addProperty("name", text(team, "name"));
            v.add("team", tm);
        }
        v.addProperty("statusType", statusType(text(t, "departmentId"), text(t, "status")));
        List<JsonObject> threads = ofTicket("threads", text(t, "id"), "createdTime");
        v.addProperty("threadCount", threads.size());
        v.addProperty("commentCount", ofTicket("comments", text(t, "id"), "commentedTime").size());
        if (!threads.isEmpty()) {
            JsonObject latest = threads.get(0);
            JsonObject last = new JsonObject();
            last.addProperty("channel", text(latest, "channel"));
            last.addProperty("direction", text(latest, "direction"));
            last.addProperty("isDraft", "DRAFT".equals(text(latest, "status")));
            last.addProperty("isForward", flag(latest, "isForward"));
            v.add("lastThread", last);
        }
        JsonObject resolution = db.getAsJsonObject("resolutions").getAsJsonObject(text(t, "id"));
        if (resolution != null) v.addProperty("resolution", text(resolution, "content"));
        return v;
    }

    /** A thread as a conversation entry: its author, attachments, the actions it offers; in lists, a summary instead of the content. */
    JsonObject threadView(JsonObject th, boolean whole) {
        JsonObject v = th.deepCopy();
        v.addProperty("type", "thread");
        v.add("author", author(text(th, "authorAgentId"), text(th, "authorContactId")));
        v.remove("authorAgentId");
        v.remove("authorContactId");
        v.addProperty("summary", plain(String.valueOf(text(th, "content"))));
        v.add("attachments", attachments(th));
        JsonArray actions = new JsonArray();
        String status = text(th, "status");
        String href = baseUrl + "api/v1/tickets/" + text(th, "ticketId") + "/threads/" + text(th, "id");
        if ("DRAFT".equals(status)) {
            actions.add(action("sendDraft", href + "/sendDraft", "POST"));
            actions.add(action("updateDraft", baseUrl + "api/v1/tickets/" + text(th, "ticketId") + "/draftReply/" + text(th, "id"), "PATCH"));
        } else if ("FAILED".equals(status)) {
            actions.add(action("resend", href + "/resend", "POST"));
        }
        v.add("actions", actions);
        if (!whole) v.remove("content");
        return v;
    }

    /** A comment as a conversation entry: its commenter, attachments and, when asked for, the agents and teams it tags. */
    JsonObject commentView(JsonObject c, boolean mentions) {
        JsonObject v = c.deepCopy();
        v.addProperty("type", "comment");
        v.add("commenter", author(text(c, "commenterId"), null));
        v.remove("commenterId");
        v.add("attachments", attachments(c));
        if (mentions) v.add("mention", mentions(String.valueOf(text(c, "content"))));
        return v;
    }

    /** Each tag of the content with its place (offSet, length) and whom it names. */
    JsonArray mentions(String content) {
        JsonArray out = new JsonArray();
        Matcher m = MENTION.matcher(content);
        while (m.find()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("offSet", m.start());
            tag.addProperty("length", m.end() - m.start());
            if (m.group(1).equals("user")) {
                JsonObject agent = null;
                for (JsonObject a : all("agents")) if (m.group(2).equals(text(a, "zuid"))) agent = a;
                if (agent == null) continue;
                tag.addProperty("type", "AGENT");
                tag.addProperty("id", text(agent, "id"));
                tag.addProperty("zuid", text(agent, "zuid"));
                tag.addProperty("firstName", text(agent, "firstName"));
                tag.addProperty("lastName", text(agent, "lastName"));
                tag.addProperty("name", text(agent, "firstName") + " " + text(agent, "lastName"));
            } else {
                JsonObject team = find("teams", m.group(2));
                if (team == null) continue;
                tag.addProperty("type", "TEAM");
                tag.addProperty("id", text(team, "id"));
                tag.addProperty("name", text(team, "name"));
            }
            out.add(tag);
        }
        return out;
    }

    private JsonObject author(String agentId, String contactId) {
        JsonObject out = new JsonObject();
        JsonObject agent = find("agents", agentId);
        JsonObject contact = find("contacts", contactId);
        if (agent != null) {
            out.addProperty("id", text(agent, "id"));
            out.addProperty("name", text(agent, "firstName") + " " + text(agent, "lastName"));
            out.addProperty("email", text(agent, "emailId"));
            out.addProperty("type", "AGENT");
        } else if (contact != null) {
            out.addProperty("id", text(contact, "id"));
            out.addProperty("name", text(contact, "firstName") + " " + text(contact, "lastName"));
            out.addProperty("email", text(contact, "email"));
            out.addProperty("type", "END_USER");
        }
        return out;
    }

    private JsonArray attachments(JsonObject owner) {
        JsonArray out = new JsonArray();
        JsonElement ids = owner.get("attachmentIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject upload = find("uploads", id.getAsString());
                if (upload != null) out.add(upload.deepCopy());
            }
        }
        return out;
    }

    private static JsonObject action(String rel, String href, String method) {
        JsonObject a = new JsonObject();
        a.addProperty("rel", rel);
        a.addProperty("href", href);
        a.addProperty("method", method);
        return a;
    }

    /** The text of some HTML, tags dropped and space collapsed, at most 120 characters. */
    static String plain(String html) {
        String s = html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        return s.length() > 120 ? s.substring(0, 120) : s;
    }
}
