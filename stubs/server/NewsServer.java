// Stand-in for the news service and its subscription billing: it serves a folder of sample news and answers every
// copy as unpaid (status 2); only a test sets another status.
package server;

import com.sun.net.httpserver.*;
import java.awt.geom.AffineTransform;
import java.awt.image.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import javax.imageio.ImageIO;

public class NewsServer implements HttpHandler {
    public static int status = 2;
    static String[] messages = {"", "Subscription ends soon.", "Subscription has ended.", "Copy not registered."};
    static File folder;
    static Hashtable tokens = new Hashtable();

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        NewsServer.folder = folder;
        server.createContext("/mtin/service/index.php/data/", new NewsServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int code = 200;
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            Hashtable form = new Hashtable();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                form.put(field.split("=")[0], field.substring(field.indexOf('=') + 1));
            }
            String copy = (String) form.getOrDefault("copy_id", "");
            int state = copy.isEmpty() ? 3 : status;
            tokens.putIfAbsent(copy, "" + Math.random());
            if (path[5].equals("getlist")) {
                body.write(new String(read("list"), "UTF-8").replace("<list>", "<list><status>" + state + "</status><message>"
                        + messages[state] + "</message><token>" + tokens.get(copy) + "</token>").getBytes("UTF-8"));
            } else if (path[5].equals("getimage")) {
                BufferedImage image = ImageIO.read(new File(folder, path[6] + "-" + path[7] + ".png"));
                double scale = Math.min(Double.parseDouble(path[8]) / image.getWidth(),
                        Double.parseDouble(path[9]) / image.getHeight());
                image = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), null).filter(image, null);
                ImageIO.write(image, "png", body);
            } else if (!tokens.get(copy).equals(form.get("token")) || state > 1) {
                code = 403;
            } else {
                body.write(read(path[6]));
            }
        } catch (Exception e) {
            code = 404;
        }
        exchange.sendResponseHeaders(code, 0);
        body.writeTo(exchange.getResponseBody());
        exchange.close();
    }

    byte[] read(String name) throws IOException { return Files.readAllBytes(new File(folder, name + ".xml").toPath()); }
}
