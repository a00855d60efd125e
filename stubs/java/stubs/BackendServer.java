/*
 * 应用后端的替身（the stand-in for the app's backend）：127.0.0.1 上的一个 HTTPS 服务，按 stubs/data.json 的数据和请求
 * 算出 URLConstants 里十个接口路径的回答，并提供附件、头像和安装包的下载。应用里的地址不变，
 * JVM 的 https.proxyHost/https.proxyPort 把 https://api-prd.example:82/ 的请求经隧道带到这里。
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The HTTPS side of the stand-in: every POST body is recorded, its sign checked (lowercase hex MD5
 * of deviceId followed by sendTime) and, past login and the two sys/ paths, its accessToken
 * checked for its userId (state 99 when they don't match); {@link Backend} computes the answer.
 * Paths under files/ serve bytes: a small PNG for pictures, some text for any other file.
 */
public class BackendServer implements HttpHandler {

    private static BackendServer instance;

    private final HttpsServer server;
    private final SSLContext tls;
    private final ServerSocket proxy; // 应用的 HTTPS 代理：每个 CONNECT 接到 server 的隧道
    private Backend backend;
    private final Map<String, String> tokens = new HashMap<>(); // userId -> 当前令牌
    private final Map<String, List<JsonObject>> requests = new HashMap<>(); // 路径 -> 收到的请求体

    private BackendServer() throws IOException {
        tls = tls();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        reset();
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::tunnels, "stand-in proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * TLS with a self-signed certificate for api-prd.example, which the JDK's keytool makes anew
     * for each server in a temporary folder.
     */
    private static SSLContext tls() throws IOException {
        File store = new File(Files.createTempDirectory("stand-in").toFile(), "stand-in.p12");
        store.getParentFile().deleteOnExit();
        store.deleteOnExit();
        new File(store.getParentFile(), "keytool.txt").deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api-prd.example", "-ext", "SAN=dns:api-prd.example", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "stand-in", "-keypass", "stand-in")
                    .redirectErrorStream(true).redirectOutput(new File(store.getParentFile(), "keytool.txt")).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the stand-in's certificate");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, "stand-in".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stand-in".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * The proxy's side: answers each CONNECT and joins the connection to the TLS server, so that
     * the app's TLS runs through to it unchanged.
     */
    private void tunnels() {
        while (true) {
            final Socket client;
            try {
                client = proxy.accept();
            } catch (IOException e) {
                return; // the proxy socket is closed
            }
            new Thread(() -> {
                try (Socket app = client; Socket tls = new Socket("127.0.0.1", server.getAddress().getPort())) {
                    InputStream in = app.getInputStream();
                    // the CONNECT request's head, up to its empty line
                    for (int b, tail = 0; tail != 0x0d0a0d0a; tail = tail << 8 | b) {
                        if ((b = in.read()) == -1) {
                            return;
                        }
                    }
                    app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Thread up = new Thread(() -> copy(in, tls));
                    up.start();
                    copy(tls.getInputStream(), app);
                    up.join();
                } catch (IOException | InterruptedException e) {
                    // the app or the server closed the connection
                }
            }).start();
        }
    }

    private static void copy(InputStream in, Socket to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                to.getOutputStream().write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /**
     * Starts the server on a free port the first time (later calls give the same one), and points
     * the JVM's HTTPS proxy at it, whose certificate the JVM's HTTPS connections then trust. Reads
     * stubs/data.json from the working directory.
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(instance.tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.proxy.getLocalPort()));
        System.clearProperty("http.nonProxyHosts");
        return instance;
    }

    /**
     * Reloads the data and forgets the issued tokens and the received requests.
     */
    public synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/data.json"), StandardCharsets.UTF_8)) {
            backend = new Backend(JsonParser.parseReader(in).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        requests.clear();
    }

    /**
     * The bodies received on a path such as "tmsUser/login" (files/... paths record empty bodies).
     */
    public synchronized List<JsonObject> requests(String path) {
        List<JsonObject> list = requests.get(path.startsWith("/") ? path.substring(1) : path);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        // 经代理时 getRequestURI() 是绝对地址，只看路径部分
        String path = ex.getRequestURI().getPath().substring(1);
        boolean isFile = path.startsWith("files/");
        JsonObject body = isFile ? new JsonObject()
                : JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!requests.containsKey(path)) {
            requests.put(path, new ArrayList<JsonObject>());
        }
        requests.get(path).add(body);
        if (isFile) {
            boolean isPic = path.matches("(?i).*\\.(png|jpe?g|gif|bmp)");
            send(ex, isPic ? png() : ("stand-in file " + path).getBytes(StandardCharsets.UTF_8),
                    isPic ? "image/png" : "application/octet-stream");
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            JsonElement result = answer(path, body);
            answer.addProperty("state", 0);
            answer.addProperty("msg", "");
            answer.add("resultInfo", result);
        } catch (Backend.Refused r) {
            answer.addProperty("state", r.state);
            answer.addProperty("msg", r.getMessage());
            answer.add("resultInfo", new JsonObject());
        }
        send(ex, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private JsonElement answer(String path, JsonObject body) {
        if (!md5(Backend.str(body, "deviceId") + Backend.str(body, "sendTime")).equals(Backend.str(body, "sign"))) {
            throw new Backend.Refused(1, "签名错误");
        }
        String userId = Backend.str(body, "userId");
        if (path.equals("tmsUser/login")) {
            JsonObject account = backend.login(Backend.str(body, "userName"), Backend.str(body, "password"));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(account.get("userId").getAsString(), token);
            account.addProperty("accessToken", token);
            return account;
        }
        if (!path.startsWith("sys/")) {
            String token = tokens.get(userId);
            if (token == null || !token.equals(Backend.str(body, "accessToken"))) {
                throw new Backend.Refused(99, "登录已过期，请重新登录");
            }
        }
        return backend.answer(path, userId, body);
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 16 x 16 blue square.
     */
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            img.setRGB(i % 16, i / 16, 0x1e77eb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
