/*
 * Holds a department name and the list of its staff, which is filled one entry at a time.
 */
package com.telvora.yd.model;

import java.util.ArrayList;
import java.util.List;

// 通讯录中的部门及其员工
public class Department {
	private String dp_name;
	/**
	 * Starts out empty, not null. getStaffs returns this same list, so changes made through it
	 * change the department.
	 */
	private List<Staff> staffs = new ArrayList<Staff>();

	public String getDp_name() {
		return dp_name;
	}

	public void setDp_name(String dp_name) {
		this.dp_name = dp_name;
	}

	public List<Staff> getStaffs() {
		return staffs;
	}

	public void addStaffs(Staff staff) {
		staffs.add(staff);
	}
}
