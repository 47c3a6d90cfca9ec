/*
 * Holds the server addresses the app calls, as constants in a nested interface. Most API entries
 * are built by joining SERVICE with a path, so editing SERVICE moves all of them together.
 * DPlanSchoolInfo.getIcon prefixes IMG_SCHOOL_BASE to bare image names, and DHistoryAFragment
 * posts to API_DHISTORIES_YXLQFS.
 */
package com.norrilia.android.plam.app;

public class Consts {

	/**
	 * Fields of an interface are implicitly public static final, so each entry is a compile-time
	 * constant read as Consts.URL.NAME with no instance needed.
	 */
	public interface URL{
		
		/**
		 * IMG_UPLOAD and IMG_SCHOOL_BASE further down spell out their host in full instead of
		 * building on this or SERVICE, so editing either constant leaves those two unchanged.
		 */
		String IMG_BASE = "http://203.0.113.10:8837/";
		
		String SERVICE = "http://203.0.113.10:8080/gk/";
		
	
		
		/**
		 * Each entry is SERVICE plus a relative path, and SERVICE ends in a slash, so paths here
		 * must not start with one.
		 */
		String SCHOOL_LIST = SERVICE + "www/school/list.do";
		String SCHOOL_INFO = SERVICE + "www/school/info.do";
		String SCHOOL_XLIST = SERVICE + "www/school/xlist.do";
		String API_SCHOOL_LIST = SERVICE+"api/school/list.do";
		String API_SCHOOL_MAJOR_LIST= SERVICE+"api/dplan/zylist.do";
		String API_SCHOOL_MAJOR_LIST_V2= SERVICE+"api/dplan/zylistV2.do";
		String API_SCHOOL_INFO= SERVICE+"api/school/info.do";
		
		String API_MAJOR_DETAIL= SERVICE+"api/dplan/zydetails.do";
		
		//历史线
		String API_DHISTORIES_YXLQFS= SERVICE+"api/dhistories/yxlqfs.do";
		String API_DHISTORIES_ARTLQ= SERVICE+"api/dhistories/artlq.do";
		String API_DHISTORIES_YXLQQK= SERVICE+"api/dhistories/yxlqqk.do";
		String API_DHISTORIES_ZYLUQKLIST= SERVICE+"api/dhistories/zyluqklist.do";
		
		
		
		String API_PPROVINCE_LIST= SERVICE+"api/pprovince/pprovincelist.do";
		String API_SCHOOL_XLIST = SERVICE+"api/school/xlist.do";
		
		String API_PTIMES_LIST= SERVICE+"api/ptimes/ptimeslist.do";
		
		String API_DPLAN_LIST= SERVICE+"api/dplan/dplanlist.do";
		String API_DPLAN_SCHOOL_INFO= SERVICE+"api/dplan/dplanjihua.do";
		String API_DPLAN_GX_LIST= SERVICE+"api/dplan/dplangxlist.do";		
		
		String API_PNEWS_LIST= SERVICE+"api/pnews/list.do";
		String API_PNEWS_INFO= SERVICE+"api/pnews/info.do";
		String API_PNEWS_TAGS = SERVICE+"api/pnews/tags.do";
		
		
		String API_ATTENTION_LIST= SERVICE+"api/attention/list.do";
		String API_ATTENTION_ADD= SERVICE+"api/attention/add.do";
		String API_ATTENTION_CANCEL= SERVICE+"api/attention/cancel.do";

		
		String API_COLLECTION_LIST= SERVICE+"api/collection/list.do";
		String API_COLLECTION_ADD= SERVICE+"api/collection/add.do";
		String API_COLLECTION_CANCEL= SERVICE+"api/collection/cancel.do";
		
		
		String API_DHISTORIES_LIST= SERVICE+"api/dhistories/list.do";
		
		
		
		String API_GETCODE = SERVICE + "api/user/getcode.do";
		
		String API_USER_LOGIN = SERVICE + "api/user/login.do";
		
		String API_USER_REGISTER = SERVICE + "api/user/register.do";
	
		String API_USER_MODIFY = SERVICE+"api/user/update.do";
		
		String API_USER_UPDATE_PASS = SERVICE+"api/user/pass_update.do";
		
		String API_PASS_FORGET = SERVICE+"api/user/pass_forget.do";
		
		//上传图片
		String IMG_UPLOAD = "http://203.0.113.10:8837/api/upload";
		
		//学校图片的地址
		String IMG_SCHOOL_BASE = "http://203.0.113.10:8080/gk/www/img/";  
	}

}
