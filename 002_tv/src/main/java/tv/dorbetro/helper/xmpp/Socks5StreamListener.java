/*
 * Handles incoming SOCKS5 bytestream requests for the service's connection by logging the
 * requester and its minimum connect timeout; the request is neither accepted nor rejected here.
 */
package tv.dorbetro.helper.xmpp;

import org.jivesoftware.smackx.bytestreams.socks5.Socks5BytestreamListener;
import org.jivesoftware.smackx.bytestreams.socks5.Socks5BytestreamRequest;

final class Socks5StreamListener extends Socks5BytestreamListener {
    final XmppService service;

    Socks5StreamListener(XmppService service) {
        this.service = service;
    }

    public final void incomingBytestreamRequest(Socks5BytestreamRequest request) {
        XmppLog.info("mspXmppService", request.getFrom() + " request socks5 sending " + request.getMinimumConnectTimeout());
    }
}
