/*
 * Topic record used directly by the list and hall replies, holding ids, counters, int flags and a
 * list of ContentData blocks.
 */
package com.fentavik.protocol.data;

import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.protocol.data.mode.ContentData;

import java.util.ArrayList;

/**
 * 话题
 */
public class TribeTopicData extends BaseData {
	public int id;//话题id
	public String createTime;//时间
	public String userId;//发布人Id
	public String showName;//发布人名称
	public String title;
	public int replySum;
	public int browseSum;
	public int praise;
	public int isTop;
	public int isCream;
	public int isVote;
	public String tribeName;
	/**
	 * knumber is a String, while id, topicId and tribe are ints.
	 */
	public String knumber;
	public String name;
	public int tribe;//圈子Id
	public int topicId;
	public int voteUsers;
	public ArrayList<ContentData> content;
}
