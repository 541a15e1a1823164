/*
 * Extends BaseResult with a payload that holds push-message counts and the message list. Result
 * and MsgInfo are inner classes, not static ones, so each of their instances keeps a reference to
 * an enclosing MsgPushBean.
 */
package com.mivaro.plaza.entity;

import com.mivaro.plaza.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class MsgPushBean extends BaseResult implements Serializable {
	

	/**
	 * Null until something assigns it; nothing in this class creates it.
	 */
	public Result result;
	
	public class Result implements Serializable{
		/**
		 * totalPushNum and unreadPushNum are stored values, not computed from pushMsgList.
		 */
		public int totalPushNum;
		public int unreadPushNum;
		public List<MsgInfo> pushMsgList;
	
	}
	
	public class MsgInfo implements Serializable{
		public int msgId;
		public String msgType;
		public String plazaCode;
		public String actionId;
		public String messageTitle;
		public String messageContent;
		public String messageTime;
		public String custNo;
		public String isRead;
		public String phoneNo;
		public String isPush;
		
		 @Override
		 public String toString() {
	            // Builds a one-line dump of every field. String fields are wrapped in single
	            // quotes and msgId is not; a null field prints as null.
	            return "MsgInfo{" +
	                    "msgId=" + msgId +
	                    ", msgType='" + msgType + '\'' +
	                    ", plazaCode='" + plazaCode + '\'' +
	                    ", actionId='" + actionId + '\'' +
	                    ", messageTitle='" + messageTitle + '\'' +
	                    ", messageContent='" + messageContent + '\'' +
	                    ", messageTime='" + messageTime + '\'' +
	                    ", custNo='" + custNo + '\'' +
	                    ", isRead='" + isRead + '\'' +
	                    ", phoneNo='" + phoneNo + '\'' +
	                    ", isPush='" + isPush + '\'' +
	                    '}';
	        }
		
	}
	
}
