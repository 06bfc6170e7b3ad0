/*
 * A bare holder that pairs a change type code with an array of positions.
 */
package com.zenrivo.watermark.bean;

public class MessageData {

	public int changeType;
	public int[] position;
}
