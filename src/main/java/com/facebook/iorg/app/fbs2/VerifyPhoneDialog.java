/*
 * Dialog that shows the entered phone number with confirm and edit buttons. Confirm disables both
 * buttons and passes the number to the listener, while edit only dismisses the dialog. The views
 * are looked up in onCreate, so the button fields stay null until the dialog is first shown.
 */
package com.facebook.iorg.app.fbs2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

// Dialog asking the user to confirm the entered phone number
public class VerifyPhoneDialog extends Dialog {
  /**
   * Package-private so that ConfirmDialogClickListener can disable them after a confirm.
   */
  Button confirmButton;
  Button editButton;

  private ImageView topImage;
  private TextView numberText;

  final PhoneNumberConfirmListener listener;
  final String phone;

  public VerifyPhoneDialog(
      PhoneNumberConfirmListener listener,
      String phone,
      Context context) {
    super(context);
    this.listener = listener;
    this.phone = phone;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set before the findViewById calls below, which look up views in
    // this layout.
    setContentView(R.layout.fbs_verify_phone_dialog);
    topImage = (ImageView) findViewById(R.id.top_image);
    confirmButton = (Button) findViewById(R.id.ok);
    editButton = (Button) findViewById(R.id.edit);
    numberText = (TextView) findViewById(R.id.number_holder);
    numberText.setText(phone);

    topImage.setImageResource(R.drawable.globey_exclamation);
    confirmButton.setOnClickListener(new ConfirmDialogClickListener(this));
    editButton.setOnClickListener(new DismissDialogClickListener(this));
  }
}
