/*
 * Defines a Binder interface through which a client process asks a server process to get, create,
 * size and destroy named shared memory regions, receiving the regions as file descriptors. Stub is
 * the server side: onTransact checks the interface token, reads the arguments from each incoming
 * Parcel, calls the abstract methods a subclass implements, and writes their result to the reply.
 * Proxy is the client side: each method writes the token and arguments, sends them under one of
 * four transaction codes, and reads the reply back in the order the matching case wrote it.
 * asInterface picks between the two, returning the local Stub when caller and server share a
 * process and a Proxy otherwise.
 */
package nortaDex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.IOException;

public interface IMemoryService extends IInterface
{
    /**
     * Through the proxy, getFD and createFD return a descriptor the caller owns, or -1 when the
     * call throws or the server reports failure.
     */
    int getFD(String name, int dwLen);
    int getShareMemorySize(String name);
    int createFD(String name, int dwLen);
    void destoryShareMemory(String name);
    abstract class Stub extends Binder implements IMemoryService
	{
	    /**
	     * Both sides must use the same string: the proxy writes it as the interface token,
	     * onTransact checks it with enforceInterface, and asInterface looks up a local
	     * implementation by it.
	     */
	    public static final String DESCRIPTOR = "com.example.serverdemo.IMemoryService";
	    public Stub()
		{
	        // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it
	        // when the caller is in the same process.
	        this.attachInterface(this, DESCRIPTOR);
	    }
	    @Override
	    public IBinder asBinder()
	    {
	        return this;
	    }
	    public static IMemoryService asInterface(IBinder obj)
	    {
	        // A null binder gives null rather than a proxy.
	        if(obj == null)return null;
	        
	        // In the same process the Stub is found here and called directly with no Parcel; for a
	        // binder from another process this returns null, so a Proxy wraps it.
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if(iin != null && iin instanceof IMemoryService)
	            return (IMemoryService) iin;
	        else
	            return new Proxy(obj);
	    }

