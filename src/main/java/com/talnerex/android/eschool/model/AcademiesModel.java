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
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	//增删重写此方法使用
	@Override
	public boolean equals(Object o) {
		AcademiesModel labelModel = (AcademiesModel)o;
		return id.equals(labelModel.id);
	}
	
	public static List<AcademiesModel> getAcademiesList(HashSet<String> labelItemIdHs,List<AcademiesModel> labelList){
		List<AcademiesModel> returnLabels = null;
		if(labelItemIdHs != null && labelItemIdHs.size() > 0 && labelList != null && labelList.size() > 0){
			returnLabels = new ArrayList<AcademiesModel>();
			for (AcademiesModel labelModel : labelList) {
				if(labelItemIdHs.contains(labelModel.id)){
					returnLabels.add(labelModel);
				}
			}
		}
		
		
		return returnLabels;
	}
	
}
