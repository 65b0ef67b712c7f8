/*
 * Stand-in for the SMS and GSM positioning service that 001_client talks to, which can't be had
 * here. A small HTTP server with one account, serving:
 *   /position  the positioning interface (GsmPositioner): answers "OK ..." or an error text
 *   /sms       the SMS inbox of ?queueId= as XML, handing out and removing its oldest message
 *   /inbound   stands in for a phone: puts an SMS into ?queueId= with the other parameters
 *              (message, from, to, ...) as its properties
 * Run: java -cp stubs/target/classes stubs.service.SmsService <port> <username> <password>
 */
package stubs.service;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in server for the SMS and positioning service
 */
public class SmsService implements HttpHandler {
  private final String username;
  private final String password;
  private final Map<String, LinkedList<Map<String, String>>> queues = new HashMap<String, LinkedList<Map<String, String>>>();

  private SmsService(String username, String password) {
    this.username = username;
    this.password = password;
  }

  /**
   * Starts the server on the loopback address
   * 
   * @param port
   *          the port, 0 for a free one
   * @param username
   *          the username of the one account
   * @param password
   *          the password of the one account
   * @return the running server
   */
  public static HttpServer start(int port, String username, String password) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", new SmsService(username, password));
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
    System.out.println("Listening on http://localhost:" + server.getAddress().getPort());
  }

  public void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    String path = exchange.getRequestURI().getPath();
    String body;
    if (path.equals("/position")) {
      body = position(query);
    } else if (path.equals("/sms")) {
      body = poll(query.get("queueId"));
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
    } else if (path.equals("/inbound")) {
      body = inbound(query);
    } else {
      body = "ERROR unknown interface " + path;
    }
    byte[] bytes = body.getBytes("UTF-8");
    exchange.sendResponseHeaders(200, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  private String position(Map<String, String> query) {
    if (!username.equals(query.get("username"))) {
      return "ERROR unknown username";
    }
    if (!password.equals(query.get("password"))) {
      return "ERROR wrong password";
    }
    String positioningId = query.get("positioningId");
    if (positioningId == null || positioningId.length() == 0) {
      return "ERROR missing positioningId";
    }
    System.out.println("Position request " + query.get("messageId") + " for " + positioningId + ", text '"
        + query.get("messageText") + "', includeGisInfo " + query.get("includeGisInfo"));
    return "OK " + query.get("messageId");
  }

  private synchronized String poll(String queueId) {
    LinkedList<Map<String, String>> queue = queues.get(queueId);
    if (queue == null || queue.isEmpty()) {
      return "<messages/>";
    }
    StringBuffer xml = new StringBuffer("<messages><message>");
    Iterator<Map.Entry<String, String>> entries = queue.removeFirst().entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry<String, String> entry = entries.next();
      xml.append("<property name=\"").append(escape(entry.getKey())).append("\">");
      // An empty value is sent as a property without a value element
      if (entry.getValue().length() > 0) {
        xml.append("<value>").append(escape(entry.getValue())).append("</value>");
      }
      xml.append("</property>");
    }
    return xml.append("</message></messages>").toString();
  }

  private synchronized String inbound(Map<String, String> query) {
    String queueId = query.remove("queueId");
    if (queueId == null) {
      return "ERROR missing queueId";
    }
    if (!queues.containsKey(queueId)) {
      queues.put(queueId, new LinkedList<Map<String, String>>());
    }
    queues.get(queueId).add(query);
    return "OK queued for " + queueId;
  }

  private static Map<String, String> parseQuery(String query) throws IOException {
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (query != null) {
      for (String pair : query.split("&")) {
        int eq = pair.indexOf('=');
        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
        result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return result;
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
