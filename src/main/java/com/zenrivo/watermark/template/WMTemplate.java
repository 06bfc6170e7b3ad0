package com.zenrivo.watermark.template;

import java.util.List;

/**
 * 水印模板: the bean that assets/template/&lt;folder&gt;/des (JSON) parses into.
 * state: 0 asset, 1 downloaded (sd), 2 my template, 3 graffiti (a file path), 4 custom.
 */
public class WMTemplate {
	/** 下载模板的目录名 (not stored in the des). */
	public String folderName;
	private String name;
	private String path;
	private int tag;
	private int state;
	/** 0: every language. */
	private int language;
	private int version;
	private String buildTime;
	private String lastUsedTime;
	private boolean locked;
	/** 派生自哪些模板: "(name);(name)". */
	private String orgTpName;
	private List<TPItemBase> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(String lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getOrgTpName() {
		return orgTpName;
	}

	public void setOrgTpName(String orgTpName) {
		this.orgTpName = orgTpName;
	}

	public List<TPItemBase> getItems() {
		return items;
	}

	public void setItems(List<TPItemBase> items) {
		this.items = items;
	}
}
