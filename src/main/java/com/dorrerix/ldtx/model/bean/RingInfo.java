package com.dorrerix.ldtx.model.bean;

import com.dorrerix.ldtx.network.bean.Ring;

/**
 * 来电炫音信息
 */
public class RingInfo extends Ring {

    /**
     * 道具图片
     */
    public byte[] logo;

    /**
     * 本地保存的页号
     */
    public int pageid;

}
