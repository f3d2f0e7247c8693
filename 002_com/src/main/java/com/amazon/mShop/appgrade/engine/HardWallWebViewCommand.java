/*
 * Builds from JSON a command that opens a web view on the current marketplace's secure host and
 * can close it through the registered web view controller. The nested Builder parses the id and
 * the url path, assembles the full url and constructs the command from its own fields. execute
 * then hands a flagged intent to the web view starter. isActive, cancel and dismiss all work
 * through whatever controller the registry holds at call time, and isActive matches that
 * controller to this command by id.
 */
package com.amazon.mShop.appgrade.engine;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.util.Log;

import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.executor.WebViewStarter;
import com.amazon.mShop.appgrade.infrastructure.WebviewControllerRegistry;
import com.amazon.mShop.appgrade.ui.controller.WebViewController;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.shopkit.service.localization.Localization;
import com.fasterxml.jackson.databind.JsonNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Command to show a webview without dismiss button.
 */

@Keep
public class HardWallWebViewCommand implements Command {

  private final String id;
  private final String url;

  private final StartupLatencyLogger startupLatencyLogger;
  private final WebViewStarter webViewStarter;
  private final WebviewControllerRegistry webviewControllerRegistry;

  private HardWallWebViewCommand(Builder builder) {
    this.id = builder.id;
    this.url = builder.url;
    this.startupLatencyLogger = builder.startupLatencyLogger;
    this.webViewStarter = builder.webViewStarter;
    this.webviewControllerRegistry = builder.webviewControllerRegistry;
  }

  @Override
  public String getId() {
    return id;
  }

  public CommandType getType() {
    return CommandType.HARD_WALL_WEB_VIEW;
  }

  @Override
  public void execute() {
    Log.i("HardWallWebViewCommand", "Executing a HardWallWebViewCommand.");
    Intent intent = getIntent();
    webViewStarter.startWebView(intent);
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
   * Active while the registered web view shows this command.
   */
  @Override
  public boolean isActive() {
    WebViewController webViewController = webviewControllerRegistry.getWebviewController();
    // id is the receiver of equals, so a null command id on the controller simply gives false.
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
    // setFlags replaces any flags the default intent already had; CLEAR_TASK together with
    // NEW_TASK clears the existing task before the web view starts, and the soft wall command
    // leaves this flag out.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // This extra carries the same id that isActive compares with the controller's command id.
    intent.putExtra("APPGRADE_COMMAND_ID_KEY", getId());
    intent.putExtra("APPGRADE_COMMAND_TYPE_KEY", getType().name());
    return intent;
  }

  public static class Builder implements CommandBuilder {

    private final CommandJsonParser jsonParser;
    private final StartupLatencyLogger startupLatencyLogger;
    private final WebViewStarter webViewStarter;
    private final WebviewControllerRegistry webviewControllerRegistry;
    private final Localization localization;

    /**
     * Filled by each buildFromJson call and copied by the command constructor, so a built command
     * keeps its values when the builder is reused.
     */
    private String id;
    private String url;

    @SuppressFBWarnings(justification = "generated code")
    public Builder(CommandJsonParser jsonParser,
                   StartupLatencyLogger startupLatencyLogger,
                   WebViewStarter webViewStarter,
                   WebviewControllerRegistry webviewControllerRegistry,
                   Localization localization) {
      this.jsonParser = jsonParser;
      this.startupLatencyLogger = startupLatencyLogger;
      this.webViewStarter = webViewStarter;
      this.webviewControllerRegistry = webviewControllerRegistry;
      this.localization = localization;
    }

    @Override
    public Command buildFromJson(final JsonNode jsonNode) throws JsonParseException {
      id = jsonParser.parseTextField(jsonNode, "id");
      // The marketplace host keeps its scheme and host while the url field replaces its path, so a
      // host H and a url field /upgrade give H with path /upgrade.
      String secureWebViewHost = localization.getCurrentMarketplace().getSecureWebViewHost();
      String path = jsonParser.parseTextField(jsonNode, "url");
      Uri uri = Uri.parse(secureWebViewHost)
          .buildUpon()
          .path(path)
          .build();
      url = uri.toString();
      return new HardWallWebViewCommand(this);
    }
  }
}
