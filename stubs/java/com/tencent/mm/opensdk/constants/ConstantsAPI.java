// Stand-in for the WeChat Open SDK's ConstantsAPI (request/response type numbers).
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
}
