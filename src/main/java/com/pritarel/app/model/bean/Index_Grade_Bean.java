/*
 * Name/value pair for one grade filter choice, filled through its setters.
 */
package com.pritarel.app.model.bean;

/** 等级筛选项（getGradeList.do 的 data.info：key → name，value） */
public class Index_Grade_Bean {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
