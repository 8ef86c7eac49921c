/*
 * Queries every record type since a given time and regroups the flat reply into typed lists. The
 * constructor sends mdn, querytime and the menu id as explicit parameters. onInterceptResponse
 * turns relative audio paths into full URLs. onResponse then sorts each item by infotype into
 * busy, power-off, no-disturb, boot and leave-audio lists and computes the next query time. That
 * computation uses mQueryTime, which onResponse resets and setQueryTime raises as the items are
 * walked.
 */
package com.dorrerix.ldtx.network;

import android.text.TextUtils;

import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.network.base.HttpRequest;
import com.dorrerix.ldtx.network.bean.Boot;
import com.dorrerix.ldtx.network.bean.LeaveAudio;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.NoAnswer;
import com.dorrerix.ldtx.network.bean.ReqGetAllInfo;
import com.dorrerix.ldtx.network.bean.RspGetAllInfo;
import com.dorrerix.ldtx.network.bean._AllInfoItem;
import com.dorrerix.ldtx.network.bean._RspGetAllInfo;
import com.welrivo.util.DateUtil;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/****
 * 获取所有信息的请求
 */
public abstract class GetAllInfoRequest extends HttpRequest<_RspGetAllInfo>{

	public GetAllInfoRequest(ReqGetAllInfo req) {
		// Parameters are listed by hand here, unlike the other requests. The menu id goes out
		// under the key infotype as its String.valueOf text.
		super(generateParams(
				new BasicNameValuePair("mdn", req.mdn),
				new BasicNameValuePair("querytime", req.querytime),
				new BasicNameValuePair("infotype", String.valueOf(req.menuid))));
	}

	@Override
	protected String getUrl() {
		return "http://ring.service.example:88/vxml3/allinfo3.do";
	}

	@Override
	protected String getMothod() {
		return "query";
	}

	@Override
	protected _RspGetAllInfo newReplyPacketInstance() {
		return new _RspGetAllInfo();
	}
	
	@Override
	protected Class<?> getListParamType() {
		return _AllInfoItem.class;
	}
	
	@Override
	protected void onInterceptResponse(String jsonString, _RspGetAllInfo reply) {
		// Nothing is rewritten for a null reply or an empty list. Each non-empty audiofile gets
		// the service's base path prepended.
		if (reply == null || reply.list == null || reply.list.isEmpty())
			return;
		for (_AllInfoItem item : reply.list) {
			if (!TextUtils.isEmpty(item.audiofile))
				item.audiofile = "http://ring.service.example:88/vxml3" + item.audiofile;
		}
	}

	@Override
	protected void onResponse(_RspGetAllInfo replyPacket) {
		if (replyPacket == null) {
			onResponse((RspGetAllInfo)null);
		} else {
			RspGetAllInfo newAllInfo = new RspGetAllInfo();
			// Only a non-empty list sets queryTime. An empty list gives a result with its default
			// queryTime and null sublists, while a null reply gives onResponse(null).
			if (replyPacket.list != null && !replyPacket.list.isEmpty()) {
				//设置查询时间，以本地时间为准
				mQueryTime = System.currentTimeMillis();
				LogUtil.error("queryTime---"+DateUtil.format(getDateFormat(), mQueryTime));
				// 填充各个子列表
				for (_AllInfoItem item : replyPacket.list) {
					setQueryTime(item);
					int infoType = item.infotype;
					// Each sublist is created on its first matching item, so a type with no items
					// stays null rather than empty. Items whose infotype matches none of the five
					// menu ids are dropped.
					if (infoType == Menuid.BUSY) {
						if (newAllInfo.busys == null)
							newAllInfo.busys = new ArrayList<NoAnswer>();
						newAllInfo.busys.add(infoItem2NoAnswer(item));
					} else if (infoType == Menuid.POWER_OFF) {
						if (newAllInfo.powerOffs == null)
							newAllInfo.powerOffs = new ArrayList<NoAnswer>();
						newAllInfo.powerOffs.add(infoItem2NoAnswer(item));
					} else if (infoType == Menuid.NO_DISTURB) {
						if (newAllInfo.noDisturbs == null)
							newAllInfo.noDisturbs = new ArrayList<NoAnswer>();
						newAllInfo.noDisturbs.add(infoItem2NoAnswer(item));
					} else if (infoType == Menuid.BOOT) {
						if (newAllInfo.boots == null)
							newAllInfo.boots = new ArrayList<Boot>();
						newAllInfo.boots.add(infoItem2Boot(item));
					} else if (infoType == Menuid.LEAVE_AUDIO) {
						if (newAllInfo.leaveAudios == null)
							newAllInfo.leaveAudios = new ArrayList<LeaveAudio>();
						newAllInfo.leaveAudios.add(infoItem2LeaveAudio(item));
					}
				}
				//查询时间+1秒
				newAllInfo.queryTime = DateUtil.format(getDateFormat(), mQueryTime+1000);
				LogUtil.error("queryTime---"+newAllInfo.queryTime);
			}
			onResponse(newAllInfo);
		}
	}
	
