package com.amazon.mas.client.ui.myapps;

import javax.inject.Inject;

/**
 * The selection of each My Apps list over the customer's entitled apps: the cloud list holds them all,
 * the device list the installed ones, the updates list the installed ones whose latest content differs
 * from the installed one; a search matches the app's name.
 */
public class MyAppsQueryProvider {

    @Inject
    public MyAppsQueryProvider() {
    }

    public String getWhereClause(final MyAppsFragment.ScreenType screenType) {
        switch (screenType) {
            case DEVICE:
                return "apps.is_installed = ?";
            case UPDATES:
                return "apps.is_installed = ? AND apps.latest_content_id IS NOT NULL"
                        + " AND apps.latest_content_id != IFNULL(apps.installed_content_id, '')";
            default:
                return null;
        }
    }

    public String[] getArguments(final MyAppsFragment.ScreenType screenType) {
        switch (screenType) {
            case DEVICE:
            case UPDATES:
                return new String[] {"1"};
            default:
                return null;
        }
    }

    /**
     * @return the selection of a search, whose one argument is the pattern of the app's name
     */
    public String getSearch() {
        return "apps.app_name LIKE ?";
    }
}
