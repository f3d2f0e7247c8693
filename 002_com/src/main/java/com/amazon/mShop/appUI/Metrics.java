package com.amazon.mShop.appUI;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.Lists;

/**
 * This is an interface for the metrics related to AppUI functionality.
 */
public interface Metrics {

  /**
   * Each constant's name string fills the first %s of every event name logged for that component.
   */
  enum Component {
    BottomSheet("bottom_sheet");

    private String name;

    Component(final String name) {
      this.name = name;
    }

    public String getName() {
      return this.name;
    }
  }

  /**
   * Log duration related metrics with inputted event and component name.
   *
   * @param eventFormatString Event name represented in a format String, which contains '%s' for the
   *                          component name. Example: '%s.Error:loading_timeout'
   * @param duration   Time duration necessary to represent the metrics.
   */
  static void logTime(final String eventFormatString, final Component component,
                      final double duration) {
    // All metrics go to the "AppUI" source; '%s.INFO:request_to_open_time' with BottomSheet
    // becomes 'bottom_sheet.INFO:request_to_open_time'. Only the component name is passed, so the
    // format may hold one specifier at most.
    ShopKitProvider.getService(DcmMetricsProvider.class).logTimer("AppUI",
        String.format(eventFormatString, component.getName()), duration);
  }

  /**
   * Log metrics with inputted event, component name and custom parameters including an optional
   * suffix for the event name and optional variadic parameters in object.
   *
   * @param commonFormatString     Common event name part represented in a format String, which
   *                               contains '%s' for the component name. Example: '%s.Error'
   * @param optionalEventSuffix    Optional suffix to be appended at the end of the commonFormatString.
   *                               It is represented in a format String, which will contain '%s' for
   *                               an optional String representation for the parameters.
   *                               Example: ':loading_timeout:%s'
   * @param component              Component enum to represent the source of the metrics.
   * @param optionalParams         Optional parameters in object. The number of objects is variadic and
   *                               zero or more objects can be passed in any order.
   */
  static void logWithAll(final String commonFormatString, final String optionalEventSuffix,
                         final Component component, final Object... optionalParams) {
    // The ":ALL" counter is logged on every call, even with a null suffix, so it counts all events
    // under the common name. Its format gets only the component name, so commonFormatString must
    // hold one specifier at most.
    ShopKitProvider.getService(DcmMetricsProvider.class)
        .logCounter("AppUI", String.format(commonFormatString + ":ALL", component.getName()));
    // A null suffix logs only the ":ALL" counter.
    if (optionalEventSuffix != null) {
      log(commonFormatString + optionalEventSuffix, component, optionalParams);
    }
  }

  /**
   * Log metrics with inputted event, component name and optional params.
   *
   * @param eventFormatString Event name represented in a format String. The String can contain
   *                          other parameters and need to be added in addition to the component
   *                          name although the component name can be a part of the event name.
   *                          Example: '%s.ALL'
   * @param component         Component enum to represent the source of the metrics.
   * @param optionalParams    Optional parameters in object. The number of objects is variadic
   *                           and zero or more objects can be passed in any order.
   */
  static void log(final String eventFormatString, final Component component,
                  final Object... optionalParams) {
    // The component name goes first, then the optional params in order. '%s.WARN:page_error:%d'
    // with 404 gives 'bottom_sheet.WARN:page_error:404'. More specifiers than arguments makes
    // String.format throw.
    ShopKitProvider.getService(DcmMetricsProvider.class)
        .logCounter("AppUI",
            String.format(eventFormatString, Lists.asList(component.getName(), optionalParams)
                .toArray()));

  }
}
