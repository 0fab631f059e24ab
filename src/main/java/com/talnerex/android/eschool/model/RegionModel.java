/*
 * Holds a region id and name. Equality and hash use only id, so regions with the same id collapse
 * into one in sets.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class RegionModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;/*":"34","name": "24个新街口",**/
	public String name;

	@Override
	public int hashCode() {
		return id.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		RegionModel regionModel = (RegionModel)o;        
        return this.id.equals( regionModel.id);
	}
}
