/*
 * Implements a tip overlay inside the layout rather than a system dialog. It is hidden by setting
 * itself to GONE and is never removed, so showing it again needs setVisibility from outside. The
 * close icon and a tap on the outer rl_tip area both hide it, the content area has its own
 * listener, and setTvContent fills the message text.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sundaykiss.mobileapp.R;

import app.ui.helper.UiHelpersKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TipDialog extends FrameLayout {

    @NotNull
    public final Context context;

    public TipDialog(@NotNull final Context mContext, final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        UiHelpersKt.inflateLayout(this, R.layout.tip_dialog);
        // Listeners are attached right after inflation, so these ids must exist in tip_dialog.
        this.findViewById(R.id.iv_tip_close).setOnClickListener(view -> {
            onCloseClick(this,view);
        });
        this.findViewById(R.id.rl_tip).setOnClickListener(view -> {
            onRootClick(this,view);
        });
        // Consumes clicks on the content so they do not reach the root and close the dialog.
        this.findViewById(R.id.rl_tip_content).setOnClickListener((view) -> {
            onContentClick(view);
        });
    }

    public static final void onContentClick(View view) {
    }

    public static final void onCloseClick(TipDialog owner, View it) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        owner.setVisibility(GONE);
    }

    public static final void onRootClick(TipDialog owner, View it) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        owner.setVisibility(GONE);
    }

    public final Context getMContext() {
        return context;
    }

    /**
     * Only changes the text; it does not make the overlay visible.
     */
    public final void setTvContent(@NotNull String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        ((TextView) this.findViewById(R.id.tv_tip_content)).setText(text);
    }

}
