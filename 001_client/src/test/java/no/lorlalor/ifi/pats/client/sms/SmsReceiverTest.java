/*
 * Drives SmsReceiver against a local SmsService. Two messages are queued through /inbound before
 * start, the listener pushes each delivery into a blocking queue, and the test checks order,
 * decoding, that nothing arrives after stop, and that a restart picks up what was queued
 * meanwhile.
 */
package no.lorlalor.ifi.pats.client.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import no.lorlalor.ifi.pats.client.util.HttpUtils;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.service.SmsService;

public class SmsReceiverTest {
  private final LinkedBlockingQueue<SmsMessage> received = new LinkedBlockingQueue<SmsMessage>();

  @Test
  public void deliversQueuedMessagesInOrderUntilStopped() throws Exception {
    HttpServer server = SmsService.start(0, "user", "secret");
    String base = "http://localhost:" + server.getAddress().getPort();
    try {
      SmsReceiver receiver = new SmsReceiver(base + "/sms", "user", "secret", new SmsReceiverMessageListener() {
        public void onMessage(SmsMessage message) {
          received.add(message);
        }
      });
      // A short interval keeps the waits in this test brief.
      receiver.setCheckInterval(50);
      HttpUtils.doHttpGet(new URL(base + "/inbound?queueId=user&from=4711111111&message=pos+4799999999"));
      // %3C%26%3E decodes to "<&>", which the server escapes in its XML, so it must arrive
      // unescaped as "a <&> b".
      HttpUtils.doHttpGet(new URL(base + "/inbound?queueId=user&from=4722222222&message=a+%3C%26%3E+b"));
      receiver.start();

      assertMessage("pos 4799999999", "4711111111");
      assertMessage("a <&> b", "4722222222");
      // Nothing further within 300 ms: each queued message is delivered once.
      assertNull(received.poll(300, TimeUnit.MILLISECONDS));

      receiver.stop();
      assertFalse(receiver.isRunning());
      // A pass that is under way when stop() is called still ends.
      Thread.sleep(100);
      // Queued after stop, so it must stay on the server until the next start.
      HttpUtils.doHttpGet(new URL(base + "/inbound?queueId=user&message=late"));
      assertNull(received.poll(300, TimeUnit.MILLISECONDS));

      receiver.start();
      // No from parameter was sent, so getFrom must be null.
      assertMessage("late", null);
      receiver.stop();
    } finally {
      server.stop(0);
    }
  }

  private void assertMessage(String message, String from) throws InterruptedException {
    // Waits up to five seconds; a null result fails at the next line.
    SmsMessage sms = received.poll(5, TimeUnit.SECONDS);
    assertEquals(message, sms.getMessage());
    assertEquals(from, sms.getFrom());
  }
}
