/*
 * Shows a screen through a Controller. execute starts the view with a new intent from the factory,
 * dismiss and cancel both close it, and isActive reports whether the controller says the view is
 * visible.
 */
package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.ui.controller.Controller;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class UICommand implements Command {
    @Getter
    private final String id;
    private final CommandType type;
    @SuppressFBWarnings(value = "EI_EXPOSE_REP2", justification = "generated code")
    private final IntentFactory intentFactory;
    @Getter
    private final Controller controller;


    @Override
    public boolean isActive() {
        return controller.isVisible();
    }

    @Override
    public void execute() {
        controller.startView(intentFactory.createIntent());
    }

    @Override
    public void dismiss() {
        controller.closeView();
    }

    @Override
    public void cancel() {
        controller.closeView();
    }
}
