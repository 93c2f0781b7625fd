/*
 * Handles incoming in-band bytestream requests by logging the requesting address; the request
 * itself is neither accepted nor rejected here.
 */
package tv.dorbetro.helper.xmpp;

import com.landatia.helper.tv.installer.util.Logger;

import org.jivesoftware.smackx.bytestreams.ibb.InBandBytestreamListener;
import org.jivesoftware.smackx.bytestreams.ibb.InBandBytestreamRequest;

final class IbbStreamRequestListener extends InBandBytestreamListener {
	
	final XmppService service;

	IbbStreamRequestListener(XmppService service) {
		this.service = service;
	}

	@Override
	public final void incomingBytestreamRequest(InBandBytestreamRequest request) {
		Logger.debug("mspXmppService", request.getFrom() + " request ibb sending ");
	}
	
}
