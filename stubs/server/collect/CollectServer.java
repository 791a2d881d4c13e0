// Stand-in for the game's collection server (collect_init, collect_login_register,
// collect_enter_game, collect_error_msg): a local HTTP server on 127.0.0.1 that records each POST
// and answers whether its sign is the md5 of the body before "&sign=", its values decoded. No part
// of the app.
package collect;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CollectServer {

    /** One POST: the event's name (the last part of the path), its body and whether its sign held. */
    public static class Record {
        public final String event, body;
        public final boolean signOk;

        Record(String event, String body, boolean signOk) {
            this.event = event;
            this.body = body;
            this.signOk = signOk;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Record> records = new LinkedBlockingQueue<>();

    public CollectServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fs/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int at = body.lastIndexOf("&sign=");
            boolean ok = at >= 0 && md5(URLDecoder.decode(body.substring(0, at), StandardCharsets.UTF_8)).equals(body.substring(at + 6));
            Record record = new Record(path.substring(path.lastIndexOf('/') + 1), body, ok);
            System.out.println("[collect server] " + record.event + (ok ? " sign ok: " : " BAD SIGN: ") + body);
            records.add(record);
            byte[] answer = (ok ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"bad sign\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 400, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** What GameSendDataPT.STARTNETBASIC points at. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fs/";
    }

    /** The next record of this event, waiting up to 10 s; records of other events are passed. */
    public Record next(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (Record r; (r = records.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (r.event.equals(event)) {
                return r;
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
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
