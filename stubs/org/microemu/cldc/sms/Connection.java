/*
 * Stand-in for the phone's SMS radio: MicroEmulator's Connector finds the "sms" scheme here.
 * Sending writes the number and the text to standard output. Not part of the game's jar.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

	private String number;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		// sms://+12345 or sms://12345:port
		String address = name.substring("sms://".length());
		int port = address.indexOf(':');
		if (port != -1) {
			address = address.substring(0, port);
		}
		int start = address.startsWith("+") ? 1 : 0;
		if (address.length() == start) {
			throw new IllegalArgumentException("No phone number: " + name);
		}
		for (int i = start; i < address.length(); i++) {
			if (!Character.isDigit(address.charAt(i))) {
				throw new IllegalArgumentException("No phone number: " + name);
			}
		}
		Connection connection = new Connection();
		connection.number = address;
		return connection;
	}

	/**
	 * Only the text type is accepted. The WMA interface also defines a binary message type, which
	 * this stub rejects with IllegalArgumentException.
	 */
	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("Unsupported message type: " + type);
		}
		return new Text();
	}

	public void send(Message msg) throws IOException {
		if (number == null) {
			throw new IOException("Connection not open");
		}
		System.out.println("SMS to " + number + ": " + ((Text) msg).text);
	}

	public void close() {
		number = null;
	}

	private static final class Text implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
