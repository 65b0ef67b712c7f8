package no.lorlalor.ifi.pats.client.positioning;

import java.net.URL;
import java.net.URLEncoder;

import no.lorlalor.ifi.pats.client.util.HttpUtils;

/**
 * Simple generic sender for GSM network positioning messages
 * 
 * 
 */
public class GsmPositioner {
  private String path;
  private String username;
  private String password;
  private String messageText;
  private boolean includeGisInfo;

  /**
   * Creates a new GsmPositioner against the provided interface
   * 
   * @param path
   *          the URL of the interface
   * @param username
   *          the username for logging in
   * @param password
   *          the password for logging in
   */
  public GsmPositioner(String path, String username, String password) {
    // The short form sends an empty message text and no GIS info. messageText is passed to
    // URLEncoder.encode when a request is built, so it needs a non-null default.
    this(path, username, password, "", false);
  }

  /**
   * Creates a new GsmPositioner against the provided interface.
   * 
   * @param path
   *          the URL of the interface
   * @param username
   *          the username for logging in
   * @param password
   *          the password for logging in
   * @param messageText
   *          text that shall be sent to the mobile owner when positioning
   * @param includeGisInfo
   *          whether into just the cell identification to GIS translation should be done
   */
  public GsmPositioner(String path, String username, String password, String messageText, boolean includeGisInfo) {
    this.path = path;
    this.username = username;
    this.password = password;
    this.messageText = messageText;
    this.includeGisInfo = includeGisInfo;
  }

  /**
   * Sends a positioning request to the provided MSISDN
   * 
   * @param positioningId
   *          the id of the positioning task
   * @throws no.lorlalor.ifi.pats.client.positioning.GsmPositionerException
   */
  public void sendPositionRequest(String positioningId) throws GsmPositionerException {
    // The message id is the current time in milliseconds as a decimal string, so two calls in the
    // same millisecond get the same id.
    sendPositionRequest(positioningId, Long.toString(System.currentTimeMillis()));
  }

  /**
   * Sends a positioning request to the provided mobile phone number.
   * 
   * @param positioningId
   *          the id of the positioning task
   * @param messageId
   *          the id of the message
   * @throws GsmPositionerException
   */
  public void sendPositionRequest(String positioningId, String messageId) throws GsmPositionerException {
    try {
      // All values except path and includeGisInfo are URL-encoded as UTF-8. path is used as given
      // and followed by "?", so it must not already carry a query string. includeGisInfo is
      // appended as "true" or "false".
      URL url = new URL(new StringBuffer().append(path).append("?username=")
          .append(URLEncoder.encode(username, "UTF-8")).append("&password=")
          .append(URLEncoder.encode(password, "UTF-8")).append("&positioningId=")
          .append(URLEncoder.encode(positioningId, "UTF-8")).append("&messageId=")
          .append(URLEncoder.encode(messageId, "UTF-8")).append("&messageText=")
          .append(URLEncoder.encode(messageText, "UTF-8")).append("&includeGisInfo=").append(includeGisInfo).toString());

      String response = HttpUtils.doHttpGet(url);
      // Success is decided only by a response body that starts with "OK", case-sensitive. Any
      // other body is reported with its full text.
      if (!response.startsWith("OK")) {
        throw new GsmPositionerException(new StringBuffer().append("Position request could not be sent: ")
            .append(response).toString());
      }

    } catch (Exception e) {
      // This also catches the exception thrown just above and wraps it again, keeping its message
      // as the message of the new exception.
      throw new GsmPositionerException(e.getMessage(), e);
    }
  }
}
