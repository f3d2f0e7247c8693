/*
 * Defines the "taskPartner" startup task, which has no dependency tags and completes its own ID
 * tag, one of the tags GatewayTaskDescriptor waits on. When run, it builds a fixed list of partner
 * initializer class names and runs each class in turn. A class absent from this build is skipped
 * with a verbose log. A class that exists but cannot be constructed, is not a Runnable, or throws
 * when run ends the task with a RuntimeException.
 */
package com.amazon.mShop.startup.task;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.List;

public class PartnerStartupTaskDescriptor extends StartupTaskDescriptor {
    public static final String ID = "taskPartner";

    public PartnerStartupTaskDescriptor(StartupTaskService.Priority priority) {
        // No dependency tags are given, and the only completion tag is the ID itself.
        super(ID,
              new PartnerStartupTask(ID),
              priority,
              null,
              new String[]{ID});
    }


    private static class PartnerStartupTask extends SingleExecutionStartupTask {
        public PartnerStartupTask(String id) {
            super(id);
        }

        @Override
        public void run() {
            // The app context's class loader is used so partner classes are looked up in the app's
            // own build.
            this.initializePartners(ShopKitProvider.getService(ContextService.class).getAppContext().getClassLoader());
        }

        private void initializePartners(ClassLoader classLoader) {
            // Partners run one after another in list order on the task's thread; the first failure
            // throws and stops the rest.
            for (String partner : getPartnerList()) {
                executePartnerModule(classLoader, partner);
            }
        }

        private List<String> getPartnerList() {
            List<String> partners = new ArrayList<String>();

            addPartner(partners, "com.amazon.mShop.fresh.FreshStartUp");

            addPartner(partners, "com.amazon.mShop.ui.contentdecorator.DefaultDecoratorsInitializer");

            addPartner(partners, "com.amazon.qtips.mshop.QTipsDecoratorInitializer");

            addPartner(partners, "com.amazon.mShop.alexa.AlexaInitializer");
            addPartner(partners, "com.amazon.mShop.alexa.audio.ux.UXInitializer");

            return partners;
        }

        private void addPartner(List<String> partnerList, String partnerClassName) {
            // A null, blank or duplicate name throws at once, so a bad entry in getPartnerList
            // fails the whole task before any partner runs.
            if (partnerClassName != null && !partnerClassName.trim().isEmpty() && !partnerList.contains(partnerClassName)) {
                partnerList.add(partnerClassName);
            } else {
                throw new RuntimeException("Failed to add partner class to PartnerInitializer: "
                        + partnerClassName);
            }
        }
    }

    public static void executePartnerModule(ClassLoader classLoader, String partnerClassName) {
        // Checking first lets builds without a given partner module skip it quietly, so loadClass
        // is only reached for classes found here.
        if (doesClassExistInThisBuild(classLoader, partnerClassName)) {
            try {
                Class<?> clazz = classLoader.loadClass(partnerClassName);
                // The partner needs a public no-argument constructor and must implement Runnable;
                // otherwise getConstructor or the cast throws and is wrapped below.
                Object obj = clazz.getConstructor().newInstance();
                Runnable jobToRun = (Runnable) obj;
                jobToRun.run();
            } catch (Exception e) {
                // Any checked or runtime failure, including one thrown inside the partner's run,
                // is rethrown with the class name attached.
                throw new RuntimeException("Failed to initialize partner class: "
                        + partnerClassName, e);
            }
        }
    }

    public static boolean doesClassExistInThisBuild(ClassLoader classLoader, String className) {
        boolean doesClassExist = false;
        try {
            // Passing false looks the class up without running its static initializers.
            Class.forName(className, false, classLoader);
            doesClassExist = true;
        } catch (ClassNotFoundException e) {
            // It is valid to have the exception thrown.
            DebugUtil.Log.v(ID, className + " does not exist in this build");
        }
        return doesClassExist;
    }

    private static final String TAG = PartnerStartupTaskDescriptor.class.getSimpleName();
}
