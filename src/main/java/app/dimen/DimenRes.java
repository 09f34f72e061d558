/*
 * Holds int ids for dimension resources. Most are compile-time constants, whose values are copied
 * into calling code when it is compiled.
 */
package app.dimen;

public final class DimenRes {

   /**
    * These two fields are blank finals assigned in the static block below, so they are not
    * compile-time constants. References to them read the field at run time and trigger class
    * initialization instead of having the value copied in.
    */
   public static final int browser_actions_context_menu_max_width;
   public static final int browser_actions_context_menu_min_padding;
   public static final int compat_button_inset_horizontal_material = 2131165286;
   public static final int compat_button_inset_vertical_material = 2131165287;
   public static final int compat_button_padding_horizontal_material = 2131165288;
   public static final int compat_button_padding_vertical_material = 2131165289;
   public static final int compat_control_corner_material = 2131165290;
   public static final int compat_notification_large_icon_max_height = 2131165291;
   public static final int compat_notification_large_icon_max_width = 2131165292;
   public static final int notification_action_icon_size = 2131165401;
   public static final int notification_action_text_size = 2131165402;
   public static final int notification_big_circle_margin = 2131165403;
   public static final int notification_content_margin_start = 2131165404;
   public static final int notification_large_icon_height = 2131165405;
   public static final int notification_large_icon_width = 2131165406;
   public static final int notification_main_column_padding_top = 2131165407;
   public static final int notification_media_narrow_margin = 2131165408;
   public static final int notification_right_icon_size = 2131165409;
   public static final int notification_right_side_padding_top = 2131165410;
   public static final int notification_small_icon_background_padding = 2131165411;
   public static final int notification_small_icon_size_as_large = 2131165412;
   public static final int notification_subtext_size = 2131165413;
   public static final int notification_top_pad = 2131165414;
   public static final int notification_top_pad_large_text = 2131165415;

   static {
      // Each blank final must be assigned exactly once here, or the class does not compile.
      browser_actions_context_menu_max_width = 2131165263;
      browser_actions_context_menu_min_padding = 2131165264;
   }
}
