// Stand-in for the MyCard payment SDK's PSDKApplication: a plain Application.
package tw.com.mycard.sdk.libs;

import android.app.Application;

public class PSDKApplication extends Application {
    @Override
    public synchronized void onCreate() {
        super.onCreate();
    }
}
