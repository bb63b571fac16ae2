/*
 * Represents a department tree node with a selection flag. parse builds the tree recursively from
 * nested children arrays and appends each leaf it reaches to the shared
 * NetConstant.departmentInfoList, so that list fills as a side effect in depth-first order. parse2
 * and parse3 read other payload shapes into the same id and name fields.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.constants.NetConstant;

import java.util.ArrayList;
import java.util.List;

public class SDepartmentInfo {

	private Integer idsDepartment;
	private String departmentName;
	private Integer superiorDepartmentId;
	private List<SDepartmentInfo> children = new ArrayList<SDepartmentInfo>();
	private String remarks;// 备注
	private Integer idEnterprise;
	private Boolean isDelete;
	private boolean flag;// 是否选中

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isFlag() {
		return flag;
	}

	public Integer getIdsDepartment() {
		return idsDepartment;
	}

	public void setIdsDepartment(Integer idsDepartment) {
		this.idsDepartment = idsDepartment;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public Integer getSuperiorDepartmentId() {
		return superiorDepartmentId;
	}

	public void setSuperiorDepartmentId(Integer superiorDepartmentId) {
		this.superiorDepartmentId = superiorDepartmentId;
	}

	public List<SDepartmentInfo> getChildren() {
		return children;
	}

	public void setChildren(List<SDepartmentInfo> children) {
		this.children = children;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Integer getIdEnterprise() {
		return idEnterprise;
	}

	public void setIdEnterprise(Integer idEnterprise) {
		this.idEnterprise = idEnterprise;
	}

	public Boolean getDelete() {
		return isDelete;
	}

	public void setDelete(Boolean delete) {
		isDelete = delete;
	}

	public void parse(JSONObject object) {
		setDepartmentName(object.getString("departmentName"));
		setIdEnterprise(object.getInteger("idEnterprise"));
		setIdsDepartment(object.getInteger("idsDepartment"));
		// Exceptions from a malformed child are swallowed silently. Children added before it stay,
		// and this node then skips the leaf check.
		try {
			// A missing children key leaves the array null; such a node is treated as a leaf and
			// added to the global list.
			JSONArray array = object.getJSONArray("children");
			// Each child is parsed fully, including its own leaves, before the next sibling. So
			// for A with children B and C, B's leaves enter the global list before C's.
			for (int i = 0; array != null && i < array.size(); i++) {
				SDepartmentInfo info = new SDepartmentInfo();
				info.parse(array.getJSONObject(i));
				getChildren().add(info);
			}
			// 叶子部门加入全局部门列表
			if (getChildren().size() == 0) {
				NetConstant.departmentInfoList.add(this);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Reads an id and type pair into the department id and name, leaving children and the global
	 * list untouched.
	 */
	public void parse2(JSONObject object) {
		setIdsDepartment(object.getIntValue("id"));
		setDepartmentName(object.getString("type"));
	}

	/**
	 * Fills the same two fields from idCar and carName; getIntValue gives 0 when idCar is missing.
	 */
	public void parse3(JSONObject object) {
		setIdsDepartment(object.getIntValue("idCar"));
		setDepartmentName(object.getString("carName"));
	}
}
