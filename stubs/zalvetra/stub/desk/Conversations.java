/*
 * Maps the ticket conversation paths onto handlers that read and change the shared DeskStore,
 * turning each stored record into an answer through threadView or commentView and paging lists
 * with DeskServer.page. Each handler resolves the ticket first, and a thread or comment stored
 * under another ticket is refused with 404. A reply becomes a new outgoing thread with status
 * SUCCESS or DRAFT. A draft can go to PENDING_APPROVAL, and send moves a DRAFT, PENDING_APPROVAL
 * or FAILED thread to SUCCESS. The mixed conversation list gives comments a createdTime only so
 * they sort with threads, then removes it from them.
 */
package zalvetra.stub.desk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import zalvetra.stub.desk.DeskServer.Fail;
import zalvetra.stub.desk.DeskServer.Req;

/**
 * Conversation paths of the ticket server stand-in (part of DeskServer): a ticket's threads and
 * comments listed (newest first) and read; replies sent or saved as drafts on a channel (email,
 * social, forum); drafts updated, handed for review, sent and discarded; failed threads resent or
 * deleted; comments created, edited and deleted, with the agents and teams they tag.
 */
final class Conversations {
    private final DeskServer server;
    private final DeskStore s;

    Conversations(DeskServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("GET", "api/v1/tickets/{ticketId}/conversations", this::conversations);
        server.route("GET", "api/v1/tickets/{ticketId}/threads", this::threads);
        server.route("GET", "api/v1/tickets/{ticketId}/threads/{threadId}", r -> s.threadView(thread(r), true));
        server.route("DELETE", "api/v1/tickets/{ticketId}/threads/{threadId}", this::deleteThread);
        server.route("POST", "api/v1/tickets/{ticketId}/sendReply", r -> reply(r, "SUCCESS"));
        server.route("POST", "api/v1/tickets/{ticketId}/draftReply", r -> reply(r, "DRAFT"));
        server.route("PATCH", "api/v1/tickets/{ticketId}/draftReply/{threadId}", this::updateDraft);
        server.route("POST", "api/v1/tickets/{ticketId}/threads/{threadId}/sendForReview", this::sendForReview);
        server.route("POST", "api/v1/tickets/{ticketId}/threads/{threadId}/sendDraft", this::send);
        server.route("POST", "api/v1/tickets/{ticketId}/threads/{threadId}/resend", this::send);
        server.route("GET", "api/v1/tickets/{ticketId}/comments", this::comments);
        server.route("POST", "api/v1/tickets/{ticketId}/comments", this::createComment);
        server.route("GET", "api/v1/tickets/{ticketId}/comments/{commentId}", r -> s.commentView(comment(r), r.query("include", "").contains("mentions")));
        server.route("PATCH", "api/v1/tickets/{ticketId}/comments/{commentId}", this::updateComment);
        server.route("DELETE", "api/v1/tickets/{ticketId}/comments/{commentId}", this::deleteComment);
    }

    private String ticketId(Req r) {
        return DeskStore.text(s.require("tickets", r.path.get("ticketId"), "ticket"), "id");
    }

    private JsonObject thread(Req r) {
        JsonObject th = s.require("threads", r.path.get("threadId"), "thread");
        if (!ticketId(r).equals(DeskStore.text(th, "ticketId"))) throw new Fail(404, "RESOURCE_NOT_FOUND", "The thread is not on this ticket");
        return th;
    }

    private JsonObject comment(Req r) {
        JsonObject c = s.require("comments", r.path.get("commentId"), "comment");
        if (!ticketId(r).equals(DeskStore.text(c, "ticketId"))) throw new Fail(404, "RESOURCE_NOT_FOUND", "The comment is not on this ticket");
        return c;
    }

    private Object conversations(Req r) {
        String ticket = ticketId(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject th : s.ofTicket("threads", ticket, "createdTime")) all.add(s.threadView(th, false));
        for (JsonObject c : s.ofTicket("comments", ticket, "commentedTime")) {
            JsonObject v = s.commentView(c, true);
            v.addProperty("createdTime", DeskStore.text(c, "commentedTime"));
            all.add(v);
        }
        all.sort(DeskStore.newestFirst("createdTime"));
        for (JsonObject v : all) if ("comment".equals(DeskStore.text(v, "type"))) v.remove("createdTime");
        return DeskServer.data(DeskServer.page(r, all));
    }

