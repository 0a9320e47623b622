// Small working replacement of the forum's server (threads, pictures, graffiti, votes, captcha) over HTTP on 127.0.0.1.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import tbclient.GetGraffitiList.DataRes;
import tbclient.GetGraffitiList.GetGraffitiListReqIdl;
import tbclient.GetGraffitiList.GetGraffitiListResIdl;
import tbclient.GetGraffitiList.GraffitiPage;
import tbclient.GetGraffitiList.GraffitiPageData;
import tbclient.GraffitiRankItem;

import com.squareup.wire.Wire;

/**
 * Keeps everything in memory and answers from what it was sent. Start it with {@link #start()},
 * point TbConfig at {@link #getAddress()}, create threads with {@link #createThread}.
 * The captcha setting ({@link #setCaptcha}) makes commits ask for a code first.
 */
public class ForumServer {
    private static final int NEED_VCODE = 5;
    private static final int WRONG_VCODE = 6;

    private final HttpServer http;
    private final Map<Long, ForumThread> threads = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();
    private final Random random = new Random();
    private boolean captcha;
    private long nextGid = 1;
    private long nextPicId = 1;

    private static class ForumThread {
        long forumId;
        long owner;
        final List<Graffiti> graffiti = new ArrayList<>();
    }

    private static class Graffiti {
        long gid;
        long uid;
        String picId;
        int width;
        int height;
        final Set<Long> voters = new HashSet<>();
    }

