package nortaDex;

import android.app.Application;
import android.os.Handler;

/**
 * The app's start: loads the engine and brings the working config up to date.
 */
public class TalkApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		JavaInterface.getInstance().Init(this, new Handler(getMainLooper()));
		// Init runs before the config sync, so the engine is loaded before the config is brought
		// up to date.
		JavaInterface.getInstance().startSyncConfig();
	}
}
