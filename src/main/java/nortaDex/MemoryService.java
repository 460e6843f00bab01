/*
 * Keeps a registry of native shared-memory descriptors keyed by name and serves it over Binder.
 * createFD asks the native library for a descriptor and records its name, size and fd. getFD and
 * getShareMemorySize look an entry up by name, and destoryShareMemory closes the fd natively and
 * drops the entry.
 */
package nortaDex;

import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder service that creates named shared-memory file descriptors through the native library and
 * keeps one entry per name. Binder threads call it concurrently, so the list is used under the
 * service's lock.
 */
public class MemoryService extends IMemoryService.Stub {
    
	
	public native int getShareMem(String name, int size);
	public native void closefd(int fd);
	private class ShareMemory 
	{
		public int fd = -1;
		public int size = 0;
		
		public String name = "";
	}
	
	
	List<ShareMemory> mlistFd = null;
	public	MemoryService()
	{
		mlistFd = new ArrayList<ShareMemory>();
	}
	
	public synchronized int createFD(String name, int size)
    {
		for(int i = 0; i < mlistFd.size(); i ++)
		{
			ShareMemory objShareMemory = mlistFd.get(i);
			if(objShareMemory.name.equals(name))
			{
				// A name already present is refused with -1 before any native call, so an existing
				// descriptor is never replaced.
				return -1;
			}
		}
		ShareMemory objShareMemory = new ShareMemory();
		int fd = getShareMem(name, size);
		// -1 from the native side means failure and nothing is stored, so a later createFD with
		// the same name can try again.
		if(fd != -1)
		{
			objShareMemory.fd = fd;
			objShareMemory.size = size;
			objShareMemory.name = name;
			mlistFd.add(objShareMemory);
		}else
		{
			Log.e("MemoryService", "createFD failed!" +  objShareMemory.name + " " + name);
		}
		return fd;
	}
	
	public synchronized int getShareMemorySize(String name)
	{
		for(int i = 0; i < mlistFd.size(); i ++)
		{
			ShareMemory objShareMemory = mlistFd.get(i);
			if(objShareMemory.name.equals(name))
			{
				return objShareMemory.size;
			}
		}
		// An unknown name reports 0 rather than an error.
		return 0;
	}
	
	/**
	 * size is ignored; an unknown name gives -1, the same value createFD returns on failure.
	 */
	public synchronized int getFD(String name, int size)
	{
		for(int i = 0; i < mlistFd.size(); i ++)
		{
			ShareMemory objShareMemory = mlistFd.get(i);
			if(objShareMemory.name.equals(name))
			{
				return objShareMemory.fd;
			}
		}
		return -1;
	}
	public synchronized void destoryShareMemory(String name)
	{
		for(int i = 0; i < mlistFd.size(); i ++)
		{
			ShareMemory objShareMemory = mlistFd.get(i);
			if(objShareMemory.name.equals(name))
			{
				// The fd is closed before the entry is dropped, and returning right after
				// remove(i) means the loop never skips an index. An unknown name does nothing.
				closefd(objShareMemory.fd);
				mlistFd.remove(i);
				return;
			}
		}
	}
	static {       
		// Loaded when the class initializes, before any native method here can run.
		System.loadLibrary("memoryService"); 
	}

	
	public IBinder asBinder()
	{
	  return this;
	}
	
}
