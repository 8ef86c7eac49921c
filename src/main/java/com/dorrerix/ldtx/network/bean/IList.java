package com.dorrerix.ldtx.network.bean;

/***
 * 包含List列表
 */
public interface IList {
}
