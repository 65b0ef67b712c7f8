package no.lorlalor.ifi.pats.client.sms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a dynamic SMS message. A Map of custom keys and values can be sent with the message to be used in the
 * specific context, but the following parameters are prerequisites for sending a message: - message - to - from
 * 
 * 
 */
public class SmsMessage implements Serializable {
  private static final long serialVersionUID = 1;
  /**
   * The accessors below use the fixed keys "message", "to" and "from". Other keys hold custom
   * data. For the message to serialize, every stored value must be Serializable.
   */
  private Map parameters = new HashMap();

  /**
   * Creates a new SmsMessage
   */
  public SmsMessage() {
    super();
  }

  /**
   * Creates a new SMS message with the given text for the given number. It is assumed that no custom sender information
   * is needed.
   * 
   * @param message
   *          the message
   * @param to
   *          the recipient number
   */
  public SmsMessage(String message, String to) {
    this();
    setParameter("message", message);
    setParameter("to", to);
  }

  /**
   * Creates a new SMS message with the given text for the given number.
   * 
   * @param message
   *          the message
   * @param to
   *          the recipient number
   * @param from
   *          the sender name/number
   */
  public SmsMessage(String message, String to, String from) {
    // "from" is set after the two-argument constructor has stored "message" and "to".
    this(message, to);
    setParameter("from", from);
  }

  /**
   * Gets the SMS message to be sent or received
   * 
   * @return the message
   */
  public String getMessage() {
    // The cast fails if setParameter stored a non-String value under "message". The same holds for
    // the other typed getters.
    return (String) getParameter("message");
  }

  /**
   * @param message
   *          the message to set
   */
  public void setMessage(String message) {
    setParameter("message", message);
  }

  /**
   * @return the recipient
   */
  public String getTo() {
    return (String) getParameter("to");
  }

  /**
   * @param to
   *          the recipient to set
   */
  public void setTo(String to) {
    setParameter("to", to);
  }

  /**
   * @return the from
   */
  public String getFrom() {
    return (String) getParameter("from");
  }

  /**
   * @param from
   *          the from to set
   */
  public void setFrom(String from) {
    setParameter("from", from);
  }

  public String toString() {
    StringBuffer result = new StringBuffer();

    result.append("SmsMessage:\n");
    // Keys come out in the map's own order, which for the default HashMap is not the order they
    // were set in.
    Iterator keyIter = parameters.keySet().iterator();
    while (keyIter.hasNext()) {
      String key = (String) keyIter.next();
      result.append("   '").append(key).append("' => '").append(getParameter(key)).append("'\n");
    }

    return result.toString();
  }

  /**
   * Sets a parameter.
   * 
   * @param key
   *          the name of the parameter
   * @param value
   *          the value of the parameter
   */
  public void setParameter(String key, Object value) {
    parameters.put(key, value);
  }

  /**
   * Gets the value of a parameter with the given name. Useful for adding application-specific data to a message
   * 
   * @param key
   *          the name of the parameter
   * @return the value of the parameter
   */
  public Object getParameter(String key) {
    return parameters.get(key);
  }

  /**
   * Gets a Map of the parameters and their values.
   * 
   * @return the parameters.
   */
  public Map getParameters() {
    // This returns the live map, so changes made through it change this message.
    return parameters;
  }

  /**
   * Set the parameters of the SMS message.
   * 
   * @param parameters
   *          the parameters to set.
   */
  public void setParameters(Map parameters) {
    // The map is stored as given, not copied, so the caller's later changes to it show up in this
    // message.
    this.parameters = parameters;
  }
}
