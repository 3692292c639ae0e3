/*
 * An activity with no layout of its own; onCreate only calls the base class. Its public static
 * lists, position and board letter (default "A") can be read and changed by other classes.
 */
package com.melvolio.frenchalphabet;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class Alphabt extends Activity {

	public static ArrayList<Integer> image_id = new ArrayList<Integer>();
	public static ArrayList<Integer> image_id_o = new ArrayList<Integer>();
	public static ArrayList<Integer> image_all = new ArrayList<Integer>();
	public static int pos;
	ArrayList<String> list_view_content;
	ArrayList<String> image_name;
	public static String write_in_board = "A";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
