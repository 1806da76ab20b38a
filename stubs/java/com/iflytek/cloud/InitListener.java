// Stand-in for the iFlytek speech SDK's InitListener: told the result code of starting the speech engine.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
