/*
 * Binds to a service class and turns one-way Messenger messaging into blocking request/reply
 * calls. bind() registers a connection whose callbacks store the service's Messenger and report
 * the outcome through ConnectionCallback2. send() and sendRequest() then pass each message to a
 * pooled SyncMessenger, which attaches its own reply Messenger, sends, and waits until the service
 * answers or its process dies. Command objects build the outgoing message and read the reply,
 * which may be null.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.landicorp.android.landibandb3sdk.services.commands.BaseCommand;

import java.util.Stack;

public class ServiceClient
{
    public interface ConnectionCallback2
    {
        void onConnected();
        void onFailed();
    }

    class BindConnection implements ServiceConnection
    {
        private ConnectionCallback2 callback;

        public BindConnection()
        {
        }

        public void setCallback(ConnectionCallback2 callback)
        {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // These callbacks arrive on the main thread, and each new connection replaces the
            // messenger that send() uses.
            bound = true;
            messenger = new Messenger(service);
            callback.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            bound = false;
            callback.onFailed();
            // The binding stays registered, so the connection is kept for a later unbind() or
            // bind() to release.
        }
    }

    private String tag = getClass().getSimpleName();
    private boolean bound;
    private Context context;
    private BindConnection connection;
    private Messenger messenger;
    private Class<?> serviceClass;

    public ServiceClient(Context context, Class<?> serviceClass)
    {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void bind(ConnectionCallback2 callback)
    {
        // Only one binding is kept: any earlier connection is unbound first, and an exception from
        // unbindService, such as one for a connection no longer registered, is only printed.
        if (connection != null)
        {
            try
            {
                context.unbindService(connection);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        connection = new BindConnection();
        connection.setCallback(callback);
        Intent intent = new Intent(context, serviceClass);
        boolean success = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // bindService returning false means no connection callback will follow, so the failure is
        // reported at once on the calling thread.
        if (!success) callback.onFailed();
    }

    public void unbind()
    {
        if (connection != null)
        {
            try
            {
                context.unbindService(connection);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            connection = null;
        }
    }

    /**
     * Blocks the calling thread, and returns null before the service is connected, when its binder
     * dies, or when the wait is interrupted or the send fails.
     */
    public Message send(Message message)
    {
        return SyncMessenger.sendAndWait(messenger, message);
    }

    public boolean sendRequest(BaseCommand request)
    {
        if (!request.isReady())
        {
            return false;
        }
        Message message = send(request.buildMessage());
        // handleResult runs even with a null reply, so true means the request was attempted, not
        // that the service answered.
        request.handleResult(message);
        return true;
    }

    /**
     * Each instance owns a HandlerThread and its ReplyHandler, and pooling lets later calls reuse
     * a running thread instead of starting a new one.
     */
    private static class SyncMessenger
    {
        private static Stack<SyncMessenger> pool = new Stack<>();
        private static int counter = 0;
        private HandlerThread thread;
        private ReplyHandler handler;
        private Messenger messenger;

        private static SyncMessenger obtain()
        {
            synchronized (pool)
            {
                SyncMessenger msngr = null;
                if (!pool.isEmpty()) msngr = pool.pop();
                else
                {
                    msngr = new SyncMessenger();
                    // counter is guarded by the pool lock and only numbers the threads:
                    // SyncHandler-0, then SyncHandler-1, and so on.
                    msngr.thread = new HandlerThread("SyncHandler-" + counter++);
                    msngr.thread.start();
                    msngr.handler = msngr.new ReplyHandler(msngr.thread.getLooper());
                    msngr.messenger = new Messenger(msngr.handler);
                }
                return msngr;
            }
        }

        private void release()
        {
            synchronized (pool)
            {
                pool.push(this);
            }
        }

        private static Message sendAndWait(Messenger target, Message msg)
        {
            SyncMessenger msngr = obtain();
            try
            {
                if (target != null && msg != null)
                {
                    // The service replies to replyTo, so the answer arrives on this instance's
                    // handler thread and not on the caller's.
                    msg.replyTo = msngr.messenger;
                    final Object lock = msngr.handler.lock;
                    final boolean[] died = new boolean[1];
                    IBinder.DeathRecipient recipient = new IBinder.DeathRecipient()
                    {
                        @Override
                        public void binderDied()
                        {
                            synchronized (lock)
                            {
                                died[0] = true;
                                lock.notifyAll();
                            }
                        }
                    };
                    IBinder binder = target.getBinder();
                    synchronized (lock)
                    {
                        // reply is reset under the lock before sending, so a reply left from this
                        // instance's previous use is not taken for this one.
                        msngr.handler.reply = null;
                        // linkToDeath throws RemoteException if the binder is already dead, and
                        // the catch below then yields a null reply.
                        binder.linkToDeath(recipient, 0);
                        try
                        {
                            // The lock is held across send, so the reply cannot be stored before
                            // the loop checks it. wait() releases the lock so that ReplyHandler
                            // can set reply, and the loop re-checks after each wakeup until a
                            // reply or a death notice arrives.
                            target.send(msg);
                            while (msngr.handler.reply == null && !died[0]) lock.wait();
                        }
                        finally
                        {
                            binder.unlinkToDeath(recipient, 0);
                        }
                    }
                }
                else
                {
                    msngr.handler.reply = null;
                }
            }
            catch (InterruptedException e)
            {
                msngr.handler.reply = null;
            }
            catch (RemoteException e)
            {
                msngr.handler.reply = null;
            }
            Message msgRet = msngr.handler.reply;
            // The reply is read before release, because the next borrower of this instance resets
            // handler.reply.
            msngr.release();
            return msgRet;
        }

        /**
         * 消息处理的Handler为了收集到IPC消息处理的返回值
         */
        private class ReplyHandler extends Handler
        {
            private Object lock = new Object();
            private Message reply;

            private ReplyHandler(Looper looper)
            {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg)
            {
                // The Looper recycles msg once handleMessage returns, so its contents are copied
                // into a fresh Message for the waiting thread.
                Message message = Message.obtain();
                message.copyFrom(msg);
                synchronized (lock)
                {
                    reply = message;
                    lock.notify();
                }
            }
        }
    }
}