    private ForumServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on 127.0.0.1 on a free port. */
    public static ForumServer start() throws IOException {
        ForumServer server = new ForumServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address, ending in "/", for TbConfig.setServerAddress. */
    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void createThread(long threadId, long forumId, String ownerAccount) {
        ForumThread thread = new ForumThread();
        thread.forumId = forumId;
        thread.owner = toLong(ownerAccount);
        threads.put(threadId, thread);
    }

    public synchronized void setCaptcha(boolean on) {
        captcha = on;
    }

    /** The code of a challenge, as its picture shows it. */
    public synchronized String getChallengeCode(String md5) {
        return challenges.get(md5);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        // The caller is known only by a numeric "account" cookie, and a missing or non-numeric
        // value becomes 0, which every handler treats as signed out; the forum's own server
        // identifies users by their login session instead.
        long account = toLong(cookieAccount(exchange.getRequestHeaders().getFirst("Cookie")));
        byte[] answer;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            switch (path) {
                case "/c/s/uploadGraffiti":
                    answer = upload(body);
                    break;
                case "/c/c/graffiti/commit":
                    answer = commit(params, account);
                    break;
                case "/c/c/graffiti/vote":
                    answer = vote(params, account);
                    break;
                case "/c/c/graffiti/remove":
                    answer = remove(params, account);
                    break;
                case "/c/f/pb/graffiti":
                    answer = list(body, account);
                    type = "application/x-protobuf";
                    break;
                case "/c/p/graffiti":
                    answer = pictures.get(params.get("pic_id"));
                    type = "image/png";
                    break;
                case "/c/p/vcode":
                    // The challenge code comes back as plain text rather than drawn in a captcha
                    // picture, so whatever loads the vcode_pic_url that newChallenge hands out can
                    // read the code directly.
                    answer = challenges.containsKey(params.get("md5"))
                            ? challenges.get(params.get("md5")).getBytes(StandardCharsets.UTF_8) : null;
                    type = "text/plain; charset=utf-8";
                    break;
                case "/mo/q/captcha":
                    answer = captchaPage("1".equals(params.get("feedback")));
                    type = "text/html; charset=utf-8";
                    break;
                default:
                    answer = null;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] upload(byte[] body) throws IOException {
        BufferedImage image = body.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(body));
        if (image == null) {
            return json(1, "Not a picture", "");
        }
        String picId = String.valueOf(nextPicId++);
        pictures.put(picId, body);
        return json(0, "", ",\"pic_id\":\"" + picId + "\",\"width\":" + image.getWidth() + ",\"height\":" + image.getHeight());
    }

    private byte[] commit(Map<String, String> params, long account) {
        ForumThread thread = threads.get(toLong(params.get("tid")));
        // The tbs token only has to be non-empty in this stub; nothing compares it with the value
        // that list hands out (the MD5 of "tbs" plus the account), whereas the forum's own server
        // rejects a tbs that does not match the session.
        if (account == 0 || isEmpty(params.get("tbs"))) {
            return json(1, "Please sign in", "");
        }
        if (thread == null) {
            return json(2, "No such thread", "");
        }
        String picId = params.get("pic_id");
        if (!pictures.containsKey(picId)) {
            return json(3, "No such picture", "");
        }
        if (captcha) {
            String md5 = params.get("vcode_md5");
            if (isEmpty(params.get("vcode")) || !challenges.containsKey(md5)) {
                return json(NEED_VCODE, "Enter the code", ",\"info\":" + newChallenge());
            }
            if (!challenges.get(md5).equalsIgnoreCase(params.get("vcode"))) {
                return json(WRONG_VCODE, "The code is wrong", "");
            }
            challenges.remove(md5);
        }
        for (int i = thread.graffiti.size() - 1; i >= 0; i--) {
            if (thread.graffiti.get(i).uid == account) {
                thread.graffiti.remove(i);
            }
        }
        Graffiti graffiti = new Graffiti();
        graffiti.gid = nextGid++;
        graffiti.uid = account;
        graffiti.picId = picId;
        graffiti.width = (int) toLong(params.get("width"));
        graffiti.height = (int) toLong(params.get("height"));
        thread.graffiti.add(graffiti);
        return json(0, "", ",\"graffiti\":{\"gid\":" + graffiti.gid + ",\"uid\":" + graffiti.uid
                + ",\"pic_id\":\"" + picId + "\",\"url\":\"" + url(graffiti) + "\",\"thumb_url\":\"" + thumbUrl(graffiti)
                + "\",\"vote_count\":0,\"vote_status\":0,\"type\":1}");
    }

    private String newChallenge() {
        String code = String.valueOf(1000 + random.nextInt(9000));
        String md5 = md5(code + System.nanoTime());
        challenges.put(md5, code);
        return "{\"vcode_md5\":\"" + md5 + "\",\"vcode_pic_url\":\"" + getAddress() + "c/p/vcode?md5=" + md5 + "\"}";
    }

    private byte[] vote(Map<String, String> params, long account) {
        if (account == 0 || isEmpty(params.get("tbs"))) {
            return json(1, "Please sign in", "");
        }
        Graffiti graffiti = find(params);
        if (graffiti == null) {
            return json(4, "No such graffiti", "");
        }
        if (!graffiti.voters.add(account)) {
            return json(2340002, "Already voted", "");
        }
        return json(0, "", "");
    }

    private byte[] remove(Map<String, String> params, long account) {
        ForumThread thread = threads.get(toLong(params.get("tid")));
        Graffiti graffiti = find(params);
        if (graffiti == null) {
            return json(4, "No such graffiti", "");
        }
        if (account == 0 || (account != graffiti.uid && account != thread.owner)) {
            return json(7, "Only the author or the thread's owner may remove it", "");
        }
        thread.graffiti.remove(graffiti);
        return json(0, "", "");
    }

    private Graffiti find(Map<String, String> params) {
        ForumThread thread = threads.get(toLong(params.get("tid")));
        if (thread != null) {
            for (Graffiti graffiti : thread.graffiti) {
                if (graffiti.gid == toLong(params.get("gid"))) {
                    return graffiti;
                }
            }
        }
        return null;
    }

    private byte[] list(byte[] body, long account) throws IOException {
        GetGraffitiListReqIdl request = new Wire().parseFrom(body, GetGraffitiListReqIdl.class);
        long tid = request.data == null || request.data.tid == null ? 0 : request.data.tid;
        int pn = request.data == null || request.data.pn == null ? 1 : Math.max(1, request.data.pn);
        int rn = request.data == null || request.data.rn == null ? 10 : Math.max(1, request.data.rn);
        ForumThread thread = threads.get(tid);
        tbclient.Error.Builder error = new tbclient.Error.Builder();
        GetGraffitiListResIdl.Builder res = new GetGraffitiListResIdl.Builder();
        if (thread == null) {
            error.errorno = 2;
            error.usermsg = "No such thread";
            res.error = error.build(true);
            return res.build(true).toByteArray();
        }
        List<GraffitiRankItem> items = new ArrayList<>();
        int total = thread.graffiti.size();
        for (int i = total - 1 - (pn - 1) * rn; i >= 0 && items.size() < rn; i--) {
            Graffiti graffiti = thread.graffiti.get(i);
            GraffitiRankItem.Builder item = new GraffitiRankItem.Builder();
            item.gid = graffiti.gid;
            item.uid = graffiti.uid;
            item.pic_id = graffiti.picId;
            item.url = url(graffiti);
            item.thumb_url = thumbUrl(graffiti);
            item.vote_count = graffiti.voters.size();
            item.vote_status = graffiti.voters.contains(account) ? 1 : 0;
            item.type = 1;
            items.add(item.build(true));
        }
        GraffitiPage.Builder page = new GraffitiPage.Builder();
        page.pn = pn;
        page.rn = rn;
        page.has_more = pn * rn < total ? 1 : 0;
        page.total = total;
        page.total_pb = (total + rn - 1) / rn;
        GraffitiPageData.Builder pageData = new GraffitiPageData.Builder();
        pageData.forum_id = thread.forumId;
        pageData.thread_id = tid;
        pageData.tbs = md5("tbs" + account);
        pageData.roles = account != 0 && account == thread.owner ? 1 : 0;
        pageData.has_state = 1;
        DataRes.Builder data = new DataRes.Builder();
        data.list = items;
        data.page = page.build(true);
        data.page_data = pageData.build(true);
        error.errorno = 0;
        error.usermsg = "";
        res.error = error.build(true);
        res.data = data.build(true);
        return res.build(true).toByteArray();
    }

    private byte[] captchaPage(boolean feedback) {
        String page = "<html><body><img id=\"pic\"/><input id=\"code\"/>"
                + "<button onclick=\"location.href='objc:jsSubmit(showPic,'+document.getElementById('code').value+')'\">OK</button>"
                + (feedback ? "<a href=\"objc:jumpToFeedback()\">Feedback</a>" : "")
                + "<script>window.showPic=function(url){document.getElementById('pic').src=url;};"
                + "location.href='objc:jsChangeVcode(showPic)';</script></body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private String url(Graffiti graffiti) {
        return getAddress() + "c/p/graffiti?pic_id=" + graffiti.picId + "&width=" + graffiti.width + "&height=" + graffiti.height;
    }

    private String thumbUrl(Graffiti graffiti) {
        return getAddress() + "c/p/graffiti?pic_id=" + graffiti.picId + "&thumb=1";
    }

    private static byte[] json(int code, String message, String rest) {
        return ("{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"" + rest + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static String cookieAccount(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("account")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String part : form.split("&")) {
                String[] pair = part.split("=", 2);
                if (pair.length == 2) {
                    params.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
