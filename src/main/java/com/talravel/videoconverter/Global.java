package com.talravel.videoconverter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps app-wide state in public static fields that any screen reads or writes directly. The
 * values last for the life of the process rather than one activity, and they are lost when the
 * process ends.
 */
public class Global extends Application {

	//These are global variable for this app
	public static int stopsongstop, stopsongstopfinal;
	public static int videofileint = 0, totalClick, difference;
	public static String video_name = "", video_filepath = "";
	public static String video_format = "", output_filepreview_name ="";
	public static List<String> array = new ArrayList<String>();
	

}
