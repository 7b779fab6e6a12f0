/*
 * Groups the app's message types as nested classes of an otherwise empty container, so each
 * message is identified by its class. Payload messages carry small immutable values: an article's
 * scroll state, a content id with its type, an interest category, a list position or a tab index.
 * The field-less ones signal an event by their type alone. No class checks ranges; only object
 * fields get non-null checks.
 */
package com.tormevia.nmg.model;

import kotlin.jvm.internal.Intrinsics;

public final class NmgMessageEvent {

    /**
     * Scroll progress is stored as given with no clamping, alongside the content's width and
     * height.
     */
    public static final class ArticleScrolled {
        public final int contentHeight;
        public final int contentWidth;
        public final float scrollProgress;

        public ArticleScrolled(float scrollProgress, int contentWidth, int contentHeight) {
            this.scrollProgress = scrollProgress;
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeight;
        }

        public final int getContentHeight() {
            return this.contentHeight;
        }

        public final int getContentWidth() {
            return this.contentWidth;
        }

        public final float getScrollProgress() {
            return this.scrollProgress;
        }
    }

    /**
     * Same shape as RemoveCollect (an id plus a non-null type string), so only the class tells
     * adding from removing.
     */
    public static final class AddCollect {
        public final int detailId;
        public final String type;

        public AddCollect(int detailId, String type) {
            Intrinsics.checkNotNullParameter(type, "type");
            this.detailId = detailId;
            this.type = type;
        }

        public final int getDetailId() {
            return this.detailId;
        }

        public final String getType() {
            return this.type;
        }
    }

    /**
     * Shares its shape with PlusInterest; both wrap a non-null CategoryData and differ only by
     * class.
     */
    public static final class AddInterest {
        public final CategoryData data;

        public AddInterest(CategoryData data) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.data = data;
        }

        public final CategoryData getData() {
            return this.data;
        }
    }

    /**
     * Field-less marker with no state, so every instance is interchangeable and only the type
     * matters.
     */
    public static final class ChangeStyle {
        public ChangeStyle() {
        }
    }

    public static final class ConsumeGuideReload {
        public ConsumeGuideReload() {
        }
    }

    public static final class DetailLoaded {
        public final int position;

        /**
         * The position is stored without any range check.
         */
        public DetailLoaded(int position) {
            this.position = position;
        }

        public final int getPosition() {
            return this.position;
        }
    }

    public static final class HomePageInteracted {
        public HomePageInteracted() {
        }
    }

    public static final class HomeTabSwitch {
        public final int index;

        /**
         * No bounds check, so any int is accepted as the tab index.
         */
        public HomeTabSwitch(int index) {
            this.index = index;
        }

        public final int getIndex() {
            return this.index;
        }
    }

    public static final class LoginCancel {
        public LoginCancel() {
        }
    }

    public static final class LoginOut {
        public LoginOut() {
        }
    }

    public static final class LoginSuccess {
        public LoginSuccess() {
        }
    }

    public static final class OpenCollectPage {
        public OpenCollectPage() {
        }
    }

    public static final class OpenHomePage {
        public OpenHomePage() {
        }
    }

    public static final class PlusInterest {
        public final CategoryData data;

        public PlusInterest(CategoryData data) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.data = data;
        }

        public final CategoryData getData() {
            return this.data;
        }
    }

    public static final class RefreshCollectPage {
        public RefreshCollectPage() {
        }
    }

    public static final class RefreshHomePage {
        public RefreshHomePage() {
        }
    }

    public static final class RemoveCollect {
        public final int detailId;
        public final String type;

        public RemoveCollect(int detailId, String type) {
            Intrinsics.checkNotNullParameter(type, "type");
            this.detailId = detailId;
            this.type = type;
        }

        public final int getDetailId() {
            return this.detailId;
        }

        public final String getType() {
            return this.type;
        }
    }

    /**
     * Lowercase-named markers like this one behave the same as the other empty classes.
     */
    public static final class finishLoginActivity {
        public finishLoginActivity() {
        }
    }

    public static final class refreshDetailData {
        public refreshDetailData() {
        }
    }

    public static final class refreshSearchData {
        public refreshSearchData() {
        }
    }
}
