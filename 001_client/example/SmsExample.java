/*
 * Wires an SmsReceiver polling <url>/sms to a GsmPositioner at <url>/position, both using the
 * username and password from the arguments. Each delivered message is printed, and a text of "pos"
 * followed by digits triggers a position request for that number; the main thread then waits on
 * standard input and stops the receiver after Enter.
 */
import no.lorlalor.ifi.pats.client.positioning.GsmPositioner;
import no.lorlalor.ifi.pats.client.positioning.GsmPositionerException;
import no.lorlalor.ifi.pats.client.sms.SmsMessage;
import no.lorlalor.ifi.pats.client.sms.SmsReceiver;
import no.lorlalor.ifi.pats.client.sms.SmsReceiverMessageListener;
import no.lorlalor.ifi.pats.client.util.MessageTokenizer;

/**
 * Prints each SMS of the user's queue and answers "pos <number>" with a positioning request.
 * Arguments: <service URL> <username> <password>; Enter stops it.
 */
public class SmsExample {
  public static void main(String[] args) throws Exception {
    // Declared final so the anonymous listener below can use it.
    final GsmPositioner positioner = new GsmPositioner(args[0] + "/position", args[1], args[2]);
    SmsReceiver receiver = new SmsReceiver(args[0] + "/sms", args[1], args[2], new SmsReceiverMessageListener() {
      public void onMessage(SmsMessage message) {
        System.out.print(message);
        MessageTokenizer tokenizer = new MessageTokenizer(message.getMessage());
        // The pattern must match the whole text, so " pos 4799999999 " qualifies while "pos 47a"
        // or "pos 47 now" do not.
        if (tokenizer.matches("\\s*pos\\s+\\d+\\s*")) {
          try {
            // Word 0 is "pos", so word 1 is the digits; surrounding blanks are already skipped by
            // the tokenizer.
            positioner.sendPositionRequest(tokenizer.getWord(1));
            System.out.println("OK");
          } catch (GsmPositionerException e) {
            System.out.println(e.getMessage());
          }
        }
      }
    });
    receiver.start();
    System.out.println("Receiving for " + args[1] + "; press Enter to stop");
    // Blocks until input arrives; Enter supplies it.
    System.in.read();
    receiver.stop();
  }
}
