/*
 * Background thread that reserves a streaming session by trying each host in order. For each host
 * it PUTs an XML session request to host + "/AppServer/session" and reads the first response line.
 * The first host whose line contains "<status>true</status>" produces a ConnectionInfo, which is
 * posted to the parent Handler, and the thread then ends. If no host succeeds, a
 * NetworkConnectionError carrying the last caught exception goes to FatalErrorStack.
 */
package com.amazon.fog.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazon.fog.api.FatalErrorStack;
import com.amazon.fog.rtmp.ConnectionInfo;
import com.amazon.gamestreaming.api.errors.LibraryError;
import com.amazon.gamestreaming.api.errors.NetworkConnectionError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Simple Thread class that makes HTTP requests against your defined domains
 * to reserve a session.  If successful, the parent Handler will receive
 * a ConnectionInfo.  If unsuccessful, a StreamingError is pushed onto the
 * FatalErrorStack.
 *
 */
public class FogSessionReserver extends Thread {
    /**
     * Checked before each host attempt; when false, the loop ends and the failure path runs.
     */
    private boolean m_Run;
    private String defaultApk;
    private int demoTime;
    private Handler parent;
    private String[] hosts;
    private int initialFps;
    private int initialBitrate;
    private ReservationListener reservationListener;
    
    /**
     * Told the raw host string before each attempt, before the scheme is added.
     */
    public interface ReservationListener {
    	public void onReservationAttempt(String serverDNSAddress);
    }

    public FogSessionReserver(Handler parent, String[] hosts, String defaultApk, int demoTime,
            int initialBitrate, int initialFps, ReservationListener reservationListener) {
        this.parent = parent;
        this.hosts = hosts;
        this.defaultApk = defaultApk;
        this.demoTime = demoTime;
        this.initialBitrate = initialBitrate;
        this.initialFps = initialFps;
        this.reservationListener = reservationListener;
        this.m_Run = true;
    }
    
    public void run() {
        Exception lastException = null;
        for (String host : hosts){
            if (!m_Run) {
                break;
            }
            if (reservationListener != null) {
            	reservationListener.onReservationAttempt(host);
            }
            // A fresh id is made per host, so the ConnectionInfo carries the same id that host
            // accepted.
            String sessionId = "Session_" + UUID.randomUUID().toString();
            String url = host;
            if (!url.toLowerCase().startsWith("https") && !url.toLowerCase().startsWith("http")) {
                url = "https://" + url;
            }
            url += "/AppServer/session";
            String connectPacket = "<Session>"+
                "<Version>1.0</Version>"+
                "<Type>Android-V1</Type>"+
                "<SessionId>"+ sessionId +"</SessionId>"+
                "<DemoTime>"+ demoTime +"</DemoTime>"+
                "<Token>{&quot;Token&quot;:&quot;&quot;,&quot;CustomerID&quot;:&quot;&quot;,&quot;authToken&quot;:&quot;&quot;}</Token>" +
                "<Players>1</Players>"+
                "<Parameters></Parameters>"+
                "<EnvironmentVariables></EnvironmentVariables>"+
                "<LogLevel>DEBUG</LogLevel>"+
                "<Data>" +
                "<APKLocation><![CDATA["+ defaultApk.replace("/\\/g", "\\\\") +"]]></APKLocation>"+
                "<DefaultOrientation>portrait</DefaultOrientation>"+
                "</Data>"+
                "<Signature>verifyme</Signature>" +
                "</Session>";
            

            Log.d("FogSessionReserver","Reservation request: "+ url);
            Log.d("FogSessionReserver","Reservation message: "+ connectPacket);
            String result = null;
            HttpURLConnection conn = null;
            OutputStreamWriter wr = null;
            BufferedReader in = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("PUT");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.addRequestProperty("Content-Type", "application/soap+xml;charset=UTF-8");
                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(connectPacket);
                wr.flush();
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Success is decided from this first line alone; any later lines are not read.
                result = in.readLine();
                in.close();
                Log.d("FogSessionReserver","Http response result looks like:\n"+result);
            } catch (Exception e) {
                // Only the most recent failure is kept, and it becomes the cause of the final
                // error.
                lastException = e;
                result = null;
            } finally {
                // Runs whether or not the request failed, so each host's streams and connection
                // are released before the next host.
                if (wr != null) {
                    try { wr.close(); } catch (IOException ignored) { }
                }
                if (in != null) {
                    try { in.close(); } catch (IOException ignored) { }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // A null value means the request threw or readLine hit end of stream; either way the
            // next host is tried.
            if (result == null) {
                continue;
            }
            if (result.contains("<status>true</status>")) {
                if (host.contains("://")) {
                    host = host.substring((host.indexOf("://") + 3), host.length());
                }
                if (host.contains(":")) {
                    String h = host.subSequence(0, host.indexOf(":")).toString();
                    sendMessage(new ConnectionInfo(h, sessionId, initialBitrate, initialFps, 10, 1935, "AppServer"));
                }
                else {
                    sendMessage(new ConnectionInfo(host, sessionId, initialBitrate, initialFps, 10, 1935, "AppServer"));
                }
                // Returning here skips the failure push, so one success ends the thread.
                return;
            }
        }

        // Reached when every host failed or m_Run stopped the loop. If no attempt threw,
        // lastException is null.
        Log.e("FogSessionReserver", "Failed to reserve a session from any servers");
        FatalErrorStack.push(new NetworkConnectionError("Failed to connect to a server.", lastException));
    }

    /**
     * Without a parent Handler the ConnectionInfo is dropped, and a LibraryError is pushed
     * instead.
     */
    private void sendMessage(Object obj) {
        if (parent != null) {
            Message m = parent.obtainMessage();
            m.obj = obj;
            parent.sendMessage(m);
        } else {
            FatalErrorStack.push(new LibraryError("FogSessionReserver was incorrectly initialized!"));
        }
    }
}
