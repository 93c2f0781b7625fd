/*
 * PushResult that also carries a data object. Every constructor leads into the three-argument one,
 * so reason and data stay null unless given. A bare null second argument is ambiguous between the
 * String and Object constructors.
 */
package tv.dorbetro.helper.xmpp;

public final class XmppResult extends PushResult {

	Object data;

	public XmppResult(PushResultType resultType) {
		this(resultType, null, null);
	}

	public XmppResult(PushResultType resultType, String reason) {
		this(resultType, reason, null);
	}

	public XmppResult(PushResultType resultType, Object data) {
		this(resultType, null, data);
	}

	public XmppResult(PushResultType resultType, String reason, Object data) {
		super(resultType, reason);
		this.data = data;
	}

	public final Object getData() {
		return data;
	}

}
