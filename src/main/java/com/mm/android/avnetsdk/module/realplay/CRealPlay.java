/*
 * Runs one live-view stream for a channel of a CDevice. startRealPlay sets up a session and, for
 * protocol versions 5 and 6, a sub-connection; it then sends a media start request and a forced
 * I-frame request, and opens a player when a view is given. Stream data arrives through onData,
 * which skips the first 32 bytes before writing to an optional recording file or feeding the
 * player. With no view, onData passes the whole buffer to a data listener instead. m_playerState,
 * guarded by m_stateLock, gates onData and stopRealPlay. The object registers itself with the
 * device's operate data when constructed and unregisters in stopRealPlay.
 */
package com.mm.android.avnetsdk.module.realplay;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.module.device.CTcpSocket;
import com.mm.android.avnetsdk.module.playback.PlayerState;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.protocolstack.ForceIframeRequest;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.MediaRequest;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class CRealPlay implements AV_HANDLE, IPlayListener{
	private CDevice         m_device        = null;
    private int                    m_nChannelID    = -1;
    private AV_IN_RealPlay          m_realplayInParam    = null;
    private IPlayHandle     m_hPlayHandle   = null;
    private PlayerState m_playerState   = PlayerState.Stop;
    private FileOutputStream m_output = null;
    /**
     * Guards m_playerState and the player teardown together, so onData never feeds the player
     * after stopRealPlay has closed it.
     */
    private final Object m_stateLock = new Object();
    
    public CRealPlay(CDevice device, int nChannelID){
        m_device = device;
        m_nChannelID = nChannelID;
        // Registration happens even for an instance that is never started; stopRealPlay removes it
        // on both of its return paths.
        device.getOperateData().addRealplay(this);
    }
    
    public AV_IN_RealPlay getRealplayInParam() {
		return m_realplayInParam;
	}

	public int getChannelID() {
		return m_nChannelID;
	}

	public boolean startRealPlay(AV_IN_RealPlay refInParam, AV_OUT_RealPlay refOutParam){
    	m_realplayInParam = refInParam;
		Afk_connect_param_t stuConnParam = new Afk_connect_param_t();
		stuConnParam.nConnType = 0;
		stuConnParam.nInterfaceType = 1;
		//step 1 建立连接
	    if(!CManager.instance().getConfigMdl().SetupSession(m_device, refInParam.nChannelID, stuConnParam)){
	    	return false;
	    }
        //step2 构建发送媒体流的请求包
	    int nChannelID =refInParam.nChannelID;
		// Valid channels are 0 to channelcount - 1; with 4 channels, nChannelID 4 fails with
		// AV_Illegal_Param.
		if (nChannelID >= m_device.getDevInfo().channelcount || nChannelID < 0)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		
		// For protocol 5 quick-config devices that are not auto-registered, a sub socket is
		// created only if the channel has none yet. Encryption is on when byte 9 of the main
		// socket's register ack equals 8.
		if (m_device.getDevInfo().protocol_version == 5
			&& m_device.getDevInfo().IsQuickConfig == 1
			&& !m_device.getDevInfo().bAutoRegister )
		{
 			int nConnectID = nChannelID;
			CTcpSocket subTcpSocket = m_device.getSubTcpSocket(nConnectID);
			if(subTcpSocket == null)
			{
				boolean bEncryption = (m_device.getMainSocket().m_registerAck[9] == 8);
				if(!CManager.instance().getDeviceMdl().createOneSubConnect(m_device, stuConnParam, nChannelID,  bEncryption))
				{
					return false;
				}
			}
		}
		// Protocol 6 creates a sub connection with encryption on, without first looking for an
		// existing one.
		if (m_device.getDevInfo().protocol_version == 6
				 && !CManager.instance().getDeviceMdl().createOneSubConnect(m_device, stuConnParam, nChannelID,  true))
		{
			return false;
		}	
		if(!m_device.getSupportSub())
        {
			// Devices without sub-stream support are forced to sub type 0, and this changes the
			// caller's own parameter object.
			refInParam.nSubType = 0;
		}
        IPDU mediaRequestPDU = createMediaRequestPDU(m_device, refInParam, true);
        COperate op = new COperate();
        op.setSendPDU(mediaRequestPDU);
        // Only the queue result of the start request decides failure; the forced I-frame request
        // below is pushed and its result is ignored.
        if (m_device.pushOperate(op) < 0)
            return false;
        COperate forceIFrameOperate = new COperate();
        IPDU forceIFramePDU = new ForceIframeRequest(refInParam.nChannelID);
        forceIFrameOperate.setSendPDU(forceIFramePDU);
        m_device.pushOperate(forceIFrameOperate);
        if(m_realplayInParam.playView != null){
        	// Without a playView no player is opened, and onData sends data to dataListener
        	// instead.
        	m_hPlayHandle = AVPlaySDK.openStream(null, 500, 0, false, null);
        	if (m_hPlayHandle == null) {
        		// The start request already sent is undone by a stop request for the same channel.
        		pushStopRequest(refInParam);
				return false;
        	}
        	if(false == AVPlaySDK.play(m_hPlayHandle, m_realplayInParam.playView, this))
        	{
        		AVPlaySDK.closeStream(m_hPlayHandle);
        		m_hPlayHandle = null;
        		pushStopRequest(refInParam);
        		return false;
        	}
        }
        
        // The state becomes Playing only after every step has succeeded; until then onData passes
        // nothing on.
        synchronized(m_stateLock){
        	m_playerState = PlayerState.Playing;
        }
        
        return true;
    }
    
    public boolean stopRealPlay(){
    	// Any recording is closed first, even when playback was never started.
    	stopRecord();
    	synchronized (m_stateLock) {
    		// When already stopped, the object only unregisters and returns false, so a second
    		// call sends no second stop request.
    		if(PlayerState.Stop == m_playerState) {
    			this.m_device.getOperateData().removeRealplay(this);
    			return false;
    		}
    	}
    	
    	// Built with bStart false from the parameters that startRealPlay saved.
    	IPDU mediaRequestPDU = createMediaRequestPDU(this.m_device, this.m_realplayInParam, false);
        COperate op = new COperate();
		op.setSendPDU(mediaRequestPDU);
		m_device.pushOperate(op);
		this.m_device.getOperateData().removeRealplay(this);
		if(m_realplayInParam.playView != null){
			synchronized(m_stateLock){
				// Stop, close and the state change share one lock, so onData cannot input into a
				// closed handle.
				AVPlaySDK.stop(m_hPlayHandle);
				AVPlaySDK.closeStream(m_hPlayHandle);
				m_hPlayHandle = null;
				m_playerState = PlayerState.Stop;
	        }
		}else{
			synchronized(m_stateLock){
				m_playerState = PlayerState.Stop;
			}
		}
		return true;
    }
    
	/**
	 * Recording needs an open player handle, so it is only possible when startRealPlay was given a
	 * playView.
	 */
	public boolean startRecord(AV_IN_StartRecord inPara, AV_OUT_StartRecord outPara) {
		if (m_hPlayHandle == null) 
			return false;
		
		try {
			// Any earlier output file is closed first, so at most one recording stream is open.
			stopRecord();
			//解析FilePath
			String strFileName = inPara.filePath;
			// Everything before the last '/' is treated as the directory. For example,
			// "/sdcard/rec/a.dav" gives "/sdcard/rec", which is created level by level before the
			// file is opened.
			int nSepIndex = strFileName.lastIndexOf('/');
			
			if(nSepIndex >= 0 && !createFilePath(null, strFileName.substring(0, nSepIndex))){
				return false;
			}
			
			// From here on, onData writes each payload into this stream.
			m_output = new FileOutputStream(strFileName);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean stopRecord() {
		// Returns false when nothing is recording; if close throws, m_output stays set.
		if (m_hPlayHandle == null || m_output == null) 
			return false;
		
		try {
			m_output.close();
			m_output = null;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    
		return true;
	}
	
    /**
     * Creates one directory level per call and recurses on the rest, with file as the parent built
     * so far (null at the top). For "/sdcard/rec", the leading '/' is dropped and "sdcard" is
     * made; the call then recurses with "rec" under it.
     */
    private boolean createFilePath(File file, String filePath){
    	int index = filePath.indexOf("/");
	  	if(index == 0){
	  		filePath = filePath.substring(index+1, filePath.length());
	  		index = filePath.indexOf("/");
	  	}
	  	// With no further '/', this is the last level, so it takes the rest of the string.
	  	if(index == -1){//最后一级目录
	  		index = filePath.length();
	  	}
    	// An empty segment, such as an empty path or "//b", returns false.
    	if(index != 0){
		  	String path = filePath.substring(0, index);
		  	File fPath = null;
		  	if(file == null){
		  		fPath = new File(path);
	  		}else{
	  			fPath = new File(file.getPath() + "/" + path);
	  		}
		  		
	  		if( !fPath.exists() && !fPath.mkdir()){//如果该目录不存在并且创建失败就退出
	  			return false;
	  		}
	  		
    		// Recursion goes on only while characters remain after the separator; a trailing '/'
    		// ends it.
    		if(index < filePath.length() - 1){//如果文件路径没有解析完
    			String exPath = filePath.substring(index + 1, filePath.length());
    			createFilePath(fPath, exPath);
    		}
    	}else
    		return false;
    	
    	return true;
    }
	
	public boolean openAudio(){
		boolean bRet = false;
		// Without a player handle, false is returned and nothing changes.
		if (m_hPlayHandle != null) 
			bRet = AVPlaySDK.openAudio(m_hPlayHandle);
		
		return bRet;
	}
	
	public boolean closeAudio(){
		boolean bRet = false;
		if (m_hPlayHandle != null) 
			bRet =  AVPlaySDK.closeAudio(m_hPlayHandle);
		
			return bRet;
	}
    
    private void pushStopRequest(AV_IN_RealPlay refInParam) {
        COperate stopOp = new COperate();
        stopOp.setSendPDU(createMediaRequestPDU(m_device, refInParam, false));
        m_device.pushOperate(stopOp);
    }
    
    /**
     * Picks one of three MediaRequest forms by protocol version and channel count. Below version 6
     * with at most 16 channels, a per-channel byte array is sent. Each channel gets 2 except the
     * target, which gets 1 to start or 0 to stop, along with its sub type; for 3 channels with
     * target 1, a start gives {2,1,2}. Otherwise a single-channel form is used: type 1 below
     * version 6, or type 2.
     */
    public IPDU createMediaRequestPDU(CDevice device, AV_IN_RealPlay refInParam, boolean bStart) {
        int nProtocalVer = device.getDevInfo().protocol_version;
        int nChannelCount = device.getDevInfo().channelcount;
        IPDU mediaRequestPDU = null;
		if (nProtocalVer < 6) {
			if (nChannelCount <= 16) {
				byte[] nChannelNum = new byte[nChannelCount];
				byte[] nMediaType = new byte[nChannelCount];
				Arrays.fill(nChannelNum, (byte) 0);
				Arrays.fill(nMediaType, (byte) 0);
				for (int i = 0; i < nChannelCount; i++){
					nChannelNum[i] = (byte) 0x02;
					if (refInParam.nChannelID == i) {
						nChannelNum[i] = (byte) (bStart ? 1 : 0);
						nMediaType[i] = (byte) refInParam.nSubType;
					}
				}
				mediaRequestPDU = new MediaRequest((short) 0, nChannelNum,nMediaType, 0, 0);
			} else {
				mediaRequestPDU = new MediaRequest((short) 1, refInParam.nChannelID, bStart ? 1 : 0,refInParam.nChannelID, refInParam.nSubType);
			}
		} else {
			mediaRequestPDU = new MediaRequest((short) 2, refInParam.nChannelID, bStart ? 1 : 0,refInParam.nChannelID, refInParam.nSubType);
		}
        return mediaRequestPDU;
    }
    
    /**
     * Recording and player input both skip the first 32 bytes, and both ignore buffers of 32 bytes
     * or fewer. dataListener, by contrast, gets the whole buffer from offset 0.
     */
    public int onData(byte[] buffer, int nBufLen){
    	if (m_output != null && nBufLen > 32) {
			try {
				m_output.write(buffer, 32, nBufLen - 32);
			} catch (IOException e) {
				// A write error is only printed, and the data still goes on to playback.
				e.printStackTrace();
			}
		}
    	
    	int nRet = 0;
    	// Without a view, the return value comes from dataListener; with a view it is 0.
    	if(m_realplayInParam.playView == null ){
    		synchronized(m_stateLock){
    			if(m_playerState == PlayerState.Stop)
    				return 0;
    		}

    		if(m_realplayInParam.dataListener != null)
    			nRet = m_realplayInParam.dataListener.onData(this, buffer, 0, nBufLen, null, m_realplayInParam.objUserParam);
    	}else{
          	// Input runs under the lock, so stopRealPlay cannot close m_hPlayHandle part way
          	// through.
          	synchronized(m_stateLock){
            	if(m_playerState != PlayerState.Stop){
            	    int nAVDataLen = nBufLen - 32;
            	 	if (nAVDataLen > 0)
            	 	{
               		    AVPlaySDK.inputData(m_hPlayHandle, buffer, 32, nBufLen - 32);
               	    }
	    		}
            }
        }
    	
    	return nRet;
    }
    
    /**
     * The player callback is passed on as onResolutionChange, with this object as the handle. It
     * does nothing while params or the listener are null.
     */
    @Override
    public int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight){
    	if(m_realplayInParam != null && m_realplayInParam.playerEventListener != null)
    		m_realplayInParam.playerEventListener.onResolutionChange(this, nWidth, nHeight);

    	return 0;
    }

	/**
	 * Position events are not forwarded for live play.
	 */
	@Override
	public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime) {
		return 0;
	}
	
	@Override
	public int onLostFrame(IPlayHandle hPlayHandle) {
		if(m_realplayInParam != null && m_realplayInParam.playerEventListener != null)
    		m_realplayInParam.playerEventListener.onFrameLost(this);
		return 0;
	}
	
	@Override
	public int onNotSupportStream(IPlayHandle hPlayHandle) {
		if(m_realplayInParam != null && m_realplayInParam.playerEventListener != null)
    		m_realplayInParam.playerEventListener.onNotSupportedEncode(this);
		return 0;
	}
	
    /**
     * Reports a lost connection (false) to netWorkListener and leaves the player state as it is.
     */
    public void onDisConnect() {
    	if(m_realplayInParam != null && m_realplayInParam.netWorkListener != null)
    		m_realplayInParam.netWorkListener.onConnectStatus(this, false, m_device, null);
    }
}
