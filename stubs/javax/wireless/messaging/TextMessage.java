/*
 * Stand-in for the phone's WMA (JSR-120) API, which no registry serves: only what SmsSender
 * calls. It sits on the emulator's class path, not in the game's jar.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

	void setPayloadText(String data);
}
