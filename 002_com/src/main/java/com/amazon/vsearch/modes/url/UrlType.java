package com.amazon.vsearch.modes.url;

public enum UrlType {
}
