package com.amazon.mShop.appflow.entity;

/** Abstract AAPIEntity type */
public interface AAPIEntity {}
