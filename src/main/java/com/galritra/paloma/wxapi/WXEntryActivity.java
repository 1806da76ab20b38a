package com.galritra.paloma.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 点击微信分享界面回到程序来的类，这里不做操作
 * 
 */
public class WXEntryActivity extends WXCallbackActivity
{
    
}
