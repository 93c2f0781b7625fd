package tv.dorbetro.helper.xmpp;

/**
 * A StringPair of ralvoto id and message text, with the token kept beside it.
 */
public final class XmppMessage extends StringPair {

	private final String token;

	public XmppMessage(String ralvotoId, String token, String message) {
		super(ralvotoId, message);
		this.token = token;
	}
}
