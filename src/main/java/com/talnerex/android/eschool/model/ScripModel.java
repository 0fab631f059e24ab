/*
 * Holds one message entry with the sender's nickname and avatar pictures, its text, its creation
 * time and a read flag.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

public class ScripModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public List<PictureModel> avatars;
	public String nickname;
	public String content;
	public String created;
	public String read;
}
