/*
 * Groups a FodlerTree with its list of ZhishiInfo items, two selection indexes and a current id
 * string. It has no parsing or other logic; callers fill and read it through the accessors. The
 * list starts empty, so items can be added before any setter runs.
 */
package com.prilavia.w.sassandroid.mode;

import java.util.ArrayList;
import java.util.List;

public class FolderTreeList {
	private FodlerTree fodlerTree;
	private List<ZhishiInfo> zhishiInfos = new ArrayList<>();
	private int select;
	private int select2;
    private String curentId;

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public int getSelect2() {
		return select2;
	}

	public void setSelect2(int select2) {
		this.select2 = select2;
	}

    public void setCurentId(String curentId) {
        this.curentId = curentId;
    }

    public String getCurentId() {
        return curentId;
    }

    public FodlerTree getFodlerTree() {
		return fodlerTree;
	}

	public void setFodlerTree(FodlerTree fodlerTree) {
		this.fodlerTree = fodlerTree;
	}

	public List<ZhishiInfo> getZhishiInfos() {
		return zhishiInfos;
	}

	public void setZhishiInfos(List<ZhishiInfo> zhishiInfos) {
		this.zhishiInfos = zhishiInfos;
	}

}
