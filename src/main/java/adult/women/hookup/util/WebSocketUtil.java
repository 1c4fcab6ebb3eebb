/*
 * Keeps one process-wide OkHttp WebSocket open to a per-user long-connection URL and reopens it 15
 * s after it drops. refreshUserId opens or replaces the connection, the listener callbacks update
 * isConnected and queue retries on reconnectHandler, and disconnection stops retrying. The
 * isConnected and autoRetry flags are shared by the public calls, the callbacks and the queued
 * retry.
 */
package adult.women.hookup.util;

import adult.women.hookup.net.Url;

import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketUtil extends WebSocketListener{

    private WebSocket mWebSocket;

    private int mUserId;
    private Request request;

    private static WebSocketUtil mInstance;

    private OkHttpClient mClient;

    private WebSocketUtil(){

    }

    /**
     * Double-checked lock: the outer null test skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from making two instances.
     */
    public static WebSocketUtil getInstance(){
        if (mInstance == null){
            synchronized (WebSocketUtil.class){
                if (mInstance == null){
                    mInstance = new WebSocketUtil();
                }
            }
        }
        return mInstance;
    }


    /**
     * Builds the client once, pinging every 5 s so a silent drop surfaces as a failure. It then
     * opens a socket to the URL with the user id appended, so id 42 appends "42". The outcome
     * arrives only through the callbacks below.
     */
    private void startConnect(){
        if (mClient == null){
            mClient = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .callTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .pingInterval(5,TimeUnit.SECONDS)
                    .build();
        }
        request = new Request.Builder()
                .url(Url.longConnectionUrl()+mUserId)
                .build();
        mWebSocket = mClient.newWebSocket(request,this);
    }


    private boolean isConnected = false;

    private boolean autoRetry = true;

    /**
     * 重连机制
     * Handler 每 15s 重新连接一次
     * 当连接成功时移除 Handler 里的 Runnable
     * 需要手动调用断开连接方法时，将自动重连标识设为false,并cancel当前长链接
     */
    private final Handler reconnectHandler = new Handler();
    /**
     * The isConnected check turns a retry that fires after another connect has already opened into
     * a no-op.
     */
    private final Runnable reconnectRunnable = ()->{
        if (isConnected){
            return;
        }
        startConnect();
    };

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        isConnected = true;
        reconnectHandler.removeCallbacks(reconnectRunnable);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
    }

    /**
     * Removing before posting keeps at most one retry queued even when several close callbacks
     * fire for one socket. A drop at time t reconnects at t+15 s, and each later failure waits
     * another 15 s.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        isConnected = false;
        if (autoRetry){
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, 15000);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        isConnected = false;
        if (autoRetry){
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, 15000);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        isConnected = false;
        if (autoRetry){
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, 15000);
        }
    }

    /**
     * A new id, or the same id while disconnected, cancels the old socket, re-enables retries
     * after an earlier disconnection, and connects at once instead of waiting for the timer.
     */
    public void refreshUserId(int userId){
        if (userId == mUserId && isConnected){
            return;
        }
        mUserId = userId;
        if (mWebSocket != null){
            mWebSocket.cancel();
        }
        isConnected = false;
        autoRetry = true;
        startConnect();

    }

    public void disconnection(){
        // autoRetry is cleared before cancel so the failure callback raised by cancel
        // schedules no retry, and any retry already pending is dropped.
        autoRetry = false;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        if (isConnected && mWebSocket != null){
            mWebSocket.cancel();
        }
    }
}
