package com.belsalix.xsdk.thinkingdata;

public final class R {
    private R() {}

    public static final class id {
        public static int thinking_analytics_tag_view_fragment_name = 2131362797;
        public static int thinking_analytics_tag_view_id = 2131362798;
        public static int thinking_analytics_tag_view_ignored = 2131362799;
        public static int thinking_analytics_tag_view_onclick_timestamp = 2131362800;
        public static int thinking_analytics_tag_view_properties = 2131362801;
        public static int thinking_analytics_tag_view_value = 2131362802;

        private id() {}
    }

    public static final class array {
        public static int TDDisPresetProperties = 2130903040;

        private array() {}
    }

    public static final class string {
        public static int app_name = 2131886287;

        private string() {}
    }
}
