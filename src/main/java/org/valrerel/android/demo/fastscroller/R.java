package org.valrerel.android.demo.fastscroller;

public final class R {
    public static final class attr {
        public static final int layoutManager /* 2130772259 */ = 2130772259;
        public static final int reverseLayout /* 2130772261 */ = 2130772261;
        public static final int rfs_background /* 2130772280 */ = 2130772280;
        public static final int rfs_backgroundColor /* 2130772279 */ = 2130772279;
        public static final int rfs_barBackground /* 2130771974 */ = 2130771974;
        public static final int rfs_barColor /* 2130771973 */ = 2130771973;
        public static final int rfs_fast_scroller_layout /* 2130771972 */ = 2130771972;
        public static final int rfs_handleBackground /* 2130771976 */ = 2130771976;
        public static final int rfs_handleColor /* 2130771975 */ = 2130771975;
        public static final int rfs_section_indicator_layout /* 2130771977 */ = 2130771977;
        public static final int rfs_textColor /* 2130772278 */ = 2130772278;
        public static final int spanCount /* 2130772260 */ = 2130772260;
        public static final int stackFromEnd /* 2130772262 */ = 2130772262;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame /* 2131165343 */ = 2131165343;
        public static final int item_touch_helper_swipe_escape_max_velocity /* 2131165344 */ = 2131165344;
        public static final int item_touch_helper_swipe_escape_velocity /* 2131165345 */ = 2131165345;
        public static final int list_item_height /* 2131165346 */ = 2131165346;
        public static final int margin_huge /* 2131165347 */ = 2131165347;
        public static final int margin_large /* 2131165348 */ = 2131165348;
        public static final int margin_medium /* 2131165349 */ = 2131165349;
        public static final int margin_small /* 2131165350 */ = 2131165350;
        public static final int margin_tiny /* 2131165351 */ = 2131165351;
    }

    public static final class drawable {
        public static final int fast_scroller_handle_rounded /* 2130837645 */ = 2130837645;
        public static final int section_indicator_background_default_rounded /* 2130837767 */ = 2130837767;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation /* 2131558406 */ = 2131558406;
        public static final int parent_layout /* 2131558860 */ = 2131558860;
        public static final int scroll_bar /* 2131558861 */ = 2131558861;
        public static final int scroll_handle /* 2131558862 */ = 2131558862;
        public static final int section_indicator_text /* 2131558855 */ = 2131558855;
        public static final int section_title_popup /* 2131558854 */ = 2131558854;
    }

    public static final class layout {
        public static final int section_indicator_with_title /* 2130968740 */ = 2130968740;
        public static final int vertical_recycler_fast_scroller_layout /* 2130968753 */ = 2130968753;
    }

    public static final class string {
        public static final int app_name /* 2131099695 */ = 2131099695;
    }

    public static final class styleable {
        public static final int[] AbsRecyclerViewFastScroller = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
        public static final int AbsRecyclerViewFastScroller_rfs_barBackground = 2;
        public static final int AbsRecyclerViewFastScroller_rfs_barColor = 1;
        public static final int AbsRecyclerViewFastScroller_rfs_fast_scroller_layout = 0;
        public static final int AbsRecyclerViewFastScroller_rfs_handleBackground = 4;
        public static final int AbsRecyclerViewFastScroller_rfs_handleColor = 3;
        public static final int[] AbsSectionIndicator = {2130771977};
        public static final int AbsSectionIndicator_rfs_section_indicator_layout = 0;
        public static final int[] RecyclerView = {16842948, 16842993, 2130772259, 2130772260, 2130772261, 2130772262};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] SectionTitleIndicator = {2130772278, 2130772279, 2130772280};
        public static final int SectionTitleIndicator_rfs_background = 2;
        public static final int SectionTitleIndicator_rfs_backgroundColor = 1;
        public static final int SectionTitleIndicator_rfs_textColor = 0;
    }
}
