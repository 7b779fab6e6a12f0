package app.misc;

/**
 * Attribution triple of name, medium and campaign; the presets leave name null.
 */
public final class AnalyticsSource {

    public static final Companion Companion = new Companion(null);

    public static final AnalyticsSource mobileDirectOpen = new AnalyticsSource(null, "mobile", "app_direct_open");
    public static final AnalyticsSource notificationApp = new AnalyticsSource(null, "notification", "app");

    public String name;
    public String medium;
    public String campaign;

    public AnalyticsSource(String name, String medium, String campaign) {
        this.name = name;
        this.medium = medium;
        this.campaign = campaign;
    }

    // True when at least one of the fields is neither null nor empty.
    public final boolean hasAnyField() {
        // Example: (null, "", "app") gives true; all three null or empty gives false.
        boolean result = false;
        String nameValue = this.name;
        String[] strArr = new String[]{nameValue, this.medium, this.campaign};

        for (int i = 0; i < 3; i++) {
            CharSequence value = strArr[i];
            if (value != null && value.length() != 0) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static final class Companion {

        /**
         * The parameter is never read; the only instance is created with null.
         */
        public Companion(l.r.b.m_2 marker) {
        }
    }
}
