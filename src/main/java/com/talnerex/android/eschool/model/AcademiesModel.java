/*
 * Holds one academy record with its location as strings, and filters a list of academies down to
 * those whose id is in a given set.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AcademiesModel implements Serializable{

	private static final long serialVersionUID = 1L;

	public String id;
	
	public String name;

	public String introduction;
	public String address;
	public String latitude;
	public String longitude;
	
	/**
	 * Hashing and equality use only id, so id must be non-null, and equals assumes its argument is
	 * an AcademiesModel.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	//增删重写此方法使用
	@Override
	public boolean equals(Object o) {
		AcademiesModel academiesModel = (AcademiesModel)o;
		return id.equals(academiesModel.id);
	}
	
	/**
	 * Returns null, not an empty list, when either input is null or empty; otherwise it keeps
	 * academyList's order, e.g. ids {"2"} with academies 1,2,3 give [2].
	 */
	public static List<AcademiesModel> getAcademiesList(HashSet<String> academyIdHs,List<AcademiesModel> academyList){
		List<AcademiesModel> returnAcademies = null;
		if(academyIdHs != null && academyIdHs.size() > 0 && academyList != null && academyList.size() > 0){
			returnAcademies = new ArrayList<AcademiesModel>();
			for (AcademiesModel academiesModel : academyList) {
				if(academyIdHs.contains(academiesModel.id)){
					returnAcademies.add(academiesModel);
				}
			}
		}
		
		
		return returnAcademies;
	}
	
}
