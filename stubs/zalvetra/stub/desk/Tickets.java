package zalvetra.stub.desk;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import zalvetra.stub.desk.DeskServer.Fail;
import zalvetra.stub.desk.DeskServer.Req;

/**
 * Ticket paths of the ticket server stand-in (part of DeskServer): list (newest first, without
 * spam and trashed tickets), read, create, update (status, due date and other fields, one or many
 * tickets), spam, trash, close, merge, move, split, mark as read, resolution, and the statuses of a
 * department.
 */
final class Tickets {
    /** Fields an update may change. */
    private static final String[] EDITABLE = {"subject", "description", "status", "dueDate", "priority", "assigneeId",
            "teamId", "contactId", "channel", "classification", "sentiment"};

    private final DeskServer server;
    private final DeskStore s;

    Tickets(DeskServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        // literal paths before the ones with an id in the same place
        server.route("POST", "api/v1/tickets/markSpam", this::markSpam);
        server.route("POST", "api/v1/tickets/moveToTrash", this::moveToTrash);
        server.route("POST", "api/v1/tickets/close", this::close);
        server.route("POST", "api/v1/tickets/updateMany", this::updateMany);
        server.route("GET", "api/v1/tickets", this::list);
        server.route("POST", "api/v1/tickets", this::create);
        server.route("GET", "api/v1/tickets/{ticketId}", r -> s.ticketView(ticket(r)));
        server.route("PATCH", "api/v1/tickets/{ticketId}", r -> s.ticketView(update(ticket(r), r.body)));
        server.route("POST", "api/v1/tickets/{ticketId}/merge", this::merge);
        server.route("POST", "api/v1/tickets/{ticketId}/move", this::move);
        server.route("POST", "api/v1/tickets/{ticketId}/threads/{threadId}/split", this::split);
        server.route("POST", "api/v1/tickets/{ticketId}/markAsRead", this::markAsRead);
        server.route("GET", "api/v1/tickets/{ticketId}/resolution", this::resolution);
        server.route("PATCH", "api/v1/tickets/{ticketId}/resolution", this::updateResolution);
        server.route("DELETE", "api/v1/tickets/{ticketId}/resolution", this::deleteResolution);
        server.route("GET", "api/v1/statusMapping", this::statusMapping);
    }

    /** The ticket the path names; spam and trashed tickets are still found by id. */
    private JsonObject ticket(Req r) {
        return s.require("tickets", r.path.get("ticketId"), "ticket");
    }

