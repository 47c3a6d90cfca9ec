/*
 * Plain record of public string fields, numeric-looking values included; the fixed
 * serialVersionUID keeps serialized copies readable after compatible field changes.
 */
package com.norrilia.android.plam.entity;

import java.io.Serializable;

public class DPlan implements Serializable{
 
	 private static final long serialVersionUID = 1L;
	 
     public String id;
	 public String name;
	 public String sid;
	 public String klmc;
	 public String xxzsdm;
	 public String zyzsdm;
	 public String zymc;
	 public String zyjhs;
	 public String tname;
	 public String pcdm;
	 public String pname;
	 public String zyjhs1;
	 public String zyjhs2;
	 public String times;
	
	
}
