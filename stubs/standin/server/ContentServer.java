/*
 * Stand-in for the app-content files server that the app-content updater
 * (com.rentatro.kms.component.appmanager.appcontent.AppContentHelper) fetches from: a plain HTTP
 * server on 127.0.0.1 that serves the files of one folder as they are on disk (version.manifest,
 * the project manifest, remote_config.json, maintenance.json, announcements.json ...).
 * A request for /<AppId>/version.manifest?t=... is answered with <folder>/<AppId>/version.manifest;
 * the query is ignored and repeated slashes are folded, because the updater joins
 * appContentUrl + "/" + AppId. Missing files answer 404.
 *
 * Run from the command line with: java standin.server.ContentServer [folder] [port]
 * (defaults: stubs/standin/content and 18081, the address kms/kmsPkgs.json names).
 */
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {
    public static final int DEFAULT_PORT = 18081;

    private final File mRoot;
    private final int mPort;
    private ServerSocket mServerSocket;
    private Thread mAcceptThread;

    public ContentServer(File root) {
        this(root, DEFAULT_PORT);
    }

    /**
     * Port 0 picks a free port; getPort tells which one after start.
     */
    public ContentServer(File root, int port) {
        mRoot = root;
        mPort = port;
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/standin/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        ContentServer server = new ContentServer(root, port);
        server.start();
        System.out.println("Serving " + root.getAbsolutePath() + " at " + server.getBaseUrl());
        // the server threads are daemons: keep the command-line process alive
        new java.util.concurrent.CountDownLatch(1).await();
    }

    public synchronized void start() throws IOException {
        mServerSocket = new ServerSocket();
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort));
        final ServerSocket serverSocket = mServerSocket;
        mAcceptThread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> handle(socket), "ContentServer-conn");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "ContentServer");
        mAcceptThread.setDaemon(true);
        mAcceptThread.start();
    }

    /** Returns once the accept thread has ended: only then is the port free for the next start. */
    public synchronized void stop() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
                mAcceptThread.join();
            }
        } catch (IOException ignored) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mServerSocket = null;
    }

    public int getPort() {
        return mServerSocket != null ? mServerSocket.getLocalPort() : mPort;
    }

    /**
     * The address to put in the "appManager" params as appContentUrl.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // request headers are not needed
            }
            OutputStream out = s.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                respond(out, 405, "Method Not Allowed", "text/plain", new byte[0], true);
                return;
            }
            File file = resolve(parts[1]);
            if (file == null || !file.isFile()) {
                respond(out, 404, "Not Found", "text/plain", "not found".getBytes(StandardCharsets.UTF_8), true);
                return;
            }
            String type = file.getName().endsWith(".json") || file.getName().endsWith(".manifest")
                    ? "application/json; charset=utf-8" : "application/octet-stream";
            respond(out, 200, "OK", type, Files.readAllBytes(file.toPath()), parts[0].equals("GET"));
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private File resolve(String target) throws IOException {
        int query = target.indexOf('?');
        String path = URLDecoder.decode(query >= 0 ? target.substring(0, query) : target, "UTF-8");
        path = path.replaceAll("/+", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        File file = new File(mRoot, path).getCanonicalFile();
        // nothing outside the served folder
        if (!file.getPath().startsWith(mRoot.getCanonicalPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private static void respond(OutputStream out, int code, String reason, String type, byte[] body, boolean withBody) throws IOException {
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (withBody) {
            out.write(body);
        }
        out.flush();
    }
}
