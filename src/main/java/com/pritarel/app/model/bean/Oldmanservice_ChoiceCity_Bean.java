/*
 * Pairs a city name with its list of districts. The district list starts as an empty ArrayList, so
 * an object built without data returns an empty list rather than null. Only the nested DictList is
 * Serializable; the outer class is not.
 */
package com.pritarel.app.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 城市和所辖区县（getCityDistList.do 的 data.cityDistList） */
public class Oldmanservice_ChoiceCity_Bean {
	private String city;
	private List<DictList> dictList = new ArrayList<DictList>();

	public String getCity() {
		return city;
	}

	public List<DictList> getDictList() {
		return dictList;
	}

	public static class DictList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String district;

		public String getDistrict() {
			return district;
		}
	}
}
