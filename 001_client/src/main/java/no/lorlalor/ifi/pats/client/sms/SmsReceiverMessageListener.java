package no.lorlalor.ifi.pats.client.sms;

/**
 * Is notified by a SmsReceiver of each inbound SMS message
 */
public interface SmsReceiverMessageListener {

  /**
   * Called for each message received
   * 
   * @param message
   *          the received message
   */
  void onMessage(SmsMessage message);
}
