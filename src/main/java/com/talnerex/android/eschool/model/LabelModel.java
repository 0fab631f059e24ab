/*
 * Holds a tag with an id and a name and compares tags by id. Helpers filter a tag list by a set of
 * ids and write chosen tags into request parameters.
 */
package com.talnerex.android.eschool.model;

import com.talnerex.android.eschool.okvolley.ApiParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LabelModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;/*"1","name":"吃饭",*/
	public String name;
	
	/**
	 * Equality and hash both use only id, so tags with the same id but different names are treated
	 * as one in sets and maps.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		LabelModel labelModel = (LabelModel)o;        
        return this.id.equals( labelModel.id);
	}
	
	
	/**
	 * Returns null, not an empty list, when either input is null or empty. Otherwise it keeps
	 * labelList order and includes only tags whose id is in the set.
	 */
	public static List<LabelModel> getLabelList(HashSet<String> labelItemIdHs,List<LabelModel> labelList){
		List<LabelModel> returnLabels = null;
		if(labelItemIdHs != null && labelItemIdHs.size() > 0 && labelList != null && labelList.size() > 0){
			returnLabels = new ArrayList<LabelModel>();
			for(LabelModel labelModel : labelList){
				if(labelItemIdHs.contains(labelModel.id)){
					returnLabels.add(labelModel);
				}
			}
		}
		return returnLabels;
	}
	
	/**
	 * 设置标签参数
	 */
	public static void initIssueLabelParams(ApiParams saveShowParams,List<LabelModel> labelList){
		if(saveShowParams != null){
			for(LabelModel labelModel : labelList){
				// Each tag becomes a parameter whose key carries the id in brackets, such as
				// labels[3] with the value 3.
				saveShowParams.with("labels["+(labelModel.id)+"]", labelModel.id);
			}
		}
	}
}
