/*
 * Empty class with no members.
 */
package tv.dorbetro.helper.xmpp;

public final class XmppConstants {
}
