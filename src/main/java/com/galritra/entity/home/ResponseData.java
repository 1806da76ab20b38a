/*
 * Generic Gson envelope: data holds the typed payload, alongside a state code and message, paging
 * counts and a user token.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;

/**
 * 接口数据返回
 */
public class ResponseData<T>{

	/**
	 * Type erasure means Gson fills data as T only when parsing with a full parameterized type,
	 * such as a TypeToken.
	 */
	@SerializedName("data")
	public T data;

	@SerializedName("state")
	public State state;

	@SerializedName("pageInfo")
	public PageInfo pageInfo;

	@SerializedName("UserToken")
	public UserToken userToken;

	//接口状态
	public static class State{

		@SerializedName("code")
		public int code;

		@SerializedName("errorMsg")
		public String message;
	}

	//分页状态
	public static class PageInfo{

		@SerializedName("PageIndex")
		public int pageNumber;

		@SerializedName("PageSize")
		public int pageSize;

		@SerializedName("TotalCount")
		public int totalCount;

		//总页数
		@SerializedName("TotalPage")
		public int totalPage;

	}

	public static class UserToken{

		@SerializedName("Token")
		public String token;
	}
}
