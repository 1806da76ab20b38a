/*
 * Holds one record's name, number, source type, creation-time text and type string behind getters
 * and setters. It does no parsing or validation, so callers fill every value.
 */
package com.galritra.entity;

public class LotteryRecord {
	
	private String Name;
	
	private int Number;
	
	private int SourceType;
	
	private String CreateTime;
	
	public String getName(){
		return Name;
	}
	
	public void setName(String name){
		Name = name;
	}
	
	public String getCreateTime(){
		return CreateTime;
	}
	
	
	public void setCreateTime(String createTime){
		CreateTime = createTime;
	}
	
	public String getType(){
		return type;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	
	
	public int getNumber(){
		return Number;
	}
	
	public void setNumber(int number){
		Number = number;
	}
	
	public int getSourceType() {
		return SourceType;
	}

	public void setSourceType(int sourceType) {
		SourceType = sourceType;
	}

	/**
	 * Declared after the accessors; this position has no effect on getType or setType.
	 */
	private String type;

}
