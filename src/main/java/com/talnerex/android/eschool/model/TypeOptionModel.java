/*
 * Option group holding a list of selectable items, whose identity is the id alone, plus a helper
 * that joins a set of chosen ids into one comma-separated string.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public class TypeOptionModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public List<OptionItem> options;
	
	public static class OptionItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		@Override
		public int hashCode() {
			// Hash and equality both use only id, which must be non-null before either is called.
			return id.hashCode();
		}
		@Override
		public boolean equals(Object o) {
			OptionItem optionItem = (OptionItem) o;
			return id.equals(optionItem.id);
		}
		
		/**
		 *	根据 分类型选项 获取已选择的子选项对应的 id
		 *	returns 单个字符串只保存单个子选项的 id, 多个则用逗号隔开（最后一个逗号删除）
		 */
		public static String getCheckedOptionIds (HashSet<String> checkOptionIds) {
	        String optionIds = "";
			if (checkOptionIds!=null && checkOptionIds.size()>0) {
				for (String optionId : checkOptionIds) {
					// Each id gets a trailing comma; HashSet iteration order is unspecified, so
					// the id order in the result can vary.
					optionIds += optionId + ",";
				}
			}
			// Drops the final comma: {"3","7"} builds "3,7," and returns "3,7". A null or empty
			// set returns "".
			if (!TextUtils.isEmpty(optionIds) && optionIds.lastIndexOf(",")>0) {
				optionIds = optionIds.substring(0, optionIds.length()-1);
			}
			return optionIds;
		}
	}
}
