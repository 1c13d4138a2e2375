// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.system;

/** Receives the messages that a session's requests send to the front. */
public interface MessageListener {

    void foregroundMessage(String text);
}
