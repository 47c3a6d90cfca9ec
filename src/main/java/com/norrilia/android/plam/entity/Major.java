/*
 * Serializable record of a school's major; every field is a public string read and written
 * directly, with no accessors.
 */
package com.norrilia.android.plam.entity;

import java.io.Serializable;

/**
 *  学校的专业
 */
public class Major implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String zymc;
	public String zyzsdm;
	public String xznx;
	public String klmc;
	public String wyyzmc;
	public String xxjhsm;
	public String zyjhs;
	public String zyxf;
	public String pcmc;
}
