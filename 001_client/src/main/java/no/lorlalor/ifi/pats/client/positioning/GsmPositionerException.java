package no.lorlalor.ifi.pats.client.positioning;

/**
 * Thrown when a positioning request could not be sent
 */
public class GsmPositionerException extends Exception {
  private static final long serialVersionUID = 1;

  /**
   * @param message
   *          what went wrong
   */
  public GsmPositionerException(String message) {
    super(message);
  }

  /**
   * @param message
   *          what went wrong
   * @param cause
   *          the exception that caused it
   */
  public GsmPositionerException(String message, Throwable cause) {
    super(message, cause);
  }
}