	/**
	 * Copies an item into a NoAnswer, moving phone to caller and infotype to calltype. Used for
	 * busy, power-off and no-disturb items.
	 */
	public static NoAnswer infoItem2NoAnswer(_AllInfoItem item) {
		NoAnswer noAnswer = new NoAnswer();
		noAnswer.caller = item.phone;
		noAnswer.calltime = item.calltime;
		noAnswer.calltype = item.infotype;
		noAnswer.anid = item.anid;
		noAnswer.audiofile = item.audiofile;
		noAnswer.area = item.area;
		return noAnswer;
	}
	
	/**
	 * Unlike the other converters, keeps stime, which is the time setQueryTime falls back to when
	 * calltime is absent.
	 */
	public static Boot infoItem2Boot(_AllInfoItem item) {
		Boot boot = new Boot();
		boot.anid = item.anid;
		boot.audiofile = item.audiofile;
		boot.calltime = item.calltime;
		boot.stime = item.stime;
		boot.phone = item.phone;
		boot.area = item.area;
		return boot;
	}
	
	public static LeaveAudio infoItem2LeaveAudio(_AllInfoItem item) {
		LeaveAudio leaveAudio = new LeaveAudio();
		leaveAudio.anid = item.anid;
		leaveAudio.audiofile = item.audiofile;
		leaveAudio.calltime = item.calltime;
		leaveAudio.phone = item.phone;
		leaveAudio.area = item.area;
		return leaveAudio;
	}

    public static void main(String[] args) {
        ReqGetAllInfo req = new ReqGetAllInfo();
        req.mdn = UserModel.getInstance().getUserPhone();
        req.menuid = Menuid.ALL;
        new GetAllInfoRequest(req) {
			
			@Override
			protected void onResponse(RspGetAllInfo replyPacket) {
				
			}
		}.execute();
    }
    
    /**
     * Set to the local clock for each non-empty reply, then only moved forward by setQueryTime.
     */
    private long mQueryTime;
    /**
     * 取条目的通话时间或开始时间，若晚于当前查询时间则更新查询时间
     */
    private void setQueryTime(_AllInfoItem item) {
        String queryTime = null;
        // A calltime or stime holding the literal text "null", in any case, counts as missing. So
        // calltime wins when set and stime is the fallback.
        if (!TextUtils.isEmpty(item.calltime) && !item.calltime.equalsIgnoreCase("null")) {
            queryTime = item.calltime;
        } else if (!TextUtils.isEmpty(item.stime) && !item.stime.equalsIgnoreCase("null")) {
            queryTime = item.stime;
        }
        if (!TextUtils.isEmpty(queryTime)) {
            long oldTime = DateUtil.parseDate(queryTime);
            if (oldTime > mQueryTime) {
                mQueryTime = oldTime;
            }
        }
    }

	/****
     * 子类实现回调获取结果
     * @param replyPacket 返回结果，请求失败时为空
     */
	protected abstract void onResponse(RspGetAllInfo replyPacket);
}
