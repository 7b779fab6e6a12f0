/*
 * Shows a members-only notice with a button that sends the user to LoginActivity. Each of the
 * three constructors does the same two steps: inflate layout_member_exclusive with this view as
 * parent, then wire the button to the static onLoginButtonClick. They serve creation from code,
 * from XML, and from XML with a style. Any change to that setup must be made in all three, since
 * any of them can be used.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.activity.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MemberExclusiveView extends FrameLayout {

    public MemberExclusiveView(@NotNull final Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Passing this as root attaches the inflated children directly, so findViewById on the
        // next line can find the button.
        View.inflate(this.getContext(), R.layout.layout_member_exclusive, this);
        this.findViewById(R.id.button).setOnClickListener((view) -> {
            onLoginButtonClick(this,view);
        });
    }

    public static final void onLoginButtonClick(MemberExclusiveView owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Context context = owner.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        // The INTENT_FROM_DETAIL extra, set to true, is the only data the login screen gets from
        // here.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.INTENT_FROM_DETAIL, true);
        context.startActivity(intent);
    }

    public MemberExclusiveView(@NotNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(this.getContext(), R.layout.layout_member_exclusive, this);
        this.findViewById(R.id.button).setOnClickListener((view) -> {
            onLoginButtonClick(this,view);
        });
    }

    public MemberExclusiveView(@NotNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(this.getContext(), R.layout.layout_member_exclusive, this);
        this.findViewById(R.id.button).setOnClickListener((view) -> {
            onLoginButtonClick(this,view);
        });
    }
}
