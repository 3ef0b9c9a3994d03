/*
 * Stand-in for the phone's WMA (JSR-120) API, which no registry serves: only what SmsSender
 * calls. It sits on the emulator's class path, not in the game's jar.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
