/*
 * Wraps the MdidSdkHelper SDK in a process-wide singleton that obtains the device OAID. init runs
 * initSDK once: it loads the native library and initialises a certificate, trying the cached or
 * bundled copy before a remote one. It then starts the SDK, whose result arrives later in
 * onSupport. Status moves from WAIT_FOR_INIT to INITIALIZING and ends at AVAILABLE, LIMITED or
 * INIT_FAILED. getOaid waits on the instance monitor for up to 5000 ms while INITIALIZING, and
 * returns the OAID only when the status is AVAILABLE. Static helpers cache the certificate in
 * SharedPreferences and decide when renewal should start.
 */
package com.amazon.mshop.msa;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.util.DebugUtil;
import com.amazon.mshop.msa.register.client.OaidIdentityServiceAndroidClientHelper;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OaidManager implements IIdentifierListener {
    private static final String TAG = OaidManager.class.getSimpleName();
    /**
     * The single instance's monitor guards initSDK and onSupport, and getOaid waits on it.
     */
    private static OaidManager instance = new OaidManager();

    /**
     * volatile so that getOaid's unsynchronized status checks see writes made inside the
     * synchronized initSDK and onSupport.
     */
    private volatile OaidStatus status = OaidStatus.WAIT_FOR_INIT;
    /**
     * Written in onSupport before the volatile status write to AVAILABLE, so a reader that sees
     * AVAILABLE also sees this value.
     */
    private String oaid;

    /**
     * getOaid returns a value only for AVAILABLE; LIMITED and INIT_FAILED both yield null.
     */
    private enum OaidStatus {
        WAIT_FOR_INIT,
        INITIALIZING,
        INIT_FAILED,
        AVAILABLE,
        LIMITED,
    }

    private OaidManager() {
    }

    public static void init(Context context) {
        instance.initSDK(context);
    }

    public static String getOaid() {
        // This check only logs; the call continues and, with status still WAIT_FOR_INIT, returns
        // null.
        if (instance.status == OaidStatus.WAIT_FOR_INIT) {
            DebugUtil.Log.e(TAG, "Try to get OAID before init.");
        }

        if (instance.status == OaidStatus.INITIALIZING) {
            synchronized (instance) {
                // Status is checked again under the lock because onSupport may finish between the
                // first check and taking the monitor; waiting after its notifyAll would sit out
                // the full timeout.
                if (instance.status == OaidStatus.INITIALIZING) {
                    try {
                        // Waits at most 5000 ms, matching the SDK global timeout, and notifyAll in
                        // onSupport ends the wait early; after a timeout the status test below
                        // returns null unless the status has become AVAILABLE.
                        instance.wait(5000);
                    } catch (InterruptedException e) {
                        // An interrupted wait is reported as no OAID instead of being rethrown.
                        return null;
                    }
                }
            }
        }

        if (instance.status == OaidStatus.AVAILABLE) {
            return instance.oaid;
        }

        return null;
    }

    private synchronized void initSDK(Context context) {
        // Initialisation happens at most once per process: any status other than WAIT_FOR_INIT,
        // including INIT_FAILED, turns later init calls into no-ops.
        if (status != OaidStatus.WAIT_FOR_INIT) {
            return;
        }
        status = OaidStatus.INITIALIZING;
        System.loadLibrary("msaoaidsec");

        // The cached or bundled cert is tried first; the remote cert is fetched only when the
        // local one is missing or InitCert rejects it.
        String localCert = getLocalCert(context);
        if (localCert != null && MdidSdkHelper.InitCert(context, localCert)) {
            DebugUtil.Log.d(TAG, "Local cert init success.");

        } else {
            DebugUtil.Log.d(TAG, "Local cert init failed.");
            MetricUtil.reportCounterMetric("OAID:LocalCertFailed", TAG);
            String remoteCert = getRemoteCert();
            if (remoteCert != null && MdidSdkHelper.InitCert(context, remoteCert)) {
                DebugUtil.Log.d(TAG, "Remote cert init success.");

                // A remote cert that works replaces the cached one, so later launches can succeed
                // with the local path.
                updateCertCache(context, remoteCert);
            } else {
                DebugUtil.Log.d(TAG, "Remote cert init failed.");
                // Returning here skips InitSdk, so no callback comes and getOaid returns null
                // without waiting.
                status = OaidStatus.INIT_FAILED;
                return;
            }
        }

        MdidSdkHelper.setGlobalTimeout(5000);
        // Passing this as the listener routes the asynchronous outcome to onSupport.
        int code = MdidSdkHelper.InitSdk(context, true, true, false, false, this);
        // 1008610 and 1008614 mean the result will arrive through onSupport()
        if (code == 1008610 || code == 1008614) {
            return;
        }
        // Any other code means no callback is expected, so the status is failed at once to keep
        // getOaid from waiting.
        status = OaidStatus.INIT_FAILED;
        // 1008611 and 1008612: manufacturer or device not supported
        if (code == 1008611 || code == 1008612) {
            DebugUtil.Log.d(TAG, "Unsupported device.");
            MetricUtil.reportCounterMetric("OAID:UnsupportedDevice", TAG);
        }
    }

    private static String loadCertFromAsset(Context context) {
        // The bundled PEM is read line by line, and a '\n' is re-added after each line to keep the
        // PEM layout; null is returned if the asset cannot be opened or read.
        try (InputStream cert = context.getAssets().open("cn.dratero.mShop.android.cert.pem");
             BufferedReader br = new BufferedReader(new InputStreamReader(cert, StandardCharsets.UTF_8))) {
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                result.append(line).append('\n');
            }
            return result.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The SDK callback holds the same monitor that getOaid waits on, so woken waiters resume only
     * after this method has set the status and released the lock.
     */
    @Override
    public synchronized void onSupport(IdSupplier idSupplier) {
        // Wakes threads waiting in getOaid().
        notifyAll();

        // A null or unsupported supplier ends initialisation as failed.
        if (idSupplier == null || !idSupplier.isSupported()) {
            status = OaidStatus.INIT_FAILED;
            return;
        }

        if (idSupplier.isLimited()) {
            status = OaidStatus.LIMITED;
            return;
        }

        String oaid = idSupplier.getOAID();
        // An id made only of zeros and dashes counts as absent and leaves the status failed.
        if (!isValidOaid(oaid)) {
            status = OaidStatus.INIT_FAILED;
            return;
        }

        this.oaid = oaid;
        status = OaidStatus.AVAILABLE;
    }

    private static boolean isValidOaid(String str) {
        if (str == null) {
            return false;
        }
        // Removes every '0' and '-' character: "0000-0000" becomes empty and is rejected, while
        // "a0-1" becomes "a1" and is accepted.
        String noZero = str.replaceAll("[0\\-]", "");
        return !"".equals(noZero);
    }

    public static String getRemoteCert() {
        String cert = "";
        try {
            // Any exception from the identity service is logged, and the method then returns an
            // empty string instead of null.
            cert = OaidIdentityServiceAndroidClientHelper.oaidGetRemoteCert();
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Cannot get remote cert");
        }
        return cert;
    }

    public static void updateCertCache(Context context, String cert) {
        SharedPreferences prefs = context.getSharedPreferences("cn.dratero.mShop.android.OAID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MSA_SDK_CERT", cert);
        // apply() writes to disk asynchronously, but readers of the same preferences in this
        // process see the new value at once.
        editor.apply();
    }

    /**
     * Prefers the cached cert; on first use it falls back to the bundled asset and caches it, and
     * it returns null only when neither is available.
     */
    private static String getLocalCert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cn.dratero.mShop.android.OAID", Context.MODE_PRIVATE);
        String cert = prefs.getString("MSA_SDK_CERT", null);
        if (cert != null) {
            return cert;
        }
        cert = loadCertFromAsset(context);
        if (cert != null) {
            updateCertCache(context, cert);
        }

        return cert;
    }

    private static X509Certificate convertStringToX509Cert(String str) {
        InputStream stream = new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8));
        CertificateFactory cf;
        try {
            cf = CertificateFactory.getInstance("X509");
            return (X509Certificate) cf.generateCertificate(stream);
        } catch (CertificateException e) {
            DebugUtil.Log.e(TAG, "Cannot convert cert from string type to Cert type");
            // A parse failure is rethrown unchecked, so it propagates out of getCertExpireTime and
            // shouldCertStartUpdateDate.
            throw new RuntimeException(e);
        }

    }

    private static Date getCertExpireTime(String cert) {
        X509Certificate certObject = convertStringToX509Cert(cert);
        return certObject.getNotAfter();
    }

    /**
     * Subtracts two calendar months from the cert's notAfter date. For a cert valid until the 15th
     * of some month, this returns true from the 15th two months earlier onward.
     */
    public static boolean shouldCertStartUpdateDate(Context context) {
        final String cert = getLocalCert(context);
        final Date certExpireTime = getCertExpireTime(cert);

        final Calendar calendar = new GregorianCalendar();
        calendar.setTime(certExpireTime);
        calendar.add(Calendar.MONTH, -2);
        Date certNeedUpdateTime = calendar.getTime();
        return new Date().after(certNeedUpdateTime);
    }
}
