/*
 * Serializable tag record of id, name and type strings.
 */
package com.norrilia.android.plam.entity;

import java.io.Serializable;

public class NewsTag implements Serializable{

	 private static final long serialVersionUID = 1L;
	 
	 public String tagId;
	 public String tagName;
	 public String tagType;
	
}
