/*
 * Handles the no choice of the location prompt with an empty onClick, so declining changes nothing
 * in the form.
 */
package tv.dorbetro.helper.phone.fragment;

import android.view.View;

final class NoOpClickListener implements android.view.View.OnClickListener {
   final EditUserHandler handler;
   
   NoOpClickListener(EditUserHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(View v) {}
}
