/*
 * Builds a banner from a megaphone model. create constructs the view, which injects its
 * dependencies, inflates the layout and finds the children, and then calls bind to fill it. bind
 * picks the background and close-icon colors from the model's color strings, falling back to
 * resource colors and logging when a string cannot be parsed. It then shows or hides the close
 * icon, image, title and message according to which model fields are set. A click on the close
 * icon is passed to the web host through MegaphoneCloseListener.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.di.FeatureFlags;
import com.facebook.t.drawable.TintedDrawableFactory;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.fbs2.model.MegaphoneModel;
import com.facebook.iorg.common.BannerPresenter;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.facebook.ui.compat.fbrelativelayout.FbRelativeLayout;

public class MegaphoneView extends FbRelativeLayout {
    private BannerPresenter megaphoneStore;
    private TintedDrawableFactory iconTinter;
    private ErrorLogger zeroConfig;

    private ImageView closeIcon;
    private ImageView megaphoneImage;
    private TextView titleText;
    private TextView messageText;

    /**
     * This is the only constructor, so the view is created in code, normally through create.
     */
    public MegaphoneView(Context context) {
        super(context);
        initViews();
    }

    private static final void inject(Context context, MegaphoneView target) {
        if (FeatureFlags.ENABLED) {
            injectFields(InjectorRegistry.get(context), target);
        } else {
            InjectorRegistry.inject(MegaphoneView.class, target, context);
        }
    }

    public static final void injectFields(Injector injector, MegaphoneView target) {
        target.megaphoneStore = ServiceLocator.getBannerPresenter(injector);
        target.iconTinter = TintedDrawableFactory.getInstanceFromProvider(injector);
        target.zeroConfig = ZeroModule.getErrorLogger(injector);
    }

    public static MegaphoneView create(Context context, Fbs2WebHost webHost, MegaphoneModel megaphoneModel) {
        MegaphoneView view = new MegaphoneView(context);
        view.bind(context, webHost, megaphoneModel);
        return view;
    }

    private void initViews() {
        inject(getContext(), this);
        inflate(getContext(), R.layout.fbs2_megaphone, this);

        Resources res = getResources();
        // Only bottom padding is added, sized from a dimension resource.
        setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.fbs2_megaphone_padding));

        closeIcon = (ImageView) findViewById(R.id.megaphone_close_icon);
        megaphoneImage = (ImageView) findViewById(R.id.megaphone_image);
        titleText = (TextView) findViewById(R.id.megaphone_title_text);
        messageText = (TextView) findViewById(R.id.megaphone_message_text);
    }

    /**
     * Can be called again on the same view, because every child's visibility is set in both
     * branches and each new model fully replaces the previous one's layout.
     */
    public void bind(Context context, Fbs2WebHost webHost, MegaphoneModel megaphoneModel) {
        // Example: "#336699" parses and replaces the fallback. A string Color.parseColor rejects
        // throws IllegalArgumentException, which is logged, and the resource color stays.
        int defaultBackgroundColor = ContextCompat.getColor(context, R.color.fbs2_megaphone_dark);
        if (!StringUtil.isEmpty(megaphoneModel.backgroundColor)) {
            try {
                defaultBackgroundColor = Color.parseColor(megaphoneModel.backgroundColor);
            } catch (IllegalArgumentException exp) {
                zeroConfig.logError("Fbs2MegaphoneView", "Could not parse megaphone color: " + megaphoneModel.backgroundColor, exp);
            }
        }
        setBackgroundColor(defaultBackgroundColor);
        // When dismissal is not allowed the close icon is only hidden; any earlier listener stays
        // attached but cannot be clicked.
        if (megaphoneModel.allowDismiss) {
            int defaultColor = ContextCompat.getColor(context, R.color.fbs2_megaphone_light);
            if (!StringUtil.isEmpty(megaphoneModel.closeColor)) {
                try {
                    defaultColor = Color.parseColor(megaphoneModel.closeColor);
                } catch (IllegalArgumentException exp) {
                    zeroConfig.logError("Fbs2MegaphoneView", "Could not parse megaphone close color: " + megaphoneModel.closeColor, exp);
                }
            }
            closeIcon.setImageDrawable(iconTinter.getTintedDrawable(R.drawable.iorg_cross_m, defaultColor));
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(new MegaphoneCloseListener(this, webHost));
        } else {
            closeIcon.setVisibility(View.GONE);
        }
        // Only null hides the image; an empty string still shows it and is passed to the banner
        // presenter. Title and message follow the same null-only rule.
        if (megaphoneModel.imageUrl != null) {
            megaphoneImage.setVisibility(VISIBLE);
            megaphoneStore.show(context, megaphoneImage, megaphoneModel.imageUrl);
        } else {
            megaphoneImage.setVisibility(GONE);
        }
        if (megaphoneModel.title != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(megaphoneModel.title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (megaphoneModel.message != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(megaphoneModel.message);
        } else {
            messageText.setVisibility(View.GONE);
        }
    }
}
