/*
 * Shows toasts for messages handled on the given looper and reuses one Toast. Message code 0 takes
 * its text from obj, code 1 takes a string resource id from arg1, and arg2 sets the duration.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public final class ToastHandler extends Handler {

   public ToastHandler(Context context, Looper looper) {
      super(looper);

      toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
   }

   @Override
   public void handleMessage(Message message) {

      switch (message.what) {
         case 0 :
            toast.setText((String) message.obj);
            break;
         case 1 :
            toast.setText(message.arg1);
            break;
         default :
            // Other message codes return before show, so no toast appears.
            return;
      }
      toast.setDuration(message.arg2);
      toast.show();
   }

   public Toast toast;
}
