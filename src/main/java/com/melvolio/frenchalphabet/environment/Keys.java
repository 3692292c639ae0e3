/*
 * Holds shared string key constants, each value being the constant's name in lowercase without a
 * KEY_ prefix.
 */
package com.melvolio.frenchalphabet.environment;

public class Keys {

	public static final String SELECTED_BODY_PART_GROUP = "selected_body_part_group";
	public static final String KEY_IS_BACKGROUND_DOWNLOAD_ON = "is_background_download_on";
	
	public static final String KEY_LEVEL_TO_DOWNLOAD = "level_to_download";

}
