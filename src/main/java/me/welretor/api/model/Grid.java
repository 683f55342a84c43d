/*
 * Holds a grid entry's url, title and icon; the micro app settings are recomputed from the url's
 * Android path on every get, never from the stored property.
 */
package me.welretor.api.model;

import java.io.Serializable;

import me.welretor.api.MicroApps;

public class Grid implements Serializable {
	private Url url;
	private String title;
	private String icon;
	private MicroAppsProperty microAppsProperty;

	public Url getUrl() {
		return url;
	}
	public void setUrl(Url url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public MicroAppsProperty getMicroAppsProperty() {
		return parseUrl(url);
	}

	public void setMicroAppsProperty(MicroAppsProperty microAppsProperty) {
		this.microAppsProperty = microAppsProperty;
	}

	/**
	 * Derives the micro app, its id and sort order from the path segments of the Android url.
	 */
	private MicroAppsProperty parseUrl(Url url){
		MicroAppsProperty apps = new MicroAppsProperty();
		MicroApps app = null;
		boolean isWebApp = false;
		String [] stuff = url.getAndroid().split("/");

		if(stuff[0].contains("http")){
			app = MicroApps.web;
			isWebApp = true;
		}
		else {
			// valueOf throws IllegalArgumentException when the segment names no MicroApps
			// constant.
			app = MicroApps.valueOf(stuff[2]);
		}

		if(stuff.length > 3 && !isWebApp){
			apps.setId(stuff[3]);

			if (app != MicroApps.item && app != MicroApps.topicinfo && app != MicroApps.universalFeed
					&& app != MicroApps.subjects && app != MicroApps.surveys && app != MicroApps.photofeed) {
				// Other apps take the sixth segment as sort order, defaulting to 0 when absent;
				// non-digits throw NumberFormatException.
				apps.setSortOrder((stuff.length > 5 && stuff[5] != null) ? Integer.valueOf(stuff[5]) : 0);
			}
		}

		apps.setMicroApps(app);

		return apps;
	}
}
