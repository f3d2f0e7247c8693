package com.amazon.mobile.kyc.executor;

import com.amazon.mobile.kyc.entity.KycActor;
import com.amazon.mobile.kyc.entity.KycActorType;
import com.amazon.mobile.kyc.entity.KycLoggerEnum;
import com.amazon.mobile.kyc.entity.KycRecord;
import com.amazon.mobile.kyc.logger.KycLoggerFactory;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records sampled calls to registry services off the calling thread, one after another.
 */
public final class BatchActionExecutor {

    private static final String HANDLER = "com.amazon.platform.service.ShopKitServiceInvocationHandler";

    private static final BatchActionExecutor INSTANCE = new BatchActionExecutor();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private BatchActionExecutor() {
    }

    public static BatchActionExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Logs a call to a service: the caller is the first frame of the stack trace outside the
     * thread, the proxy and its handler; the callee is the service's class and method.
     */
    public void executeKycLogging(final String className, final Method method, final StackTraceElement[] stackTrace) {
        mExecutor.execute(() -> {
            final KycActor callee = new KycActor(className + "." + method.getName(), KycActorType.SHOPKIT);
            final KycActor caller = new KycActor(findCaller(stackTrace), KycActorType.SHOPKIT);
            KycLoggerFactory.getLogger(KycLoggerEnum.FULL_LOGGER).log(new KycRecord(caller, callee));
        });
    }

    private static String findCaller(StackTraceElement[] stackTrace) {
        for (StackTraceElement element : stackTrace) {
            final String cls = element.getClassName();
            if (!cls.equals(Thread.class.getName()) && !cls.equals(HANDLER) && !cls.contains("$Proxy")
                    && !cls.startsWith("java.lang.reflect.") && !cls.startsWith("dalvik.system.")) {
                return cls + "." + element.getMethodName();
            }
        }
        return "unknown";
    }
}