    private Object threads(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject th : s.ofTicket("threads", ticketId(r), "createdTime")) all.add(s.threadView(th, false));
        return DeskServer.data(DeskServer.page(r, all));
    }

    private Object comments(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : s.ofTicket("comments", ticketId(r), "commentedTime")) all.add(s.commentView(c, true));
        return DeskServer.data(DeskServer.page(r, all));
    }

    /**
     * A reply from the calling agent: channel and content are required, and an email needs a
     * recipient unless it is only a draft. A sent reply is an outgoing thread; a draft waits.
     */
    private Object reply(Req r, String status) {
        String ticket = ticketId(r);
        String channel = r.text("channel").isEmpty() ? "EMAIL" : r.text("channel").toUpperCase();
        if (r.text("content").trim().isEmpty()) throw new Fail(422, "INVALID_DATA", "content is required");
        if (status.equals("SUCCESS") && channel.equals("EMAIL") && addresses("to", r.text("to")).trim().isEmpty()) {
            throw new Fail(422, "INVALID_DATA", "to is required");
        }
        JsonObject th = new JsonObject();
        th.addProperty("id", s.newId());
        th.addProperty("ticketId", ticket);
        th.addProperty("channel", channel);
        th.addProperty("direction", "out");
        th.addProperty("status", status);
        th.addProperty("createdTime", DeskStore.now());
        th.addProperty("authorAgentId", DeskStore.text(r.agent, "id"));
        fill(th, r);
        s.db.getAsJsonArray("threads").add(th);
        return s.threadView(th, true);
    }

    /** The mail fields of a reply body that were sent; an address list may come as "[a,b]". */
    private void fill(JsonObject th, Req r) {
        for (String key : new String[]{"content", "contentType", "fromEmailAddress", "to", "cc", "bcc", "inReplyToThreadId"}) {
            if (r.body.has(key) && !r.body.get(key).isJsonNull()) th.addProperty(key, addresses(key, r.text(key)));
        }
        if (r.body.has("isForward")) th.addProperty("isForward", r.body.get("isForward").getAsBoolean());
        if (r.body.has("isPrivate")) th.addProperty("visibility", r.body.get("isPrivate").getAsBoolean() ? "private" : "public");
        if (r.body.has("attachmentIds")) th.add("attachmentIds", uploads(r.ids("attachmentIds")));
    }

    private static String addresses(String key, String value) {
        return key.equals("to") || key.equals("cc") || key.equals("bcc") ? value.replaceAll("^\\[|\\]$", "") : value;
    }

    private JsonArray uploads(List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) out.add(DeskStore.text(s.require("uploads", id, "upload"), "id"));
        return out;
    }

    private JsonObject draft(Req r) {
        JsonObject th = thread(r);
        if (!"DRAFT".equals(DeskStore.text(th, "status"))) throw new Fail(422, "INVALID_DATA", "The thread is not a draft");
        return th;
    }

    private Object updateDraft(Req r) {
        JsonObject th = draft(r);
        fill(th, r);
        th.addProperty("modifiedTime", DeskStore.now());
        return s.threadView(th, true);
    }

    /** A draft waits for an agent who may send mail. */
    private Object sendForReview(Req r) {
        JsonObject th = draft(r);
        th.addProperty("status", "PENDING_APPROVAL");
        return s.threadView(th, true);
    }

    /** A draft or a failed thread goes out now; an email one needs a recipient. */
    private Object send(Req r) {
        JsonObject th = thread(r);
        String status = DeskStore.text(th, "status");
        if (!"DRAFT".equals(status) && !"FAILED".equals(status) && !"PENDING_APPROVAL".equals(status)) {
            throw new Fail(422, "INVALID_DATA", "The thread was sent already");
        }
        if ("EMAIL".equals(DeskStore.text(th, "channel")) && String.valueOf(DeskStore.text(th, "to")).trim().isEmpty()) {
            throw new Fail(422, "INVALID_DATA", "to is required");
        }
        th.addProperty("status", "SUCCESS");
        th.addProperty("createdTime", DeskStore.now());
        return s.threadView(th, true);
    }

    /** Only a draft, a failed thread or one waiting for review can be deleted. */
    private Object deleteThread(Req r) {
        JsonObject th = thread(r);
        if ("SUCCESS".equals(DeskStore.text(th, "status"))) throw new Fail(422, "INVALID_DATA", "A sent thread cannot be deleted");
        s.remove("threads", th);
        return null;
    }

    private Object createComment(Req r) {
        String ticket = ticketId(r);
        if (r.text("content").trim().isEmpty()) throw new Fail(422, "INVALID_DATA", "content is required");
        JsonObject c = new JsonObject();
        c.addProperty("id", s.newId());
        c.addProperty("ticketId", ticket);
        c.addProperty("content", r.text("content"));
        c.addProperty("contentType", r.text("contentType").isEmpty() ? "plainText" : r.text("contentType"));
        c.addProperty("isPublic", r.body.has("isPublic") && r.body.get("isPublic").getAsBoolean());
        c.addProperty("commentedTime", DeskStore.now());
        c.addProperty("commenterId", DeskStore.text(r.agent, "id"));
        c.add("attachmentIds", uploads(r.ids("attachmentIds")));
        s.db.getAsJsonArray("comments").add(c);
        return s.commentView(c, true);
    }

    private Object updateComment(Req r) {
        JsonObject c = comment(r);
        if (r.body.has("content")) {
            if (r.text("content").trim().isEmpty()) throw new Fail(422, "INVALID_DATA", "content cannot be empty");
            c.addProperty("content", r.text("content"));
        }
        if (r.body.has("isPublic")) c.addProperty("isPublic", r.body.get("isPublic").getAsBoolean());
        if (r.body.has("attachmentIds")) c.add("attachmentIds", uploads(r.ids("attachmentIds")));
        c.addProperty("modifiedTime", DeskStore.now());
        return s.commentView(c, true);
    }

    private Object deleteComment(Req r) {
        s.remove("comments", comment(r));
        return null;
    }
}
