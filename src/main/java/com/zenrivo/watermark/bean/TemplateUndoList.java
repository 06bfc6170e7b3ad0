/*
 * Wraps a list of TemplateUndoBean entries, which stays null until setList assigns one.
 */
package com.zenrivo.watermark.bean;

import java.util.ArrayList;

public class TemplateUndoList {
	public ArrayList<TemplateUndoBean> list;

	public ArrayList<TemplateUndoBean> getList() {
		return list;
	}

	public void setList(ArrayList<TemplateUndoBean> list) {
		this.list = list;
	}
}
