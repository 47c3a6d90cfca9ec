/*
 * Holds one history record as public strings; DHistoryAFragment stores it in its arguments and
 * sends yxdh, kldm and pcdm as parameters.
 */
package com.norrilia.android.plam.entity;

import java.io.Serializable;

public class DHistory implements Serializable{
	 private static final long serialVersionUID = 1L;
	 
	 public String yxdh;
	 public String zymc;
	 public String kldm;
	 public String pcdm;
	 public String location;
	 public String pcmc;
	 public String zypcmc;
	 public String kl;
	 public String yxmc;
	 public String year;
	 public String p1;
	 public String p2;
	 public String p3;
}
