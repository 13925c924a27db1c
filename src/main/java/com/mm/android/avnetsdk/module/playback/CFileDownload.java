/*
 * Builds download start and stop requests for one channel's recorded file and hands each to the
 * device through pushOperate, wrapped in a COperate. The constructor fixes the channel, device and
 * record info. startDownload sends these with an optional by-time flag, and stopDownload sends
 * only the channel.
 */
package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.protocolstack.DownloadFileStartRequest;
import com.mm.android.avnetsdk.protocolstack.DownloadFileStopRequest;

/**
 * 录像文件下载
 * 
 */
public class CFileDownload {

    private int                 m_nChannelID = 0;
    private CDevice             m_device     = null;
    private RecordFileInfo      m_recordInfo = null;

    public CFileDownload(CDevice device, int nInfoType, RecordFileInfo recordInfo, int nChannel){
        m_nChannelID = nChannel;
        m_device = device;
        m_recordInfo = recordInfo;
    }

    /**
     * 开始下载录像文件
     * @param byTime 按文件下载还是按时间下载
     * @return 下载是否成功
     */
    public boolean startDownload(boolean byTime){
        DownloadFileStartRequest downloadReq = new DownloadFileStartRequest();
        downloadReq.m_nChannelID = m_nChannelID;
        downloadReq.m_recordInfo = m_recordInfo;
		if (byTime) {
			// When byTime is false, m_nDownloadByTime keeps whatever default
			// DownloadFileStartRequest gives it.
			downloadReq.m_nDownloadByTime = 1;
		}
	
        COperate op = new COperate();
        op.setSendPDU(downloadReq);
        // Success means only that pushOperate returned zero or more; this method does not wait for
        // any reply from the device.
        return (m_device.pushOperate(op) >= 0 ? true : false);
    }

    /**
     * 停止下载文件
     * @return 停止是否成功
     */
    public boolean stopDownload(){
        DownloadFileStopRequest downloadReq = new DownloadFileStopRequest();
        downloadReq.m_nChannelID = m_nChannelID;
      
        COperate op = new COperate();
        op.setSendPDU(downloadReq);
        return (m_device.pushOperate(op) >= 0 ? true : false);
    }
}
