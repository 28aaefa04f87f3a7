/*
 * Holds integer constants in the nested class a, one per field, each stored under a descriptive
 * name. Most fields get their value in the declaration. Two of them get theirs in a static block
 * instead.
 */
package androidx.browser;

public final class a_2 {

  public static final class a {
    /**
     * This field and the next have no initializer, so they are blank finals. Each is assigned
     * exactly once in the static block below. Because they are not constant expressions, other
     * classes read them at run time instead of copying the value in when they compile.
     */
    public static final int browser_actions_context_menu_max_width;
    public static final int browser_actions_context_menu_min_padding;
    public static final int compat_button_inset_horizontal_material = 2131034204;
    public static final int compat_button_inset_vertical_material = 2131034205;
    public static final int compat_button_padding_horizontal_material = 2131034206;
    public static final int compat_button_padding_vertical_material = 2131034207;
    public static final int compat_control_corner_material = 2131034208;
    public static final int compat_notification_large_icon_max_height = 2131034209;
    public static final int compat_notification_large_icon_max_width = 2131034210;
    public static final int notification_action_icon_size = 2131034220;
    public static final int notification_action_text_size = 2131034221;
    public static final int notification_big_circle_margin = 2131034222;
    public static final int notification_content_margin_start = 2131034223;
    public static final int notification_large_icon_height = 2131034224;
    public static final int notification_large_icon_width = 2131034225;
    public static final int notification_main_column_padding_top = 2131034226;
    public static final int notification_media_narrow_margin = 2131034227;
    public static final int notification_right_icon_size = 2131034228;
    public static final int notification_right_side_padding_top = 2131034229;
    public static final int notification_small_icon_background_padding = 2131034230;
    public static final int notification_small_icon_size_as_large = 2131034231;
    public static final int notification_subtext_size = 2131034232;
    public static final int notification_top_pad = 2131034233;
    public static final int notification_top_pad_large_text = 2131034234;

    static {
      // These assignments run once, when the class is initialized, so any read of the two fields
      // already sees the values set here.
      browser_actions_context_menu_max_width = 2131034196;
      browser_actions_context_menu_min_padding = 2131034197;
    }
  }

}
