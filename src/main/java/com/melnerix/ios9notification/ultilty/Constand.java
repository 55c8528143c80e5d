/*
 * Holds string constants that the app shares as keys and action names. HIDE_SMARTCONTROL and
 * SHOW_SMARTCONTROL are the local broadcast actions that ServiceSmartControl listens for to hide
 * and show its overlay windows.
 */
package com.melnerix.ios9notification.ultilty;

/**
 * Has only static final fields and keeps no state.
 */
public class Constand {
    /**
     * Equals the application's package name, which is also the prefix of this class's package.
     */
    public static final String PACKAGE = "com.melnerix.ios9notification";
    /**
     * Each of these five constants holds its own name as its value, so their values stay distinct
     * as long as their names do.
     */
    public static final String PACKAGE_APP_1 = "PACKAGE_APP_1";
    public static final String PACKAGE_APP_2 = "PACKAGE_APP_2";
    public static final String PACKAGE_APP_3 = "PACKAGE_APP_3";
    public static final String PACKAGE_APP_4 = "PACKAGE_APP_4";
    public static final String PACKAGE_APP_5 = "PACKAGE_APP_5";
    public static final String CONTROL_NOW = "CONTROL_NOW";

    public static final String SAVE = "SAVE";
    /**
     * These values share the notify0s9 suffix, which keeps them apart from the plain-name values
     * in this class.
     */
    public static final String COMMAND_NOTIFULL = "comman_notify0s9";
    public static final String ID_NOTY_REMOVE = "idNotyRemove";
    public static final String LIST_NOTY = "list_notify0s9";
    public static final String CLEAR_NOTY = "clear_notify0s9";
    public static final String CLEAR_All_NOTY = "clear_all_notify0s9";
    public static final String PACKAGE_NOTYFULL = "packager_notify0s9";
    public static final String TAG_NOTY = "tagnotify0s9";
    public static final String SERI_NOTYFULL = "seri_notify0s9";
    public static final String NOTIFICATION_LISTENER_SERVICE = "com.noti.NOTIFICATION_LISTENER_SERVICE";
    /**
     * Made of the application's package name followed by an action-style suffix.
     */
    public static final String BIND_RC = "com.melnerix.ios9notification.BIND_RC_CONTROL_SERVICE";

    public static final String ACCESS = "ACCESS";


    public static final String ENABLE_melneRix = "ENABLE_melneRix";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String SIGNAL = "SIGNAL";
    public static final String BATTERY = "BATTERY";
    public static final String MOBINAME = "MOBINAME";
    public static final String FORMATTIME = "FORMATTIME";
    public static final String CONTROL = "CONTROL";
    public static final String FULL_SCREEN_HEIGHT = "FULL_SCREEN_HEIGHT";
    public static final String FULL_SCREEN_WIDTH = "FULL_SCREEN_WIDTH";
    public static final String iControl = "iControl";
    public static final String SETBACKGROUND = "setbackground";
    public static final String BLUR_RADIUS = "blur_radius";
    public static final String FONT_SIZE = "font_size";
    public static final String SETSTATUSBAR = "SETSTATUSBAR";
    public static final String SET_COLOR_TEXT_STATUSBAR = "SET_COLOR_TEXT_STATUSBAR";
    public static final String SET_FONT_TEXT_STATUSBAR = "SET_FONT_TEXT_STATUSBAR";
    public static final String LINK_BACKGROUND = "link_background";
    public static final String SET_BACKGROUND_GALLERY = "set_background_gallery";
    public static final String BOTTOM = "bottom";
    public static final String TOP = "top";
    public static final String POSITION_SMARTCONTROL = "position_smartcontrol";
    /**
     * Changing either value changes the action ServiceSmartControl listens for, so every sender
     * must use these constants and not literals.
     */
    public static final String HIDE_SMARTCONTROL = "hide_smartcontrol";
    public static final String SHOW_SMARTCONTROL = "show_smartcontrol";
}
