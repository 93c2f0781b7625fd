/*
 * Connection and login outcomes, passed across Binder and intents as ordinals, so their order
 * fixes the numbers.
 */
package tv.dorbetro.helper.xmpp;

public enum ConnectError {
	LOGIN_OK, LOGIN_FAIL, SERVER_NOT_AUTH, SERVER_NOT_CONNECT, UNKNOWN_CONNECT_ERROR, IS_CONNECTTING, IS_LOGINNING, CONNECTION_OK, CONNECTION_FAIL, CONNECTION_CLOSE
}
