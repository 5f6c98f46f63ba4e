/*
 * Plain holder of an event's id, title and numeric type.
 */
package com.melvalor.msg.entity;

/**
 * 事件实体
 * 
 *
 */
public class EventEntity {
	public int id;
	public String title;
	public int type;
}
