/*
 * Tests GsmPositioner against a local SmsService started fresh for each test on a free port. The
 * password holds "&", a space and a non-ASCII letter, so the server only sees it intact if the
 * request encodes it. The failing cases check the text of the GsmPositionerException.
 */
package no.lorlalor.ifi.pats.client.positioning;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.service.SmsService;

public class GsmPositionerTest {
  private static final String PASSWORD = "p&ss wörd";
  private HttpServer server;
  private String path;

  @Before
  public void startService() throws Exception {
    server = SmsService.start(0, "user", PASSWORD);
    // Built from the port actually bound, since port 0 lets the system choose one.
    path = "http://localhost:" + server.getAddress().getPort() + "/position";
  }

  @After
  public void stopService() {
    server.stop(0);
  }

  @Test
  public void sendsRequestWithEncodedCredentials() throws Exception {
    // Passes only if no exception is thrown, so the server must have accepted the credentials.
    new GsmPositioner(path, "user", PASSWORD).sendPositionRequest("4799999999");
  }

  @Test
  public void wrongPasswordCarriesServerText() {
    // "wrong password" is the server's own error text, so the exception must carry it.
    assertFails(new GsmPositioner(path, "user", "wrong"), "wrong password");
  }

  @Test
  public void unreachableServerFails() {
    // Stopping the server first makes the connection itself fail.
    server.stop(0);
    // An empty text accepts any message; only the exception type is checked.
    assertFails(new GsmPositioner(path, "user", PASSWORD), "");
  }

  private static void assertFails(GsmPositioner positioner, String text) {
    try {
      positioner.sendPositionRequest("4799999999", "1");
      fail("no GsmPositionerException");
    } catch (GsmPositionerException e) {
      // String.valueOf turns a null message into "null" instead of throwing.
      assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains(text));
    }
  }
}
