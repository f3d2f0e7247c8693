package com.amazon.platform.extension.web;

public interface PageLoadListener {}
