/*
 * Handler that reaches the service through WeakHandler; handleMessage returns at once when
 * getOwner yields null, and no message code has a case of its own.
 */
package tv.dorbetro.helper.xmpp;

import android.os.Message;

import mobi.ralvoto.common.WeakHandler;

final class XmppHandler extends WeakHandler<XmppService> {

    public XmppHandler(XmppService service) {
        super(service);
    }

    @Override
    public final void handleMessage(Message msg) {
        XmppService service = getOwner();
        if (service == null)
            return;

        switch (msg.what) {
            default:
                break;
        }
    }
}
