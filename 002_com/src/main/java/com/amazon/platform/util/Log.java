package com.amazon.platform.util;

public final class Log {}
