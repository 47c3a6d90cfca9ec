/*
 * Wraps a string map in a Serializable object so it can travel as an Intent extra.
 */
package com.norrilia.android.plam.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Intent 的键值表
 */
public class MapData implements Serializable {

	private static final long serialVersionUID = 1L;

	Map<String, String> map;

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
