/*
 * PushResult that also carries a HashMap of extras. Extras stay null when the one-argument
 * constructor is used, and a given map is stored as passed.
 */
package tv.dorbetro.helper.xmpp;

import java.util.HashMap;

public final class XmppResponse extends PushResult {
	HashMap extras;

	public XmppResponse(PushResultType resultType, HashMap extras) {
		super(resultType);
		this.extras = extras;
	}

	public XmppResponse(PushResultType resultType) {
		super(resultType);
		extras = null;
	}

	public XmppResponse(PushResultType resultType, String reason, HashMap extras) {
		super(resultType, reason);
		this.extras = extras;
	}

	public final HashMap getExtras() {
		return extras;
	}

}
