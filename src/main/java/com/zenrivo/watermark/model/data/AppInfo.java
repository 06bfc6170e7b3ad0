/*
 * Holds the name, package name, launcher class name and icon of one app as public fields with
 * matching getters and setters. No field is checked or given a default, so each getter returns
 * null until its setter has run.
 */
package com.zenrivo.watermark.model.data;

import android.graphics.drawable.Drawable;

public class AppInfo {
	public String appName;
	public String appPkgName;
	public String appLauncherClassName;
	public Drawable appIcon;
	
	public Drawable getAppIcon() {
		return appIcon;
	}
	
	public String getAppLauncherClassName() {
		return appLauncherClassName;
	}
	
	public String getAppName() {
		return appName;
	}
	
	public String getAppPkgName() {
		return appPkgName;
	}
	
	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
	
	public void setAppLauncherClassName(String appLauncherClassName) {
		this.appLauncherClassName = appLauncherClassName;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}
	
}
