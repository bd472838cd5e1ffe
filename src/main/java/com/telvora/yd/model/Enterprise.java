/*
 * Holds an enterprise name and its departments; only the name can be set, and departments are
 * appended one at a time.
 */
package com.telvora.yd.model;

import java.util.ArrayList;
import java.util.List;

// 通讯录中的企业及其部门
public class Enterprise {
	private String ep_name;
	/**
	 * Starts out empty; getDepartments returns the live list, not a copy.
	 */
	private List<Department> departments = new ArrayList<Department>();

	public void setEp_name(String ep_name) {
		this.ep_name = ep_name;
	}

	public List<Department> getDepartments() {
		return departments;
	}

	public void addDepartment(Department department) {
		departments.add(department);
	}
}
