/*
 * Serializable holder for one tag category: an int id, a name, the list of Tag entries under it,
 * and two int colours for background and text, each stored and returned by plain accessors with no
 * checks.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;
import java.util.List;

public class TagCate implements Serializable{
	/**
	 * @field long serialVersionUID
	 */
	private static final long serialVersionUID = 3060166899182052171L;
	private int cateid;//	int	标签分类id
	private String catename;//string	标签分类名称
	/**
	 * get_child hands back this same list, not a copy; it stays null unless set.
	 */
	private List<Tag> _child;
	private int bgColor;

	private int txtClolor;

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public List<Tag> get_child() {
		return _child;
	}

	public void set_child(List<Tag> _child) {
		this._child = _child;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getTxtClolor() {
		return txtClolor;
	}

	public void setTxtClolor(int txtClolor) {
		this.txtClolor = txtClolor;
	}
	
	
}
