/*
 * Runs a background task by passing its argument map to each extension registered under the
 * appgrade command extension point whose feature-name attribute equals this command's featureName.
 * Elements are visited in the order the registry returns them. Each matching element has an
 * executable extension created from its class attribute and cast to AppgradeBackgroundCommand. An
 * ExtensionException for one element is counted as a failure metric and logged, and the loop goes
 * on with the remaining elements. cancel and dismiss do nothing, and isActive always reports
 * false.
 */
package com.amazon.mShop.appgrade.engine;

import android.util.Log;

import com.amazon.mShop.appgrade.AppgradeBackgroundCommand;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.ExtensionRegistry;

import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@EqualsAndHashCode
@ToString
public class BackgroundTaskCommand
    implements Command {

  private static final String EXTENSION_POINT_COMMAND = "com.amazon.mShop.android.appgrade.command";
  private static final String EXTENSION_POINT_FEATURE_NAME =
      "feature-name";
  private static final String EXTENSION_POINT_CLASS = "class";

  private String id;
  private String featureName;
  private Map<String, String> arguments;
  private ExtensionRegistry registry;
  private MetricsRecorder metricsRecorder;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public void execute() {
    for (ConfigurationElement serviceConfig :
        registry.getConfigurationElementsFor(EXTENSION_POINT_COMMAND)) {
      String className = serviceConfig.getAttribute(EXTENSION_POINT_FEATURE_NAME);
      try {
        // Called on featureName, so a null attribute on an element simply fails to match. Several
        // matching elements each run in turn.
        if (featureName.equals(className)) {
          Log.i(
              "BackgroundTaskCommand",
              "Executing the listener configured for feature-name : " + className);
          ((AppgradeBackgroundCommand)
                  serviceConfig.createExecutableExtension(EXTENSION_POINT_CLASS))
              .execute(arguments);
        }
      } catch (ExtensionException e) {
        // The extension is only created inside the match, so className here always equals
        // featureName.
        String commandExceptionMetricName =
            MetricName.COMMAND_EXECUTION_FAILED.stringWithId(className);
        metricsRecorder.recordCounter(commandExceptionMetricName);
        Log.e(
            "BackgroundTaskCommand",
            "Failed to call  " + serviceConfig.getAttribute(EXTENSION_POINT_CLASS),
            e);
      }
    }
  }

  @Override
  public void cancel() {
  }

  @Override
  public void dismiss() {
  }

  @Override
  public boolean isActive() {
    return false;
  }
}
