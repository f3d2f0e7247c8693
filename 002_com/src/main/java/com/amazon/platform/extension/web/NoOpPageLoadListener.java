package com.amazon.platform.extension.web;

public class NoOpPageLoadListener implements PageLoadListener {}
