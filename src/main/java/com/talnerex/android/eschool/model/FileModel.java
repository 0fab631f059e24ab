/*
 * Describes an uploaded file, checks a list of files for missing hashes, and joins their hashes
 * into one comma-separated string.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**文件模型**/
public class FileModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;//文件地址
	public String filename;//文件名字（包含后缀）
	public String format;//文件后缀
	public String height;//type=picture时图片高度
	public String width;//type=picture时图片宽度
	public String file_id;//文件ID
	public String hash;//文件hash
	public String size;//文件大小
	public String mime;//MIME类型
	
	/**验证全部文件是否得到hash编码,没得到hash编码返回当前数组下标加1，得到为0**/
	public static int checkAllFileUploaded(List<FileModel> files){
		int result = 0;
		// E.g. hashes h1, empty and h3 give 2, and an empty list gives 0; a null list is not
		// allowed.
		for (int i = 0; i < files.size(); i++) {
			FileModel fileModel = files.get(i);
			if(TextUtils.isEmpty(fileModel.hash)){
				result = i+1;
				break;
			}
		}
		return result;
	}
	
	/**拿到所有文件的哈希值并以逗号分隔**/
	public static String getAllFileHashs(List<FileModel> files){
		String result = "";
		for (int i = 0; i < files.size(); i++) {
			FileModel fileModel = files.get(i);
			// Files without a hash are skipped, so the result can hold fewer hashes than there are
			// files.
			if(!TextUtils.isEmpty(fileModel.hash)){
				result += fileModel.hash + ",";
			}
		}
		
		if(!TextUtils.isEmpty(result) && result.lastIndexOf(",") > 0){
			result = result.substring(0,result.length() - 1);
		}
		
		return result;
	}
	
}
