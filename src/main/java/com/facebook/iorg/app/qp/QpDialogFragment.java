/*
 * Fragment that shows a QP config. newInstance stores the config in the arguments and getTitle
 * reads its optional title. createContentView injects the event bus and logger, inflates the
 * layout and binds the primary and dismiss buttons. Each bound button gets a QpButtonClickListener
 * that uses this fragment's injected fields, and a button without text is hidden.
 */
package com.facebook.iorg.app.qp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.campaignapi.FbsQPConfig;
import com.facebook.iorg.common.zero.events.ZeroEventBus;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class QpDialogFragment extends ServiceBaseFragment {
  private static final String CONFIG_ARG = "fbs.qp.arg";

  ZeroEventBus zeroManager;
  MetadataLogger logger;

  public static QpDialogFragment newInstance(FbsQPConfig qpConfig) {
    QpDialogFragment fragment = new QpDialogFragment();

    Bundle extras = new Bundle();
    extras.putParcelable(CONFIG_ARG, qpConfig);
    fragment.setArguments(extras);

    return fragment;
  }

  @Override
  protected boolean requiresSignIn() {
    return true;
  }
  
  @Override
  public String getTitle() {
    Bundle args = Preconditions.checkNotNull(getArguments());
    FbsQPConfig qpConfig = args.getParcelable(CONFIG_ARG);
    // An absent title yields an empty string.
    return qpConfig.title.or("");
  }

  @Override
  public String getLogTag() {
    // Uses the runtime class name, so a subclass logs under its own name.
    return this.getClass().getName();
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Injection runs first, so zeroManager and logger are set before any button listener can read
    // them.
    injectFields(getContext(), this);

    View view = inflater.inflate(R.layout.iorg_qp, container, false);

    // A fragment built through newInstance carries the config; without arguments checkNotNull
    // throws.
    Bundle args = Preconditions.checkNotNull(getArguments());
    FbsQPConfig qpConfig = args.getParcelable(CONFIG_ARG);

    TextView qpContentTextV = (TextView) view.findViewById(R.id.iorg_qp_content);
    qpContentTextV.setText(qpConfig.content);

    TextView primaryButton = (TextView) view.findViewById(R.id.primary_button);
    TextView dismissButton = (TextView) view.findViewById(R.id.dismiss_button);

    bindButton(primaryButton, qpConfig.primaryActionTitle, qpConfig.primaryActionUrl, qpConfig, QpButtonType.PRIMARY);
    // An absent secondary title becomes null through orNull, which hides the dismiss button in
    // bindButton; a null primary title hides the primary button the same way.
    bindButton(dismissButton, qpConfig.secondaryActionTitle.orNull(), qpConfig.secondaryActionUrl, qpConfig, QpButtonType.DISMISS);

    return view;
  }

  private static void injectFields(Context context, QpDialogFragment fragment) {
    if(FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, fragment);
    } else {
      InjectorRegistry.inject(QpDialogFragment.class, fragment, context);
    }
  }

  private void bindButton(TextView button, String text, Optional optionalUri, FbsQPConfig qpConfig, QpButtonType type) {
    // Null text hides the button with GONE and attaches no listener, so the button takes no
    // clicks.
    if (text == null) {
      button.setVisibility(View.GONE);
    } else {
      button.setText(text);
      button.setOnClickListener(new QpButtonClickListener(this, optionalUri, qpConfig, type));
    }
  }

  /**
   * Sets both fields that QpButtonClickListener reads.
   */
  public static final void injectMembers(Injector injector, QpDialogFragment fragment) {
    fragment.zeroManager = ZeroEventBus.get(injector);
    fragment.logger = ServiceLocator.getMetadataLogger(injector);
  }
}
