/*
 * Builds from JSON a command that opens a dismissible web view unless the cool-down since its last
 * recorded dismissal is still running. The Builder parses the id, the url path and coolDownPeriod.
 * execute checks the stored dismissal time for this id before handing an intent to the web view
 * starter. cancel, isActive and dismiss act through the controller the registry holds at call
 * time, and isActive matches that controller to this command by id.
 */
package com.amazon.mShop.appgrade.engine;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;

import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.executor.WebViewStarter;
import com.amazon.mShop.appgrade.infrastructure.WebviewControllerRegistry;
import com.amazon.mShop.appgrade.storage.AppgradeStorage;
import com.amazon.mShop.appgrade.ui.controller.WebViewController;
import com.amazon.shopkit.service.localization.Localization;
import com.fasterxml.jackson.databind.JsonNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Command to show a dismissible webview, shown again only after a cool-down period has passed
 * since it was last dismissed.
 */

@Keep
public class SoftWallWebViewCommand implements Command {

  /* package */ static final long DEFAULT_DISMISS_TIME = 0L;

  private final String id;
  private final String url;
  private final long coolDownPeriod;

  private final AppgradeStorage appgradeStorage;
  private final WebViewStarter webViewStarter;
  private final WebviewControllerRegistry webviewControllerRegistry;

  private SoftWallWebViewCommand(Builder builder) {
    this.id = builder.id;
    this.url = builder.url;
    this.coolDownPeriod = builder.coolDownPeriod;
    this.appgradeStorage = builder.appgradeStorage;
    this.webViewStarter = builder.webViewStarter;
    this.webviewControllerRegistry = builder.webviewControllerRegistry;
  }

  @Override
  public String getId() {
    return id;
  }

  public CommandType getType() {
    return CommandType.SOFT_WALL_WEB_VIEW;
  }

  @Override
  public void execute() {
    if (shouldShowInterstitial()) {
      Intent intent = getIntent();
      webViewStarter.startWebView(intent);
    }
  }

  /**
   * Cancels any background running requests related to this webview.
   */
  @Override
  public void cancel() {
    // When the registry holds no controller, cancel does nothing; otherwise it closes the
    // registered web view, whichever command it shows.
    WebViewController webViewController = webviewControllerRegistry.getWebviewController();
    if (webViewController != null) {
      webViewController.closeWebview();
    }
  }

  /**
   * Returns whether the webview for this command should be shown.
   */
  private boolean shouldShowInterstitial() {
    // Dismissal times are stored per command id, so a new id starts with no record; the stored
    // value is compared with seconds, so it and coolDownPeriod are both in seconds.
    long lastDismissedTime =
        appgradeStorage.getLastDismissedTimeOrDefault(id, DEFAULT_DISMISS_TIME);
    // A stored 0 is treated the same as no record, and the web view shows.
    if (lastDismissedTime == DEFAULT_DISMISS_TIME) {
      return true;
    }
    long currentTimeInSecond = System.currentTimeMillis() / 1000;
    // The test is strictly greater: dismissed at 1000 with coolDownPeriod 600, the view shows
    // again at 1601 but not at 1600; a negative period always shows.
    return (currentTimeInSecond - lastDismissedTime) > coolDownPeriod;
  }

  /**
   * Active while the registered web view shows this command.
   */
  @Override
  public boolean isActive() {
    WebViewController webViewController = webviewControllerRegistry.getWebviewController();
    return webViewController != null && id.equals(webViewController.getCommandId());
  }

  /**
   * Closes the web view before another command runs.
   */
  @Override
  public void dismiss() {
    cancel();
  }

  private Intent getIntent() {
    Intent intent = webViewStarter.getDefaultWebViewIntent(url);
    intent.putExtra("APPGRADE_COMMAND_ID_KEY", getId());
    intent.putExtra("APPGRADE_COMMAND_TYPE_KEY", getType().name());
    // Unlike the hard wall command, no CLEAR_TASK flag is set, so the existing task is not
    // cleared; setFlags also replaces any flags from the default intent.
    final int flags = Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
    intent.setFlags(flags);

    return intent;
  }

  public static class Builder implements CommandBuilder {

    private final CommandJsonParser jsonParser;
    private final AppgradeStorage appgradeStorage;
    private final WebViewStarter webViewStarter;
    private final WebviewControllerRegistry webviewControllerRegistry;
    private final Localization localization;

    /**
     * Filled by each buildFromJson call and copied by the constructor, so earlier commands keep
     * their values when the builder builds again.
     */
    private String id;
    private String url;
    private long coolDownPeriod;

    @SuppressFBWarnings(justification = "generated code")
    public Builder(CommandJsonParser jsonParser,
                   AppgradeStorage appgradeStorage,
                   WebViewStarter webViewStarter,
                   WebviewControllerRegistry webviewControllerRegistry,
                   Localization localization) {
      this.jsonParser = jsonParser;
      this.appgradeStorage = appgradeStorage;
      this.webViewStarter = webViewStarter;
      this.webviewControllerRegistry = webviewControllerRegistry;
      this.localization = localization;
    }

    @Override
    public Command buildFromJson(final JsonNode jsonNode) throws JsonParseException {
      id = jsonParser.parseTextField(jsonNode, "id");
      String secureWebViewHost = localization.getCurrentMarketplace().getSecureWebViewHost();
      String path = jsonParser.parseTextField(jsonNode, "url");
      // The url field supplies only the path; the scheme and host come from the current
      // marketplace, as in the hard wall command.
      Uri uri = Uri.parse(secureWebViewHost)
          .buildUpon()
          .path(path)
          .build();
      url = uri.toString();

      // Read after id and url and required with no default, so a missing or non-numeric cool-down
      // fails the whole command.
      coolDownPeriod = jsonParser.parseLongField(jsonNode, "coolDownPeriod");
      return new SoftWallWebViewCommand(this);
    }
  }
}
