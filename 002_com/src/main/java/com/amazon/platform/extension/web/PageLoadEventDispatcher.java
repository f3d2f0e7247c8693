package com.amazon.platform.extension.web;

public class PageLoadEventDispatcher {}
