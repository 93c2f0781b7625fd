/*
 * Base result holding a result type and an optional message; the one-argument constructor leaves
 * the message null.
 */
package tv.dorbetro.helper.xmpp;

public class PushResult {
	PushResultType resultType;
	String message;

	public PushResult(PushResultType resultType) {
		this(resultType, null);
	}
	
	public PushResult(PushResultType resultType, String reason) {
		this.resultType = resultType;
		this.message = reason;
	}

	public final PushResultType getResultType() {
		return resultType;
	}

	public final String getMessage() {
		return message;
	}

}
