// Replacement for spring-websocket's AbstractSockJsMessageCodec in the form the code subclasses (the served class has another API): builds SockJS message frames from JSON-encoded messages.
package org.springframework.web.socket.sockjs.frame;

import java.io.IOException;

public abstract class AbstractSockJsMessageCodec {

    /** A SockJS message frame: a[m1,m2,...], each message as its JSON string. */
    public String encode(String... messages) {
        StringBuilder sb = new StringBuilder("a[");
        for (int i = 0; i < messages.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(encodeSingleMessage(messages[i]));
        }
        return sb.append(']').toString();
    }

    /** The messages of a SockJS frame's JSON array. */
    public abstract String[] decode(String content) throws IOException;

    /** One message as a quoted JSON string. */
    protected abstract char[] encodeSingleMessage(String content);
}
