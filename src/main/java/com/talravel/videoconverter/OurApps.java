/*
 * Holds one app entry read from a JSON object with string fields id, apps_name, logo and
 * package_name.
 */
package com.talravel.videoconverter;

import org.json.JSONObject;

public class OurApps {

	String apps_name;
	String id;
	String logo;
	String package_name;

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	/**
	 * Keys are read in order, and getString throws at the first missing key, which the empty catch
	 * absorbs. Fields set before that key keep their values and the later ones stay null; for
	 * example, without "logo", id and apps_name are set while logo and package_name stay null.
	 */
	public OurApps(JSONObject data) {
		try {
			setId(data.getString("id"));
			setApps_name(data.getString("apps_name"));
			setLogo(data.getString("logo"));
			setPackage_name(data.getString("package_name"));

		} catch (Exception e) {

		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApps_name() {
		return apps_name;
	}

	public void setApps_name(String apps_name) {
		this.apps_name = apps_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
