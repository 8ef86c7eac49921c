/*
 * Integer codes that models pass to notifyObservers to say which operation finished; each sending
 * model chooses the payload that goes with its code. Every value differs from the others, and a
 * new code must keep it that way so observers can tell them apart.
 */
package com.dorrerix.ldtx.model;

public class ModelMessage {
	public final static int QUERY_ALL_INFO_END = 1;
	public final static int QUERY_SCENE_END = 2;
	public final static int QUERY_RING_END = 3;
	public final static int DEL_RING_END = 5;
	public final static int BUY_COINMEAL_END = 6;
	public final static int SET_SCENE_END = 7;
	public final static int ATTENTION_END = 8;
	public final static int DEL_LEAVE_AUDIO_END = 9;
	public final static int GET_RECHARGE_COST_RECORD_END = 10;
	public final static int GET_PROPS_END = 11;
	public final static int BUY_PROPS_END = 12;
	public final static int GET_PROPS_BUY_END = 13;
	public final static int GET_COINMEAL_END = 14;
	public final static int GET_INFO_END = 15;
	public final static int LOGIN_END = 16;
	public final static int CONTACT_CHANGED = 17;
	public final static int ADD_RING_OK = 32;
	public final static int ADD_RING_FAIL = 33;
	public final static int GET_PASS_END = 34;
}
