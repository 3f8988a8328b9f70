package com.com.loadlocalimage;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static int grid_state_focused = 0x7f040001;
        public static int grid_state_pressed = 0x7f040000;
    }
    public static final class dimen {
        public static int image_detail_pager_margin = 0x7f060002;
        public static int image_thumbnail_size = 0x7f060000;
        public static int image_thumbnail_spacing = 0x7f060001;
    }
    public static final class drawable {
        public static int empty_photo = 0x7f020000;
        public static int ic_launcher = 0x7f020001;
        public static int photogrid_list_selector = 0x7f020002;
    }
    public static final class id {
        public static int gridView = 0x7f080002;
        public static int imageView = 0x7f080000;
        public static int pager = 0x7f080001;
    }
    public static final class layout {
        public static int image_detail_fragment = 0x7f030000;
        public static int image_detail_pager = 0x7f030001;
        public static int image_grid_fragment = 0x7f030002;
    }
    public static final class string {
        public static int app_description = 0x7f050001;
        public static int app_name = 0x7f050000;
        public static int clear_cache_complete_toast = 0x7f050003;
        public static int clear_cache_menu = 0x7f050002;
        public static int imageview_description = 0x7f050004;
        public static int no_network_connection_toast = 0x7f050005;
    }
    public static final class style {
        public static int AppTheme = 0x7f070000;
        public static int AppTheme_FullScreen = 0x7f070001;
        public static int PhotoGridLayout = 0x7f070002;
    }
}
