/*
 * Records which option item ids a picker has selected for each option type. It offers a lookup and
 * an in-place removal over a list of such records.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 选择器 选中的数据
 */
public class OptionSelectModel implements Serializable {
	private static final long serialVersionUID = 1L; 
	
	/** 类别ID*/
	public String typeOptionId;
	/** 选中的ID*/
	public HashSet<String> optionItemId;
	
	/**
	 * 判断是否有这个类别
	 * @param typeOptionId
	 * @param optionSelectList
	 * @return
	 */
	public static boolean isHadThisTypeOption(String typeOptionId,List<OptionSelectModel> optionSelectList){
		// Returns false for an empty type id or a null or empty list. It returns true as soon as
		// one record's type id matches.
		boolean isHad = false;
		if(!TextUtils.isEmpty(typeOptionId) && optionSelectList != null && optionSelectList.size() > 0){
			for(OptionSelectModel optionSelectModel : optionSelectList){
				if(typeOptionId.equals(optionSelectModel.typeOptionId)){
					isHad = true;
					break;
				}
			}
		}
		return isHad;
	}
	
	/**
	 * 移除这个类别的选中数据，返回剩余的列表
	 * @param typeOptionId
	 * @param optionSelectList
	 * @return
	 */
	public static List<OptionSelectModel> getSelectOptionModel(String typeOptionId,List<OptionSelectModel> optionSelectList){
		if(!TextUtils.isEmpty(typeOptionId) && optionSelectList != null && optionSelectList.size() > 0){
			// Removing through the iterator avoids a ConcurrentModificationException. The caller's
			// list is changed in place and the same reference is returned, with every record of
			// that type gone.
			Iterator<OptionSelectModel> iterator = optionSelectList.iterator();
			while(iterator.hasNext()){
				if(typeOptionId.equals(iterator.next().typeOptionId)){
					iterator.remove();
				}
			}
		}
		return optionSelectList;
	}
	
}
