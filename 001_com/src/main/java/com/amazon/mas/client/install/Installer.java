package com.amazon.mas.client.install;

/**
 * Interface that performs installs/uninstalls.
 */
public interface Installer {

    /**
     * @param request The {@link InstallRequest} to process
     * @param listener A listener to receive notification of events.
     */
    void process(InstallRequest request, InstallListener listener);

    /**
     * Interface InstallListener specifies callbacks that listeners of an
     * installation process may receive.
     */
    public interface InstallListener {

        /**
         * Called on transitions between installation states. See
         * {@link com.amazon.mas.client.install.InstallState}.
         * 
         * @param request The {@link com.amazon.mas.client.install.InstallRequest} being acted on
         * @param oldState The previous state
         * @param newState The state that is being transitioned to
         */
        void onStateChange(final InstallRequest request, final InstallState oldState,
                final InstallState newState);

        /**
         * Called on installation completion.
         * 
         * @param request The {@link com.amazon.mas.client.install.InstallRequest} being acted on
         * @param result An {@link com.amazon.mas.client.install.InstallResult} representing the
         *               result of the install operation, successful or not.
         */
        void onResult(final InstallRequest request, final InstallResult result);
    }
}
