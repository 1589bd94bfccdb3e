package com.facebook.ads;

/**
 * Stand-in for the resource class of the ad library that the app's code names. Each member points
 * at a plain placeholder resource of the app: a drawable where it is shown as an image or
 * background, an animation where it is loaded as one.
 */
public final class R {

    public static final class attr {
        public static final int paddingEnd = com.analog.palette.instant.R.drawable.fb_padding_end;
        public static final int navigationMode = com.analog.palette.instant.R.drawable.fb_navigation_mode;
        public static final int measureWithLargestChild = com.analog.palette.instant.R.drawable.fb_measure_with_largest_child;
        public static final int maxButtonHeight = com.analog.palette.instant.R.drawable.fb_max_button_height;
        public static final int logoDescription = com.analog.palette.instant.R.drawable.fb_logo_description;
        public static final int logo = com.analog.palette.instant.R.drawable.fb_logo;
        public static final int navigationContentDescription = com.analog.palette.instant.R.drawable.fb_navigation_content_description;
        public static final int multiChoiceItemLayout = com.analog.palette.instant.R.drawable.fb_multi_choice_item_layout;
        public static final int listLayout = com.analog.palette.instant.R.drawable.fb_list_layout;
        public static final int listChoiceBackgroundIndicator = com.analog.palette.instant.R.drawable.fb_list_choice_background_indicator;
        public static final int listItemLayout = com.analog.palette.instant.R.drawable.fb_list_item_layout;
        public static final int listDividerAlertDialog = com.analog.palette.instant.R.drawable.fb_list_divider_alert_dialog;
        public static final int itemPadding = com.analog.palette.instant.R.drawable.fb_item_padding;
        public static final int isLightTheme = com.analog.palette.instant.R.drawable.fb_is_light_theme;
        public static final int homeLayout = com.analog.palette.instant.R.drawable.fb_home_layout;
        public static final int displayOptions = com.analog.palette.instant.R.drawable.fb_display_options;
        public static final int goIcon = com.analog.palette.instant.R.drawable.fb_go_icon;
        public static final int elevation = com.analog.palette.instant.R.drawable.fb_elevation;
    }

    public static final class color {
        public static final int abc_secondary_text_material_dark = com.analog.palette.instant.R.anim.fb_abc_secondary_text_material_dark;
        public static final int background_material_light = com.analog.palette.instant.R.anim.fb_background_material_light;
        public static final int notification_icon_bg_color = com.analog.palette.instant.R.anim.fb_notification_icon_bg_color;
        public static final int material_grey_600 = com.analog.palette.instant.R.anim.fb_material_grey_600;
        public static final int primary_text_default_material_dark = com.analog.palette.instant.R.anim.fb_primary_text_default_material_dark;
        public static final int material_grey_800 = com.analog.palette.instant.R.anim.fb_material_grey_800;
        public static final int abc_search_url_text_selected = com.analog.palette.instant.R.anim.fb_abc_search_url_text_selected;
        public static final int background_material_dark = com.analog.palette.instant.R.anim.fb_background_material_dark;
        public static final int dim_foreground_material_dark = com.analog.palette.instant.R.anim.fb_dim_foreground_material_dark;
    }
}
