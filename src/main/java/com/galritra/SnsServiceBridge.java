/*
 * Forwards calls to an ISnsService binder interface so that callers never handle RemoteException.
 * pingService returns false on any failure, while the two void calls log their failure and return.
 */
package com.galritra;

import android.os.RemoteException;
import android.util.Log;

import com.galritra.service.ISnsService;
import com.galritra.service.SnsService;

public class SnsServiceBridge {

    /**
     * Tags the log output with the service class's simple name rather than this class's name.
     */
    private static final String TAG = SnsService.class.getSimpleName();

    ISnsService mServiceInterface;

    public SnsServiceBridge(ISnsService pAIDLService) {
        this.mServiceInterface = pAIDLService;
    }

    /**
     * Any exception, including one thrown because mServiceInterface is null, is logged and
     * reported as false.
     */
    public boolean pingService() {
        try {
        	Log.e(TAG, "pingService, success");
            return this.mServiceInterface.pingService();
        } catch (RemoteException e) {
        		Log.e(TAG, "pingService, IPC failed,RemoteException " + e.getMessage(), e);
        		return false;
        } catch (Exception e) {
            Log.e(TAG, "pingService, IPC failed, Exception " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * 发送回执
     * @param pFromJId
     * @param pMsgId
     * @param pReceiptType
     */
    public void sendReceipt(String pFromJId, String pMsgId, String pReceiptType) {
        try {
            this.mServiceInterface.sendReceipt(pFromJId, pReceiptType, pMsgId);
        } catch (RemoteException e) {
            Log.e(TAG, "sendReceipt, IPC failed, " + e.getMessage(), e);
        }
    }
    
    /**
     * A failed IPC is logged only, and the caller is not told.
     */
    public void setCurrentChatWithJIDNode(String jid) {
    	try{
    		this.mServiceInterface.setCurrentChatWithJIDNode(jid);
    	} catch (RemoteException e) {
    		Log.e(TAG, "setCurrentChatWithJIDNode, IPC failed, " + e.getMessage(), e);
    	}
    }
}