    private Object list(Req r) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject t : s.all("tickets")) {
            if (!DeskStore.flag(t, "isSpam") && !DeskStore.flag(t, "isTrashed")) shown.add(s.ticketView(t));
        }
        shown.sort(DeskStore.newestFirst("createdTime"));
        return DeskServer.data(DeskServer.page(r, shown));
    }

    private Object create(Req r) {
        for (String key : new String[]{"departmentId", "contactId", "subject"}) {
            if (r.text(key).isEmpty()) throw new Fail(422, "INVALID_DATA", key + " is required");
        }
        s.department(r.text("departmentId"));
        s.require("contacts", r.text("contactId"), "contact");
        int number = 0;
        for (JsonObject t : s.all("tickets")) number = Math.max(number, Integer.parseInt(DeskStore.text(t, "ticketNumber")));
        JsonObject t = new JsonObject();
        t.addProperty("id", s.newId());
        t.addProperty("ticketNumber", String.valueOf(number + 1));
        t.addProperty("departmentId", r.text("departmentId"));
        t.addProperty("status", s.statusOfType(r.text("departmentId"), "Open"));
        t.addProperty("channel", "Web");
        t.addProperty("createdTime", DeskStore.now());
        s.db.getAsJsonArray("tickets").add(t);
        return s.ticketView(update(t, r.body));
    }

    /**
     * Changes the given fields: a status must be one of the department's, and sets or clears the
     * closed and on-hold times; a due date must be a time (null clears it); an assignee, team or
     * contact must exist.
     */
    private JsonObject update(JsonObject t, JsonObject fields) {
        String department = DeskStore.text(t, "departmentId");
        for (String key : EDITABLE) {
            if (!fields.has(key)) continue;
            JsonElement value = fields.get(key);
            String text = value.isJsonNull() ? null : value.getAsString();
            switch (key) {
                case "subject":
                    if (text == null || text.trim().isEmpty()) throw new Fail(422, "INVALID_DATA", "subject cannot be empty");
                    break;
                case "status":
                    String type = s.statusType(department, text);
                    if (type == null) throw new Fail(422, "INVALID_DATA", "No status " + text + " in this department");
                    t.remove("closedTime");
                    t.remove("onholdTime");
                    if (type.equals("Closed")) t.addProperty("closedTime", DeskStore.now());
                    if (type.equals("On Hold")) t.addProperty("onholdTime", DeskStore.now());
                    break;
                case "dueDate":
                    if (text != null) time(text);
                    break;
                case "assigneeId":
                    if (text != null) s.require("agents", text, "agent");
                    break;
                case "teamId":
                    if (text != null) s.require("teams", text, "team");
                    break;
                case "contactId":
                    s.require("contacts", text, "contact");
                    break;
                default:
                    break;
            }
            if (text == null) t.remove(key);
            else t.addProperty(key, text);
        }
        t.addProperty("modifiedTime", DeskStore.now());
        return t;
    }

    private static void time(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                f.parse(text);
                return;
            } catch (ParseException ignored) {
            }
        }
        throw new Fail(422, "INVALID_DATA", "Not a time: " + text);
    }

    /** The tickets a body names under key; at least one, each existing. */
    private List<JsonObject> named(Req r, String key) {
        List<String> ids = r.ids(key);
        if (ids.isEmpty()) throw new Fail(422, "INVALID_DATA", key + " is required");
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) out.add(s.require("tickets", id, "ticket"));
        return out;
    }

    private Object updateMany(Req r) {
        String field = r.text("fieldName");
        JsonObject change = new JsonObject();
        change.add(field, r.body.has("fieldValue") ? r.body.get("fieldValue") : JsonNull.INSTANCE);
        boolean editable = false;
        for (String key : EDITABLE) editable |= key.equals(field);
        if (!editable) throw new Fail(422, "INVALID_DATA", "The field " + field + " cannot be changed");
        for (JsonObject t : named(r, "ids")) update(t, change);
        return null;
    }

    private Object markSpam(Req r) {
        if (!r.body.has("isSpam")) throw new Fail(422, "INVALID_DATA", "isSpam is required");
        boolean spam = r.body.get("isSpam").getAsBoolean();
        for (JsonObject t : named(r, "ids")) t.addProperty("isSpam", spam);
        return null;
    }

    private Object moveToTrash(Req r) {
        for (JsonObject t : named(r, "ticketIds")) t.addProperty("isTrashed", true);
        return null;
    }

    private Object close(Req r) {
        for (JsonObject t : named(r, "ids")) {
            JsonObject change = new JsonObject();
            change.addProperty("status", s.statusOfType(DeskStore.text(t, "departmentId"), "Closed"));
            update(t, change);
        }
        return null;
    }

    /** The other tickets' threads and comments move to this one, and the other tickets are gone. */
    private Object merge(Req r) {
        JsonObject main = ticket(r);
        for (JsonObject other : named(r, "ids")) {
            if (other == main) throw new Fail(422, "INVALID_DATA", "A ticket cannot be merged into itself");
            for (String list : new String[]{"threads", "comments"}) {
                for (JsonObject o : s.all(list)) {
                    if (DeskStore.text(other, "id").equals(DeskStore.text(o, "ticketId"))) o.addProperty("ticketId", DeskStore.text(main, "id"));
                }
            }
            s.remove("tickets", other);
        }
        main.addProperty("modifiedTime", DeskStore.now());
        return s.ticketView(main);
    }

    /** To another department; a status that department lacks becomes its open status. */
    private Object move(Req r) {
        JsonObject t = ticket(r);
        String department = r.text("departmentId");
        s.department(department);
        t.addProperty("departmentId", department);
        if (s.statusType(department, DeskStore.text(t, "status")) == null) t.addProperty("status", s.statusOfType(department, "Open"));
        t.remove("teamId");
        return null;
    }

    /** The thread becomes a new ticket of the same contact and department. */
    private Object split(Req r) {
        JsonObject t = ticket(r);
        JsonObject thread = s.require("threads", r.path.get("threadId"), "thread");
        if (!DeskStore.text(t, "id").equals(DeskStore.text(thread, "ticketId"))) throw new Fail(422, "INVALID_DATA", "The thread is not on this ticket");
        if (s.ofTicket("threads", DeskStore.text(t, "id"), "createdTime").size() < 2) throw new Fail(422, "INVALID_DATA", "A ticket with one thread cannot be split");
        int number = 0;
        for (JsonObject o : s.all("tickets")) number = Math.max(number, Integer.parseInt(DeskStore.text(o, "ticketNumber")));
        JsonObject copy = new JsonObject();
        copy.addProperty("id", s.newId());
        copy.addProperty("ticketNumber", String.valueOf(number + 1));
        for (String key : new String[]{"subject", "departmentId", "contactId"}) copy.addProperty(key, DeskStore.text(t, key));
        copy.addProperty("channel", DeskStore.text(t, "channel"));
        copy.addProperty("status", s.statusOfType(DeskStore.text(t, "departmentId"), "Open"));
        copy.addProperty("createdTime", DeskStore.now());
        s.db.getAsJsonArray("tickets").add(copy);
        thread.addProperty("ticketId", DeskStore.text(copy, "id"));
        return s.ticketView(copy);
    }

    private Object markAsRead(Req r) {
        JsonObject t = ticket(r);
        t.addProperty("isRead", true);
        JsonObject out = new JsonObject();
        out.addProperty("isRead", true);
        return out;
    }

    private Object resolution(Req r) {
        JsonObject stored = s.db.getAsJsonObject("resolutions").getAsJsonObject(DeskStore.text(ticket(r), "id"));
        JsonObject out = new JsonObject();
        if (stored == null) return out;
        out.addProperty("content", DeskStore.text(stored, "content"));
        out.addProperty("modifiedTime", DeskStore.text(stored, "modifiedTime"));
        JsonObject agent = s.find("agents", DeskStore.text(stored, "authorId"));
        if (agent != null) {
            JsonObject author = new JsonObject();
            author.addProperty("id", DeskStore.text(agent, "id"));
            author.addProperty("name", DeskStore.text(agent, "firstName") + " " + DeskStore.text(agent, "lastName"));
            out.add("author", author);
        }
        return out;
    }

    private Object updateResolution(Req r) {
        JsonObject t = ticket(r);
        if (r.text("content").trim().isEmpty()) throw new Fail(422, "INVALID_DATA", "content is required");
        JsonObject stored = new JsonObject();
        stored.addProperty("content", r.text("content"));
        stored.addProperty("modifiedTime", DeskStore.now());
        stored.addProperty("authorId", DeskStore.text(r.agent, "id"));
        s.db.getAsJsonObject("resolutions").add(DeskStore.text(t, "id"), stored);
        return resolution(r);
    }

    private Object deleteResolution(Req r) {
        if (s.db.getAsJsonObject("resolutions").remove(DeskStore.text(ticket(r), "id")) == null) {
            throw new Fail(404, "RESOURCE_NOT_FOUND", "The ticket has no resolution");
        }
        return null;
    }

    private Object statusMapping(Req r) {
        String department = r.query("departmentId", "");
        s.department(department);
        JsonObject out = new JsonObject();
        out.add("statusMapping", s.db.getAsJsonObject("statusMapping").getAsJsonArray(department).deepCopy());
        return out;
    }
}
