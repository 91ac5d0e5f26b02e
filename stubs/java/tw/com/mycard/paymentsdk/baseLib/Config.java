// Stand-in for the MyCard payment SDK's Config (the result extra's key).
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    public static String PaySDK_Result = "PaySDK_Result";
}
