/*
 * Base model for stored entities. Its fields carry Column annotations naming their database
 * columns, and Expose with SerializedName marks the fields Gson maps to JSON. id is the local key
 * marked Id, while remoteId is the Unique key read from the JSON field id. Subclasses inherit
 * these columns plus updateDate, uploadDate and sort.
 */
package com.wl.android.framework.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wl.android.framework.db.annotation.Column;
import com.wl.android.framework.db.annotation.Id;
import com.wl.android.framework.db.annotation.Unique;

import java.io.Serializable;

public class Base implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Matches the column name given to remoteId and the default idColumnName of Table.
	 */
	public static final String ID_NAME = "remoteId";
	//简述：删除
	public static final String DELETE = "0";
	//简述：正常
	public static final String NORMAL = "1";

	/**
	 * id is an int, so a new object holds 0 until a row id is set.
	 */
	@Column(name = "id")
	@Id
	protected int id;

	@Column(name = "remoteId")
	@Expose
	@SerializedName("id")
	@Unique
	protected String remoteId;

	@Column(name = "updateDate")
	@Expose
	@SerializedName("updateTime")
	protected Long updateDate;

	@Column(name = "uploadDate")
	protected Long uploadDate;

    //排序，用于拖动排序显示
    @Column(name = "sort")
    protected String sort;


    public Base() {
		super();
	}

	public Base(int id) {
		super();
		this.id = id;
	}

	public Base(String remoteId) {
		super();
		this.remoteId = remoteId;
	}


    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public Long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Long updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(Long uploadDate) {
		this.uploadDate = uploadDate;
	}
	
	

	/**
	 * The sort field is left out of this text.
	 */
	@Override
	public String toString() {
		return "Base [id=" + id + ", remoteId=" + remoteId + ", updateDate="
				+ updateDate + ", uploadDate=" + uploadDate + "]";
	}

}
