/*
 * Upload request for a new ring, carrying its name, its hh:mm:ss duration, the audio and icon as
 * form files, and the target service identifier.
 */
package com.dorrerix.ldtx.network.bean;

import com.dorrerix.ldtx.network.base.BaseReq;
import com.welrivo.network.http.FormFile;

public class ReqAddRing extends BaseReq {
    public String audioname;        // 音频名称
    public String duration;         // 音频时长. 格式：hh:mm:ss
    public FormFile audiofile;      // 音频文件
    public FormFile photofile;      // 图标文件
    public int menuid;              // 铃音对应的业务标识
}
