/*
 * Sends one SMS through the wireless messaging API and records success in a static flag shared by
 * all callers.
 */
package base;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
	/**
	 * Set true after a successful send and never reset here.
	 */
	public static boolean sent = false;

	public static boolean sendSms(String body, String recipient) {
		MessageConnection msgc = null;
		try {
			System.out.println("sendSms");
			TextMessage txtmsg;
			msgc = (MessageConnection) Connector.open(
					"sms://" + recipient);
			txtmsg = (TextMessage) msgc.newMessage(MessageConnection.TEXT_MESSAGE);
			txtmsg.setPayloadText(body);
			System.out.println(body);
			msgc.send(txtmsg);
			System.out.println("sms sended");
		} catch (Exception e) {
			// On any failure, sent stays unchanged and the finally block still closes an opened
			// connection.
			return false;
		} finally {
			try {
				if (msgc != null)
					msgc.close();
			} catch (Exception e) {
			}
		}
		sent = true;
		return true;
	}

}
