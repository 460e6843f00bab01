package nortaDex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Android service whose only job is to hand bound clients a MemoryService binder. The other
 * lifecycle callbacks only log and defer to the base class.
 */
public class ShareMemoryServer extends Service {

	MemoryService mMemService = null;
	@Override
	public IBinder onBind(Intent intent) {
		
		// A null service only logs here; the caller still receives null.
		if(null == mMemService)
		{
			Log.d("MessengerService", "mMemService is null");
		}else
		{
		   Log.d("MessengerService", "Onbind");	
		}
		return mMemService;
	}
	
	@Override
	public void onCreate() {
		
		Log.d("MessengerService", "onCreate");	
		// Built once per service instance. onBind returns this same object to every client, so all
		// clients share one name registry.
		mMemService = new MemoryService();
		super.onCreate();
	}

	public void onStart(Intent intent, int startId)
	{  
		Log.d("MessengerService", "onStart");	
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("MessengerService", "onStartCommand");	
		return super.onStartCommand(intent, flags, startId);		
	}

	public void onDestroy()
	{
		Log.d("MessengerService", "onDestroy");	
		super.onDestroy();
	}

	public boolean onUnbind(Intent intent)
	{
		Log.d("MessengerService", "onUnbind");	
		return super.onUnbind(intent);
	}

	public void onRebind(Intent intent)
	{
		Log.d("MessengerService", "onRebind");	
		super.onRebind(intent);
	}

	
}
