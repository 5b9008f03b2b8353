/* Stand-in for the Baidu map SDK's SearchResult: the error code of a search answer. */
package com.baidu.mapapi.search.core;

/**
 * 检索结果
 */
public class SearchResult {

	/** 错误码 */
	public enum ERRORNO {
		/** 检索成功 */
		NO_ERROR,
		/** 起终点或途经点地址有岐义 */
		AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
