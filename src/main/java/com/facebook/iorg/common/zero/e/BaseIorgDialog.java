/*
 * On dismissal the fragment's own handling runs first, then each listener in list order.
 */
package com.facebook.iorg.common.zero.e;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.dialog.ZeroDialogEvent;
import com.facebook.iorg.common.zero.dialog.ZeroDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that remembers where it is shown from and tells its listeners when it is dismissed.
 */
public class BaseIorgDialog extends DialogFragment {
  protected static final String DISPLAY_CONTEXT_ARG = "dialog_display_context";
  /**
   * A plain field, not saved in the arguments, so a fragment the system recreates starts with no
   * listeners. A listener must not add to or remove from this list inside onDialogEvent, because
   * the for-each would throw ConcurrentModificationException.
   */
  public final List<ZeroDialogListener> dismissListeners = new ArrayList<>();

  public static Bundle buildArguments(IorgDialogDisplayContext context) {
    Bundle args = new Bundle();
    // The enum is Serializable, so the context survives in the arguments when the fragment is
    // recreated.
    args.putSerializable(DISPLAY_CONTEXT_ARG, context);
    return args;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    for (ZeroDialogListener listener : dismissListeners) {
      listener.onDialogEvent(new ZeroDialogEvent(this));
    }
  }
}
