package com.umeng.socialize.sso;

/** Stand-in for the Umeng share SDK's handler of that name (see UMSsoHandler). */
public class TencentWBSsoHandler extends UMSsoHandler {
}
