package com.amazon.mShop.appgrade.engine;

/**
 * Types of campaigns.
 */
public enum CampaignType {
  /**
   * Matched by name against the "type" field of a campaign.
   */
  MSHOP_ANDROID_MIGRATION,
  MSHOP_BACKGROUND_TASK_EXECUTION,
}
