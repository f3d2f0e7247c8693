/*
 * Builds and runs treatment commands behind the public TreatmentManager facade. Construction opens
 * a SQL-backed treatment cache and builds an HTTP client with interceptors. It passes both to a
 * command executor, then makes sure a per-install unique id exists in shared preferences. Each
 * allocation request builds a command carrying the unique id, the application key, the private key
 * and up to ten experiment names. It marks the command to record applied treatments and hands it,
 * with the callback, to the executor, which returns the handle. Commands read the key values
 * current when they are built, so setter changes apply to later requests.
 */
package com.amazon.gamelab.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.gamelab.api.callback.TreatmentCommandCallback;
import com.amazon.gamelab.api.exception.GameLabInitializationException;
import com.amazon.gamelab.api.interceptor.ClientInfoInterceptor;
import com.amazon.gamelab.api.interceptor.LogInterceptor;
import com.amazon.gamelab.api.interceptor.SDKInfoInterceptor;
import com.amazon.gamelab.api.interceptor.SignatureInterceptor;
import com.amazon.gamelab.api.util.Web;

import java.util.UUID;

/** Internal implementation of the {@see TreatmentManager} */
final class TreatmentManagerImpl extends Loggable implements InternalInterfaces.TreatmentManager {
  private Context context;
  private String applicationKey;
  private String privateKey;
  private InternalInterfaces.TreatmentCache treatmentCache;
  private TreatmentCommandExecutorImpl treatmentExecutor;
  private String uniqueId;

  /**
   * Uses the default service endpoint, a format string with one %s placeholder that is passed on
   * unformatted.
   */
  TreatmentManagerImpl(Context context, String applicationKey, String privateKey) {
    this(
        context,
        applicationKey,
        privateKey,
        "https://applab-sdk.amazon.com/1.0/applications/%s/treatments");
  }

  /**
   * @param context {@see Context}
   * @param applicationKey The application key
   * @param privateKey The private key used for signing requests
   * @param endPoint URL of applab
   */
  TreatmentManagerImpl(
      Context context, String applicationKey, String privateKey, String endPoint) {
    this(context, applicationKey, privateKey, endPoint, createWeb(context, privateKey));
  }

  TreatmentManagerImpl(
      Context context, String applicationKey, String privateKey, String endPoint, Web web) {
    // Context must be stored first, because initializeUniqueId below reads and writes shared
    // preferences through the context field.
    setContext(context);
    setApplicationKey(applicationKey);
    setTreatmentCache(new SqlTreatmentCache(context).open());
    setPrivateKey(privateKey);
    // The executor gets the cache opened above, so the manager and the executor share one cache
    // instance.
    setTreatmentExecutor(new TreatmentCommandExecutorImpl(context, getTreatmentCache(), web, endPoint));
    initializeUniqueId();
  }

  /**
   * Interceptors are added in this order. The log interceptor is included only if logging is
   * enabled when the client is built, which TreatmentManager.initialize turns on before
   * constructing this class.
   */
  static Web createWeb(Context context, String privateKey) {
    Web web = new Web();
    web.addInterceptor(new SignatureInterceptor());
    web.addInterceptor(new SDKInfoInterceptor());
    web.addInterceptor(new ClientInfoInterceptor(context));

    if (Loggable.isLogEnabled()) {
      web.addInterceptor(new LogInterceptor());
    }
    return web;
  }

  /**
   * Keeps an id stored on an earlier launch; only when none was saved is a new random UUID
   * generated and persisted through setUniqueId.
   */
  void initializeUniqueId() {
    if (getUniqueId() == null) {
      setUniqueId(UUID.randomUUID().toString());
    }
  }

  TreatmentCommandExecutorImpl getTreatmentExecutor() {
    return treatmentExecutor;
  }

  void setTreatmentExecutor(TreatmentCommandExecutorImpl treatmentExecutor) {
    this.treatmentExecutor = treatmentExecutor;
  }

  Context getContext() {
    return context;
  }

  void setContext(Context context) {
    this.context = context;
  }

  InternalInterfaces.TreatmentCache getTreatmentCache() {
    return treatmentCache;
  }

  void setTreatmentCache(InternalInterfaces.TreatmentCache treatmentCache) {
    this.treatmentCache = treatmentCache;
  }

  public String getApplicationKey() {
    return applicationKey;
  }

  /** @see InternalInterfaces.TreatmentManager#setApplicationKey(String) */
  @Override
  public void setApplicationKey(String applicationKey) {
    this.applicationKey = applicationKey;
  }

  public String getUniqueId() {
    // Loaded lazily from shared preferences on first use. If nothing was stored under UNIQUE_ID it
    // stays null and is read again on the next call.
    if (uniqueId == null) {
      // For the first time
      SharedPreferences prefs =
          context.getSharedPreferences("com.amazon.gamelab.android.PREFS", Context.MODE_PRIVATE);
      if (prefs != null) {
        uniqueId = prefs.getString("UNIQUE_ID", null);
      }
    }
    return uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    // A null argument is replaced with a new random UUID, so the field is never null after this
    // call.
    if (uniqueId != null) {
      this.uniqueId = uniqueId;
    } else {
      this.uniqueId = UUID.randomUUID().toString();
    }

    // Always store it
    SharedPreferences prefs =
        context.getSharedPreferences("com.amazon.gamelab.android.PREFS", Context.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();

      if (editor != null) {
        editor.putString("UNIQUE_ID", this.uniqueId);
        // commit writes synchronously, so the id is persisted before the method returns.
        editor.commit();
      }
    }
  }

  public String getPrivateKey() {
    return privateKey;
  }

  /** @see InternalInterfaces.TreatmentManager#setPrivateKey(String) */
  @Override
  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }

  /** Creates an allocate command * */
  private InternalInterfaces.TreatmentCommand allocate(String... experimentNames) {
    InternalInterfaces.TreatmentCommand command =
        treatmentExecutor
            .createCommand()
            .allocateTreatments()
            .withUniqueId(getUniqueId())
            .withApplicationKey(getApplicationKey())
            .withPrivateKey(getPrivateKey());
    
    // Takes at most the first ten names in order. With 12 names, indexes 0 to 9 are added and the
    // last two are dropped. With 3, all are added; with none, the command has no experiment names.
    for (int currentExperimentCount = 0;
        currentExperimentCount < 10 && currentExperimentCount <experimentNames.length;
        currentExperimentCount++) {
      String experiment = experimentNames[currentExperimentCount];
      command.addExperimentName(experiment);
    }
    return command;
  }

  /**
   * @see TreatmentManager#allocateAndRecordTreatments(TreatmentCommandCallback, String...)
   */
  @Override
    public TreatmentCommandHandle allocateAndRecordTreatments(
      final TreatmentCommandCallback callback, String... experimentNames) throws GameLabInitializationException{
    // Throws the unchecked GameLabInitializationException before any command is built if the
    // executor or the context is null.
    checkInitialized();
    InternalInterfaces.TreatmentCommand command = allocateAndRecord(experimentNames);
    TreatmentCommandHandle handle = treatmentExecutor.executeCommand(command, callback);
    return handle;
  }
  /** Creates an allocate and record command * */
  private InternalInterfaces.TreatmentCommand allocateAndRecord(String... experimentNames) {
    // Same command as allocate, with recording of applied treatments switched on through the
    // builder.
    return allocate(experimentNames).recordAppliedTreatments();
  }

  
  private void checkInitialized() {
    if (getTreatmentExecutor() == null || getContext() == null) {
      throw new GameLabInitializationException("The TreatmentManager has not been initialized");
    }
  }


  
}
