/*
 * Sender and receiver find each other only through these strings, so both must use the same
 * constant. Each action is the package name followed by the constant's own name.
 */
package com.mimefen.utils;

/**
 * Broadcast actions that the screens and RealColorActivity exchange inside the app.
 */
public class Consts {
	public static final String choose_all_room_broadcast = "com.mimefen.choose_all_room_broadcast";
	public static final String save_operator_broadcast = "com.mimefen.save_operator_broadcast";
	public static final String update_selected_room_broadcast = "com.mimefen.update_selected_room_broadcast";
	public static final String switch_light_status_broadcast = "com.mimefen.switch_light_status_broadcast";
	public static final String switch_on_off_broadcast = "com.mimefen.switch_on_off_broadcast";
	public static final String device_cancel_connecting = "com.mimefen.device_cancel_connecting";
	public static final String device_seekbar_pos_broadcast = "com.mimefen.device_seekbar_pos_broadcast";
	public static final String device_seekbar_value_broadcast = "com.mimefen.device_seekbar_value_broadcast";
	/**
	 * Extra "skey_value" holds {data type, key number, value} as decimal text, filled by
	 * SKeyOperator.
	 */
	public static final String send_skey_value_broadcast = "com.mimefen.send_skey_value_broadcast";
	public static final String wifi_connect_broadcast = "com.mimefen.wifi_connect_broadcast";
	/**
	 * Sent by Adhocwifi together with device_done_and_exit_translucent_win once the link is up.
	 */
	public static final String wifi_connected_success_broadcast = "com.mimefen.wifi_connected_success_broadcast";
	public static final String wifi_connected_failed_broadcast = "com.mimefen.wifi_connected_failed_broadcast";
	public static final String wifi_connected_failed_to_setting_broadcast = "com.mimefen.wifi_connected_failed_to_setting_broadcast";
	/**
	 * Sent by Adhocwifi only when the link ends without exitConnect.
	 */
	public static final String wifi_break_disconnected_broadcast = "com.mimefen.wifi_break_disconnected_broadcast";
	public static final String wifi_exit_connected_broadcast = "com.mimefen.wifi_exit_connected_broadcast";
	public static final String device_done_and_exit_translucent_win = "com.mimefen.device_done_and_exit_translucent_win";
	/**
	 * Received by ChildDeviceActivity; extra "pic_edt" holds the slot number as text in its first
	 * element.
	 */
	public static final String picture_edit_broadcast = "com.mimefen.picture_edit_broadcast";
}
