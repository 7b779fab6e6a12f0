/*
 * Shows one interest chip. Its static click handler flips the selection flag on the CategoryData,
 * restyles the tv_interest label to match and posts an EventBus event that names the change. The
 * data object is the shared state: whoever renders the list must keep it in step with the cell,
 * because the handler picks the direction only from data.isSelected().
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.NmgMessageEvent;

import app.ui.helper.UiHelpersKt;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InterestItemCell extends FrameLayout {

    public InterestItemCell(@NotNull final Context mContext, @Nullable final AttributeSet attrs) {
        super(mContext, attrs);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        UiHelpersKt.inflateLayout(this, R.layout.item_interest);
    }

    // Toggles the selection and updates the style of the cell.
    public static final void onInterestClick(CategoryData data, InterestItemCell cell, View view) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(cell, "cell");
        // Example: an unselected item becomes selected and gets the checked background,
        // primary-color text and an AddInterest event. Clicking again restores the plain
        // background and white text and posts PlusInterest.
        if (data.isSelected()) {
            data.setSelected(false);
            cell.findViewById(R.id.tv_interest).setBackgroundResource(R.drawable.interest_bg);
            ((TextView) cell.findViewById(R.id.tv_interest)).setTextColor(Color.parseColor("#ffffff"));
            EventBus.getDefault().post(new NmgMessageEvent.PlusInterest(data));
        } else {
            data.setSelected(true);
            cell.findViewById(R.id.tv_interest).setBackgroundResource(R.drawable.interest_checked_bg);
            ((TextView) cell.findViewById(R.id.tv_interest)).setTextColor(ContextCompat.getColor(cell.getContext(), R.color.colorPrimary));
            EventBus.getDefault().post(new NmgMessageEvent.AddInterest(data));
        }
    }

}
