/*
 * Runs NavigateBar7 animation helpers in response to message codes, reaching the bar only through
 * the owner that WeakHandler holds. When getOwner returns null, the message is dropped without
 * effect.
 */
package tv.dorbetro.helper.phone.widget;

import android.os.Message;

import mobi.ralvoto.common.WeakHandler;

final class NavigateBarHandler extends WeakHandler<NavigateBar7> {

    NavigateBarHandler(NavigateBar7 view) {
        super(view);
    }

    @Override
    public final void handleMessage(Message message) {
        NavigateBar7 bar = getOwner();
        if (bar != null) {
            // 100 starts the show animation, 101 swaps in the left button and 102 the left arrow.
            // Other codes are ignored.
            switch (message.what) {
                case 100:
                    NavigateBar7.startShowAnim(bar);
                    break;
                case 101:
                    NavigateBar7.startLeftButtonAnim(bar);
                    break;
                case 102:
                    NavigateBar7.startLeftArrowAnim(bar);
                    break;

                default:
                    break;
            }
        }
    }
}
