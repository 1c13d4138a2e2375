// Stand-in for the net.tekinfo platform (see ../shared/platform.md): not the platform's own code.
package net.tekinfo.system;

/** Receives the messages that a session's requests send to the front. */
public interface MessageListener {

    void foregroundMessage(String text);
}
