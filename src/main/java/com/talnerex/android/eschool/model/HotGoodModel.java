/*
 * Arranges products into rows of two for a two-column display.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotGoodModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public GoodModel leftGood;
	public GoodModel rightGood;
    
	
	public static List<HotGoodModel> initHotGoodModel(List<GoodModel> goodList){
		List<HotGoodModel> hotGoodList = new ArrayList<HotGoodModel>();
		if(goodList != null && goodList.size() > 0){
			// The row count rounds up. For example, 5 goods give 5/2 = 2 rows plus one for the odd
			// item, so 3 rows, and the last row's rightGood stays null.
			int hotGoodSize = goodList.size()/2;
			if(goodList.size()%2 > 0){/*如果是单数，增加一行*/
				hotGoodSize++;
			}
			for(int i=0; i < hotGoodSize; i++){
				HotGoodModel hotGoodModel = new HotGoodModel();
				hotGoodModel.leftGood = goodList.get(i*2);
				if(i*2+1 < goodList.size()){
					hotGoodModel.rightGood = goodList.get(i*2+1);
				}
				hotGoodList.add(hotGoodModel);
			}
		}
		return hotGoodList;
	}
}