	    @Override
	    protected boolean onTransact(int code, Parcel data, Parcel reply,
	            int flags) throws RemoteException
	    {

	        switch(code)
			{
	            // Answers an interface query with the descriptor string.
	            case INTERFACE_TRANSACTION:
	            {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_getFileDescriptor:
	            {
	                data.enforceInterface(DESCRIPTOR);
	                String nameString = data.readString();
	                // size is passed to getFD unchanged; any result of 0 or below, descriptor 0
	                // included, is sent as failure.
	                int size = data.readInt();
	                int iFd = getFD(nameString,size);
	                reply.writeNoException();
	                // A leading 1 tells the caller that a file descriptor follows
	                if(iFd <= 0){
	                	reply.writeInt(0);
	                }
	                else{
	                	 try {
			            	 // fromFd duplicates the descriptor, so the reply carries its own copy
			            	 // and iFd itself stays open here; the copy is closed once written, and
			            	 // a failed duplication is sent as failure.
			            	 ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(iFd);
			            	 reply.writeInt(1);
	            			 pfd.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	            		} catch (IOException e) {
	            			e.printStackTrace();
	            			reply.writeInt(0);
	            		}
	                }
	                return true;
	            }
	            case TRANSACTION_createFileDescriptor:
	            {
	                data.enforceInterface(DESCRIPTOR);
	                String nameString = data.readString();
	                int size = data.readInt();
	                // Same reply layout as the getFileDescriptor case: exception header, flag,
	                // then the descriptor only when the flag is 1.
	                int iFd = createFD(nameString,size);
	                reply.writeNoException();
	                if(iFd <= 0){
	                	reply.writeInt(0);
	                }
	                else{
	                	try {
							ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(iFd);
							reply.writeInt(1);
							pfd.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
						} catch (IOException e) {
							e.printStackTrace();
							reply.writeInt(0);
						}
	                	
	                }
	                return true;
	            }
	            case TRANSACTION_destoryFileDescriptor:
	            {
	                data.enforceInterface(DESCRIPTOR);
	                String nameString = data.readString();
	                // Nothing is written to the reply, and the proxy reads nothing back.
	                destoryShareMemory(nameString);
	                return true;
	            }
	            case TRANSACTION_getShareMemorySize:
	            {
	            	 data.enforceInterface(DESCRIPTOR);
	                 String nameString = data.readString();
	                 int iSize = getShareMemorySize(nameString);
	                 // No exception header precedes the size, so the proxy reads the int straight
	                 // away; adding writeNoException here would need a readException call in the
	                 // proxy too.
	                 reply.writeInt(iSize);
	                 return true;
	            }
	        }
	        // Codes not handled above go to Binder's own handling, and its result is returned.
	        return super.onTransact(code, data, reply, flags);
	    }

	    private static class Proxy implements IMemoryService
		{
	        /**
	         * Handle to the server's Stub in the other process; every proxy call transacts on it.
	         */
	        private IBinder mRemoteBinder = null;
	        public Proxy(IBinder remote)
			{
	            mRemoteBinder = remote;
	        }

	        @Override
	        public IBinder asBinder()
	        {
	            return mRemoteBinder;
	        }
	        public int getFD(String name,int dwLen){
	        	Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            // -1 stays the result if the transaction throws or the flag is not 1.
	            int iFd = -1;
	            try
				{
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeString(name);
	                data.writeInt(dwLen);
	                // Flags 0 makes a blocking two-way call, so reply is filled by the time
	                // transact returns.
	                mRemoteBinder.transact(TRANSACTION_getFileDescriptor, data, reply, 0);
	                // Rethrows an exception the server recorded in the reply header; on success it
	                // consumes the header written by writeNoException so the flag is read next.
	                reply.readException();
	                int iSucess = reply.readInt();
	                if(iSucess == 1){
	                	// The descriptor is read only after the flag, because the server writes
	                	// the 1 before the descriptor and the two sides must read the reply in the
	                	// same order they wrote it.
	                	// detachFd hands the descriptor to the caller, so it stays open after
	                	// parcelFd is collected.
	                	ParcelFileDescriptor parcelFd = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
		                iFd = parcelFd.detachFd();
	                }

	            }
				catch (RemoteException e)
				{
	                e.printStackTrace();
	            }
				finally
				{
	                // Both Parcels go back to the pool on every path, so neither may be used after
	                // this.
	                data.recycle();
	                reply.recycle();
	            }
	            return iFd;
	        }
	        public int getShareMemorySize(String name){
	        	Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            // 0 is returned if the transaction throws.
	            int iSize = 0;
	            try
				{
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeString(name);
	                mRemoteBinder.transact(TRANSACTION_getShareMemorySize, data, reply, 0);
	                iSize = reply.readInt();
	            }
				catch (RemoteException e)
				{
	                e.printStackTrace();
	            }
				finally
				{
	                data.recycle();
	                reply.recycle();
	            }
	            return iSize;
	        }
	        public int createFD(String name,int dwLen){
	        	Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            int iFd = -1;
	            try
				{
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeString(name);
	                data.writeInt(dwLen);
	                mRemoteBinder.transact(TRANSACTION_createFileDescriptor, data, reply, 0);
	                reply.readException();
	                int iSucess = reply.readInt();
	                if(iSucess == 1){
	                	ParcelFileDescriptor parcelFd = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
	                	// As in getFD, detachFd leaves the caller owning this descriptor and
	                	// responsible for closing it.
	                	iFd = parcelFd.detachFd();
	                }
	            }
				catch (RemoteException e)
				{
	                e.printStackTrace();
	            }
				finally
				{
	                data.recycle();
	                reply.recycle();
	            }
	            return iFd;
	        }
	        public void destoryShareMemory(String name)
	        {
	            Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            try
				{
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeString(name);
	                // Nothing is read from reply, matching the empty reply the server writes.
	                mRemoteBinder.transact(TRANSACTION_destoryFileDescriptor, data, reply, 0);
	            }
				catch (RemoteException e)
				{
	                e.printStackTrace();
	            }
				finally
				{
	                data.recycle();
	                reply.recycle();
	            }
	        }
	    }
	    /**
	     * Stub and Proxy must agree on these four codes; they start at FIRST_CALL_TRANSACTION so
	     * they stay clear of codes Binder reserves, such as INTERFACE_TRANSACTION.
	     */
	    static final int TRANSACTION_getFileDescriptor= IBinder.FIRST_CALL_TRANSACTION+0;
	    static final int TRANSACTION_createFileDescriptor= IBinder.FIRST_CALL_TRANSACTION+1;
	    static final int TRANSACTION_destoryFileDescriptor= IBinder.FIRST_CALL_TRANSACTION+2;
	    static final int TRANSACTION_getShareMemorySize= IBinder.FIRST_CALL_TRANSACTION+3;
	}
}
