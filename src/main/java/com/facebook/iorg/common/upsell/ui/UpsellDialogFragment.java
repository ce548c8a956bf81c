/*
 * Runs a promo upsell dialog as a small state machine held in the screen field. On the
 * FETCH_UPSELL screen, building the view asks the promo manager for the recommended promo. On
 * BUY_CONFIRM, confirm buys model.promoId, and on BUY_RESULT, confirm closes the dialog through
 * handleConfirm. newInstance packs the model and starting screen into the arguments and onCreate
 * reads them back. request attaches one callback to each server future, and that callback rewrites
 * model, screen and the two text views. show writes to views found in onCreateView, so it may run
 * only after the view exists.
 */
package com.facebook.iorg.common.upsell.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.zero.ZeroFutureCallbacks;
import com.facebook.iorg.app.zero.ZeroPromoManager;
import com.facebook.iorg.common.upsell.model.PromoDataModel;
import com.facebook.iorg.common.upsell.model.ZeroPromoParams;
import com.facebook.iorg.common.upsell.server.ZeroPromoResult;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoParams;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoResult;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.e.BaseZeroDialog;
import com.facebook.iorg.common.zero.e.ZeroDialogConfig;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * The promo upsell: fetches the recommended promo, offers it, buys it on confirm and shows the
 * server's answer.
 */
public class UpsellDialogFragment extends BaseZeroDialog {
  PromoDataModel model;
  UpsellScreen screen;
  private TextView title;
  private TextView content;

  /**
   * Builds the base arguments from the config's title, message and log params, then adds the
   * model, screen and flags; the "arg_promo_model" and "arg_upsell_screen" keys must match the
   * ones onCreate reads back.
   */
  public static UpsellDialogFragment newInstance(ZeroFeature upsellKey, PromoDataModel model,
      UpsellScreen screen, int flags, Object callbackData, UpsellDisplayMode mode,
      ZeroDialogConfig upsellData) {
    Bundle args = buildArguments(upsellKey, upsellData.title, upsellData.message, callbackData,
        mode, upsellData.logParams);
    args.putSerializable("arg_promo_model", model);
    args.putSerializable("arg_upsell_screen", screen);
    args.putInt("arg_upsell_flags", flags);
    UpsellDialogFragment dialog = new UpsellDialogFragment();
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen is reset from the arguments on every creation, so a screen reached through
    // request callbacks does not outlive a recreated fragment.
    model = (PromoDataModel) getArguments().getSerializable("arg_promo_model");
    screen = (UpsellScreen) getArguments().getSerializable("arg_upsell_screen");
    setStyle(1, R.style.IorgFloatingDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.iorg_zero_dialog, null);
    title = (TextView) view.findViewById(R.id.title);
    content = (TextView) view.findViewById(R.id.content);
    view.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onConfirmClicked();
      }
    });
    view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleCancel();
      }
    });
    // Shows the model's own text first; with FETCH_UPSELL it stays until the fetch answers.
    show(model.title, model.description);
    // Only the fetch screen starts a request here; the buy waits for a confirm click.
    if (screen == UpsellScreen.FETCH_UPSELL) {
      request(promoApi().fetchRecommendedPromo(new ZeroRecommendedPromoParams()));
    }
    return view;
  }

  /**
   * On FETCH_UPSELL neither branch matches, so confirm clicks before the fetch succeeds do
   * nothing, while cancel always reaches handleCancel.
   */
  void onConfirmClicked() {
    if (screen == UpsellScreen.BUY_CONFIRM) {
      request(promoApi().buyPromo(new ZeroPromoParams(model.promoId)));
    } else if (screen == UpsellScreen.BUY_RESULT) {
      handleConfirm();
    }
  }

  /**
   * Looked up on each call through the injector registered for the fragment's context.
   */
  private ZeroPromoManager promoApi() {
    return ZeroPromoManager.getInstance(InjectorRegistry.get(getContext()));
  }

  /**
   * The result type picks the next screen: a ZeroRecommendedPromoResult fills the model and moves
   * to BUY_CONFIRM, and any other result is cast to ZeroPromoResult and its message shown on
   * BUY_RESULT.
   */
  private void request(ListenableFuture future) {
    Injector injector = InjectorRegistry.get(getContext());
    ZeroFutureCallbacks.create(injector).addCallback(future, new FutureCallback() {
      @Override
      public void onSuccess(Object result) {
        if (result instanceof ZeroRecommendedPromoResult) {
          ZeroRecommendedPromoResult promo = (ZeroRecommendedPromoResult) result;
          // Stored so the next confirm's buyPromo asks for this promo.
          model.promoId = promo.promoId;
          model.setTitle(promo.title);
          model.setDescription(promo.description);
          screen = UpsellScreen.BUY_CONFIRM;
          show(promo.title, promo.description);
        } else {
          screen = UpsellScreen.BUY_RESULT;
          // The title stays the promo's while the content becomes the server's answer.
          show(model.title, ((ZeroPromoResult) result).message);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        // Failure also ends on BUY_RESULT, so the next confirm closes the dialog instead of trying
        // the buy again.
        screen = UpsellScreen.BUY_RESULT;
        // The view's context still reads the string once the dialog has been closed.
        show(model.title, content.getContext().getString(R.string.iorg_upsell_error));
      }
    });
  }

  private void show(String titleText, String contentText) {
    title.setText(titleText);
    content.setText(contentText);
  }

  /**
   * Event names the base dialog is given for the open, confirm and cancel events.
   */
  @Override
  protected String getOpenEventName() {
    return "iorg_upsell_dialog_open";
  }

  @Override
  protected String getConfirmEventName() {
    return "iorg_upsell_dialog_confirm";
  }

  @Override
  protected String getCancelEventName() {
    return "iorg_upsell_dialog_cancel";
  }
}
