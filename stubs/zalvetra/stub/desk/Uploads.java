package zalvetra.stub.desk;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zalvetra.stub.desk.DeskServer.Fail;
import zalvetra.stub.desk.DeskServer.Req;

/**
 * File paths of the ticket server stand-in (part of DeskServer): a multipart upload (part "file") is
 * stored and answered with its id and href, which replies and comments then name; the href gives the
 * bytes back.
 */
final class Uploads {
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private final DeskServer server;
    private final DeskStore s;

    Uploads(DeskServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("POST", "api/v1/uploads", this::upload);
        server.route("GET", "api/v1/uploads/{uploadId}/content", this::download);
    }

    private Object upload(Req r) {
        int at = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || at < 0) throw new Fail(422, "INVALID_DATA", "A multipart body is expected");
        String boundary = "--" + r.contentType.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = DISPOSITION.matcher(part.substring(0, split));
            if (!m.find() || !m.group(1).equals("file") || m.group(2) == null) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            JsonObject upload = new JsonObject();
            upload.addProperty("id", s.newId());
            upload.addProperty("name", m.group(2));
            upload.addProperty("size", bytes.length);
            upload.addProperty("createdTime", DeskStore.now());
            upload.addProperty("creatorId", DeskStore.text(r.agent, "id"));
            upload.addProperty("isPublic", false);
            upload.addProperty("href", s.baseUrl + "api/v1/uploads/" + DeskStore.text(upload, "id") + "/content");
            String type = "application/octet-stream";
            Matcher t = Pattern.compile("Content-Type: *([^\\r\\n]+)", Pattern.CASE_INSENSITIVE).matcher(part.substring(0, split));
            if (t.find()) type = t.group(1).trim();
            upload.addProperty("contentType", type);
            s.files.put(DeskStore.text(upload, "id"), bytes);
            s.db.getAsJsonArray("uploads").add(upload);
            return upload.deepCopy();
        }
        throw new Fail(422, "INVALID_DATA", "The part \"file\" is missing");
    }

    private Object download(Req r) {
        JsonObject upload = s.require("uploads", r.path.get("uploadId"), "upload");
        return new DeskServer.File(DeskStore.text(upload, "contentType"), s.files.get(DeskStore.text(upload, "id")));
    }
}
