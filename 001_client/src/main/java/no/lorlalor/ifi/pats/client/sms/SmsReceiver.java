package no.lorlalor.ifi.pats.client.sms;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A tool for receiving inbound SMS messages
 * 
 * 
 */
public class SmsReceiver extends TimerTask {
  private final SmsReceiverMessageListener messageListener;
  private final String path;
  private final String username;
  private Timer timer;
  /**
   * The polling period is in milliseconds.
   */
  private long checkInterval = 2000;
  private boolean isRunning;

  /**
   * Creates a new SmsReceiver that will listen for the provided username
   * 
   * @param path
   *          the URL of the sms interface to use
   * @param username
   *          the username of the queue to listen for
   * @param password
   *          the password of the queue
   * @param messageListener
   *          the listener that shall be notified when a new message is received
   */
  public SmsReceiver(String path, String username, String password, SmsReceiverMessageListener messageListener) {
    this.path = path;
    this.username = username;
    this.messageListener = messageListener;
    this.isRunning = false;
  }

  /**
   * Starts the listener
   */
  public void start() {
    // This guard keeps a second call from starting a second timer. A TimerTask can be scheduled
    // only once, so each start schedules a new task that runs this one.
    if (!isRunning) {
      isRunning = true;
      timer = new Timer();
      // The first check runs at once, then every checkInterval ms. The period is fixed here, so
      // later changes to checkInterval do not affect a running timer.
      timer.scheduleAtFixedRate(new TimerTask() {
        public void run() {
          SmsReceiver.this.run();
        }
      }, 0, checkInterval);
    }
  }

  /**
   * Stops the listener
   */
  public void stop() {
    isRunning = false;
    // timer is created in start(), so stop() must only be called after start().
    timer.cancel();
  }

  /**
   * Answers whether the listener is currently running
   * 
   * @return true if running, else false
   */
  public boolean isRunning() {
    return isRunning;
  }

  /**
   * Gets the delay for checking for new messages (in milliseconds, default value is 2000ms)
   * 
   * @return the delay
   */
  public long getCheckInterval() {
    return checkInterval;
  }

  /**
   * Sets the delay for checking for new messages (in milliseconds, default value is 2000ms)
   * 
   * @param checkInterval
   *          the length of the delay
   */
  public void setCheckInterval(long checkInterval) {
    this.checkInterval = checkInterval;
  }

  /**
   * Checks for incoming messages.
   */
  public void run() {

    try {
      // Each pass fetches the queue again and hands its first message to the listener. The loop
      // ends only when the queue comes back empty or something throws.
      while (true) {

        // Get incomming XML queue data

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs from the fetched queue data
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        // parse(String) treats the string as a URI and fetches it directly. The username is the
        // URL-encoded queueId.
        Document document = documentBuilder.parse(new StringBuffer().append(path).append("?queueId=")
            .append(URLEncoder.encode(username, "UTF-8")).toString());

        // Get the first message from the queue if it exists
        Node messagesNode = document.getFirstChild();
        // The first child of the root element is taken as the message, so the response must have
        // no whitespace text before it.
        Node messageNode = messagesNode.getFirstChild();

        if (messageNode == null) {
          // No message in the queue
          return;
        }

        NodeList messageChildren = messageNode.getChildNodes();

        Map propertyMap = new HashMap();

        for (int i = 0; i < messageChildren.getLength(); i++) {

          String propertyName = "";
          String propertyValue = "";

          Node propertyNode = messageChildren.item(i);
          NamedNodeMap propertyNodeAttributes = propertyNode.getAttributes();
          // Text nodes have no attributes and are skipped.
          if (propertyNodeAttributes != null) {
            // Looking for the name
            for (int j = 0; j < propertyNodeAttributes.getLength(); j++) {
              Node currentAttribute = propertyNodeAttributes.item(j);
              if (currentAttribute.getNodeName().equals("name")) {
                propertyName = currentAttribute.getNodeValue();
                break;
              }
            }
            NodeList propertyChildren = propertyNode.getChildNodes();
            for (int j = 0; j < propertyChildren.getLength(); j++) {
              Node currentPropertyChild = propertyChildren.item(j);
              if ("value".equals(currentPropertyChild.getNodeName())) {
                // If several value elements are present, the last one wins. An empty value element
                // has no child, which throws and ends this pass through the catch below.
                propertyValue = currentPropertyChild.getFirstChild().getNodeValue();
              }
            }
          }
          // A property without a name attribute is dropped. A name with no value is stored as "".
          if (propertyName.length() > 0) {
            // If a property name repeats, the later value replaces the earlier one.
            propertyMap.put(propertyName, propertyValue);
          }
        }

        SmsMessage incommingMessage = new SmsMessage();
        incommingMessage.setParameters(propertyMap);
        // Yield the message to the listener
        messageListener.onMessage(incommingMessage);

      }

    } catch (Exception e) {
      // Catching everything keeps an exception from escaping run(), which would end the Timer
      // thread and stop all later polls.
      e.printStackTrace();
    }
  }
}
